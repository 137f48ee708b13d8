package com.dratara.car.cargpsactivityfreetrial.CarGeneral;

/**
 * A note as the notes list shows it: the id of its row in the notes table, the contact it is
 * about and when it was made.
 */
public class CarNoteCarnotItem {

    private final int nativeId;

    private final String contactName;

    private final long createTime;

    /**
     * All three values are set only here and there are no setters, so a changed note needs a new
     * item.
     */
    public CarNoteCarnotItem(int nativeId, String contactName, long createTime) {
        this.nativeId = nativeId;
        this.contactName = contactName;
        this.createTime = createTime;
    }

    public int getNativeId() {
        return nativeId;
    }

    public String getContactName() {
        return contactName;
    }

    public long getCreateTime() {
        return createTime;
    }
}
