/*
 * Holds the fields shared by message items and writes the part of their Parcelable form that comes
 * first. An item is made from a DisplayItemInfo, from a Parcel, or empty. Only contactName and
 * createTime go through the parcel in this class.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratara.car.cargpsactivityfreetrial.object.Direction;
import com.dratara.car.cargpsactivityfreetrial.object.DisplayItemInfo;
import com.dratara.car.cargpsactivityfreetrial.object.MessageType;
import com.dratara.car.cargpsactivityfreetrial.object.OutgoingStateType;

/**
 * Base of the message items (text, whiteboard). It parcels the contact name and create time; the
 * subclasses write their own fields after these.
 */
public abstract class CarMessageItem implements Parcelable {

    protected String msgId;

    protected String message;

    protected String number;

    protected Direction direction;

    /**
     * Default for the empty and Parcel constructors; the DisplayItemInfo constructor replaces it.
     */
    protected OutgoingStateType outgoingStateType = OutgoingStateType.NONE;

    private String contactName;

    private long createTime;

    protected CarMessageItem() {
    }

    /**
     * Copies the display row's fields, with callTime becoming createTime; number and contactName
     * stay null.
     */
    protected CarMessageItem(DisplayItemInfo displayInfo) {
        msgId = displayInfo.id;
        message = displayInfo.textMessage;
        direction = displayInfo.direction;
        outgoingStateType = displayInfo.outgoingState;
        createTime = displayInfo.callTime;
    }

    /**
     * Reads contactName, then createTime, the order writeToParcel writes them; msgId, message,
     * number and direction stay null here.
     */
    protected CarMessageItem(Parcel in) {
        contactName = in.readString();
        createTime = in.readLong();
    }

    public abstract MessageType getMsgType();

    public abstract int getId();

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    public OutgoingStateType getOutgoingStateType() {
        return outgoingStateType;
    }

    public void setOutgoingStateType(OutgoingStateType outgoingStateType) {
        this.outgoingStateType = outgoingStateType;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * Subclasses call this first and then write their own fields, in the order their Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Changing this order or adding a field here shifts every subclass field read after it.
        dest.writeString(contactName);
        dest.writeLong(createTime);
    }
}
