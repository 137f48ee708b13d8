/*
 * ORMLite-mapped row for a note tied to one conversation partner, holding their name and phone
 * number, creation and update timestamps, a sequence number and the note text. The table name is
 * left to ORMLite's default because the annotation gives none. Numbers are normalized on the way
 * in, but by two different helpers: the full constructor uses CarPhoneUtils.getRawPhoneNumber and
 * setNumber uses CarStringUtils.stripFormatFromNumber. So the stored form depends on which path
 * filled the object.
 */
package com.dratara.car.cargpsactivityfreetrial.database.notes.orm;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarStringUtils;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class NotesModel {
    /**
     * The database assigns this key when the row is created. The no-arg constructor leaves it at 0
     * until the object is created or loaded through a DAO.
     */
    @DatabaseField(generatedId = true)
    int id;

    @DatabaseField
    String contactName;      // the name of the partner in communication

    @DatabaseField
    String number;           // the phone number of the partner in communication

    @DatabaseField
    long createdTime;

    @DatabaseField
    long updateTime;

    /**
     * The annotation gives the column a default of 1 in the table definition. The Java field
     * itself still starts at 0 on a freshly constructed object.
     */
    @DatabaseField(defaultValue = "1")
    int seqId;

    @DatabaseField
    String notesField;

    /**
     * This is a per-instance constant that is exposed through getTAG(). It carries no
     * DatabaseField annotation, so it is not stored as a column.
     */
    private final String TAG="NoteModel";

    static CarLogger Log = new CarLogger(NotesModel.class);

    public NotesModel(){
    }

    /**
     * Every field, including the generated id, is taken from the arguments. Only the number is
     * transformed before it is stored.
     */
    public NotesModel(int id, String contactName, String number, long createdTime, long updateTime, int seqId, String notesField) {
        this.id = id;
        this.contactName = contactName;
        this.number = CarPhoneUtils.getRawPhoneNumber(number);
        this.createdTime = createdTime;
        this.updateTime = updateTime;
        this.seqId = seqId;
        this.notesField = notesField;
    }

    public String getNumber() {
        return this.number;
    }

    public void setNumber(String number) {
        // Any caller that changes the number goes through the strip helper. Values read back from
        // getNumber are therefore already normalized here.
        this.number = CarStringUtils.stripFormatFromNumber(number);
    }

    public String getContactName() {
        return this.contactName;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
    public String getTAG() {
        return TAG;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

    public String getNotesField() {
        return notesField;
    }

    public void setNotesField(String notesField) {
        this.notesField = notesField;
    }
}
