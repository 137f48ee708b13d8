/*
 * Stores one history entry, a note, call, SMS, picture, map or contact message, as an
 * ORMLite-mapped object. messageType uses the *_MESSAGE codes, while incomingOutgoingType uses the
 * call direction codes, which the three static lists group so a caller can test direction with
 * contains. Each constructor passes the phone number through CarPhoneUtils.getRawPhoneNumber
 * before storing it. The first constructor is for calls and the second for text-bearing messages.
 * The third copies a NotesModel.
 */
package com.dratara.car.cargpsactivityfreetrial.database.notes.orm;

import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.j256.ormlite.field.DatabaseField;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageDetailsModel {
    /**
     * The *_MESSAGE values belong in messageType and the call constants below belong in
     * incomingOutgoingType; some numbers appear in both groups, for example 1 is both
     * NOTES_MESSAGE and CALL_INCOMING, so a value only has meaning in its own field.
     */
    public static final int NOTES_MESSAGE = 1;
    public static final int CALL_MESSAGE = 2;
    public static final int SMS_MESSAGE = 3;
    public static final int PIC_MESSAGE = 4;
    public static final int MAP_MESSAGE = 5;
    public static final int CONTACT_MESSAGE = 6;
    public static final int CALL_INCOMING = 1;
    public static final int CALL_OUTGOING = 2;
    public static final int MISSED_CALL = 3;

    public static final int VOLTE_CALL_INCOMING = 6501;
    public static final int VOLTE_CALL_OUTGOING = 6502;
    public static final int VOLTE_MISSED_CALL = 6503;

    public static final int VOLTE_LG_VIDEO_INCOMING = 5;
    public static final int VOLTE_LG_VIDEO_OUTGOING = 6;
    public static final int VOLTE_LG_VIDEO_MISSED = 7;

    //incoming, outgoing, missed, rejected
    public static List<Integer> incomingList = new ArrayList<Integer>(Arrays.asList(CALL_INCOMING, VOLTE_CALL_INCOMING, VOLTE_LG_VIDEO_INCOMING));
    /**
     * Example: missedList.contains(6503) is true, and incomingList.contains(6503) is false.
     */
    public static List<Integer> missedList = new ArrayList<Integer>(Arrays.asList(MISSED_CALL, VOLTE_MISSED_CALL, VOLTE_LG_VIDEO_MISSED));
    public static List<Integer> outgoingList = new ArrayList<Integer>(Arrays.asList(CALL_OUTGOING, VOLTE_CALL_OUTGOING, VOLTE_LG_VIDEO_OUTGOING));

    /**
     * Holds two literal codes that have no named constant here and belong to none of the three
     * other lists.
     */
    public static List<Integer> rejectList = new ArrayList<Integer>(Arrays.asList(6504, 8));

    /**
     * Assigned by ORMLite when the row is created; 0 before that.
     */
    @DatabaseField(generatedId = true)
    int id;
    /**
     * Only the call constructor or a loaded row sets this; the others leave it 0.
     */
    @DatabaseField
    int messageStatus = 0;
    @DatabaseField
    int nativeId;
    @DatabaseField
    String contactName;
    @DatabaseField
    String number;
    @DatabaseField
    long createdTime;
    @DatabaseField
    int messageType;
    @DatabaseField
    int incomingOutgoingType;
    /**
     * Only the call constructor writes this; every other entry keeps 0.
     */
    @DatabaseField
    long duraiton;
    @DatabaseField
    String textField;
    /**
     * A boxed Long, so it stays null unless the entry came from a NotesModel or setUpdateTime was
     * called.
     */
    @DatabaseField
    Long updateTime;

    public MessageDetailsModel() {

    }

    public MessageDetailsModel(int nativeId, String contactName, String number, long createdTime, int messageType, int incomingOutgoingType, long duration,int messageStatus) {
        this.nativeId = nativeId;
        this.contactName = contactName;
        // The stored number is normalised here, unlike setNumber, which stores its argument
        // unchanged.
        this.number = CarPhoneUtils.getRawPhoneNumber(number);
        this.createdTime = createdTime;
        this.messageType = messageType;
        this.incomingOutgoingType = incomingOutgoingType;
        this.duraiton = duration;
        this.messageStatus=messageStatus;
    }

    public MessageDetailsModel(int nativeId, String contactName, String number, long createdTime, int messageType, String textField) {
        this.nativeId = nativeId;
        this.contactName = contactName;
        this.number = CarPhoneUtils.getRawPhoneNumber(number);
        this.createdTime = createdTime;
        this.messageType = messageType;
        this.textField = textField;
    }

    /**
     * The note's own id becomes nativeId and the type is fixed to NOTES_MESSAGE; duration,
     * direction and status stay 0.
     */
    public MessageDetailsModel(NotesModel notesModel) {
        this.nativeId = notesModel.getId();
        this.contactName = notesModel.getContactName();
        this.number = CarPhoneUtils.getRawPhoneNumber(notesModel.getNumber());
        this.createdTime = notesModel.getCreatedTime();
        this.messageType = NOTES_MESSAGE;
        this.textField = notesModel.getNotesField();
        this.updateTime = notesModel.getUpdateTime();
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setMessageType(int messageType) {
        this.messageType = messageType;
    }

    public int getId() {
        return id;
    }


    public int getNativeId() {
        return nativeId;
    }

    public String getContactName() {
        return contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public String getNumber() {
        return number;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public int getMessageType() {
        return messageType;
    }

    public String getTextField() {
        return textField;
    }

    public void setTextField(String textField) {
        this.textField = textField;
    }

    public Long getUpdateTime() {
        return updateTime;
    }

    public long getDuraiton() {
        return duraiton;
    }

    public int getMessageStatus() {
        return messageStatus;
    }

    public int getIncomingOutgoingType() {
        return incomingOutgoingType;
    }

    public void setUpdateTime(Long updateTime) {
        this.updateTime = updateTime;
    }
}
