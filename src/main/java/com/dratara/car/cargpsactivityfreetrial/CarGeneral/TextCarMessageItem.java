/*
 * A text-message item built from a Parcel, a stored MessageDetailsModel or a DisplayItemInfo. It
 * reports MessageType.TEXT and the fixed id 2. The number, message, direction, msgId and
 * outgoingStateType fields come from CarMessageItem. writeToParcel and the Parcel constructor both
 * handle these fields after the superclass data, in the same order.
 */
package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

import android.os.Parcel;
import android.os.Parcelable;

import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.MessageDetailsModel;
import com.dratara.car.cargpsactivityfreetrial.object.Direction;
import com.dratara.car.cargpsactivityfreetrial.object.DisplayItemInfo;
import com.dratara.car.cargpsactivityfreetrial.object.MessageType;
import com.dratara.car.cargpsactivityfreetrial.object.OutgoingStateType;

public class TextCarMessageItem extends CarMessageItem {

    @Override
    public OutgoingStateType getOutgoingStateType() {
        return outgoingStateType;
    }

    @Override
    public void setOutgoingStateType(OutgoingStateType outgoingStateType) {
        this.outgoingStateType = outgoingStateType;
    }

    public TextCarMessageItem() {
    }

    @Override
    public MessageType getMsgType() {
        return MessageType.TEXT;
    }

    @Override
    public String getMsgId() {
        return msgId;
    }

    @Override
    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    // Creator
    public static Parcelable.Creator<TextCarMessageItem> CREATOR = new Parcelable.Creator<TextCarMessageItem>() {

        // Rebuilds an item through the protected Parcel constructor, which reads the superclass
        // data first.
        public TextCarMessageItem createFromParcel(Parcel source) {

            return new TextCarMessageItem(source);
        }

        public TextCarMessageItem[] newArray(int size) {
            return new TextCarMessageItem[size];
        }
    };

    /**
     * The read order must mirror writeToParcel exactly (number, message, direction, msgId, then
     * outgoingStateType), or every later field is read from the wrong slot.
     */
    protected TextCarMessageItem(Parcel in) {
        super(in);
        number = in.readString();
        message = in.readString();
        direction = (Direction) in.readSerializable();
        msgId = in.readString();
        outgoingStateType = (OutgoingStateType) in.readSerializable();
    }

    /**
     * Only the contact name, creation time, number and text are copied, so msgId, direction and
     * outgoingStateType keep whatever values the superclass gives them.
     */
    public TextCarMessageItem(MessageDetailsModel messageDetailsModel) {
        super.setContactName(messageDetailsModel.getContactName());
        super.setCreateTime(messageDetailsModel.getCreatedTime());
        this.number = messageDetailsModel.getNumber();
        this.message = messageDetailsModel.getTextField();
    }

    public TextCarMessageItem(DisplayItemInfo displayInfo) {
        super(displayInfo);
    }

    @Override
    public String toString() {
        return "MessageItem{" +
                "createTime='" + super.getCreateTime() + '\'' +
                "number='" + number + '\'' +
                ", message='" + message + '\'' +
                '}';
    }

    /**
     * The superclass writes first, and then the five fields follow in the order the Parcel
     * constructor reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(number);
        dest.writeString(message);
        dest.writeSerializable(direction);
        dest.writeString(msgId);
        dest.writeSerializable(outgoingStateType);
    }

    @Override
    public int getId() {
        // The fixed id 2 separates text items from other CarMessageItem kinds, such as whiteboard
        // items, which return 6.
        return 2;
    }

}
