/*
 * A Parcelable contact record holding a name, a list of normalized phone numbers, call statistics,
 * a photo URI and a type that doubles as its view type. Every constructor, and addNumber, passes
 * each number through extractRawNumber, so stored numbers are stripped of separators and lose a
 * leading country digit 1. Equality and hashing use the name, and fall back to the number list
 * only when the name is null. getKey and getComboKey choose the same display key.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.telephony.PhoneNumberUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactEntry implements Parcelable, ContactItem {
    /**
     * These values are stored in type, which getViewType returns, so they also act as list view
     * types.
     */
    public static final int TYPE_RECENT_CONTACT = 0;
    public static final int TYPE_CONTACT = 1;
    private String entryId;
    private String name;
    /**
     * The list is created at declaration, so it is never null and the Parcel constructor can read
     * into it directly.
     */
    private List<PhoneProperties> numberList = new ArrayList<>();
    private Integer calls;
    private Long lastCalled;
    private Long callDuration;
    private boolean selected;
    private int pictureResId;
    private String photoUri;
    private String phoneLabel;
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Uri getPictureUri() {
        return photoUri == null ? null : Uri.parse(photoUri);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEntryId() {
        return entryId;
    }

    public Integer getCalls() {
        return calls;
    }

    public void incrementCalls() {
        calls++;
    }

    public Long getLastCalled() {
        return lastCalled;
    }


    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getPhoneLabel() {
        return phoneLabel;
    }

    public List<PhoneProperties> getNumberList() {
        return numberList;
    }

    public int getNumberCount() {
        return numberList.size();
    }

    public Long getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(Long callDuration) {
        this.callDuration = callDuration;
    }

    /**
     * This form leaves entryId and phoneLabel null and starts with exactly one number.
     */
    public ContactEntry(String name, String number, int calls, long lastCalled, int pictureResId, String photoUri, String phoneType, int type) {

        this.name = name;
        String normalizedPhone = extractRawNumber(number);
        numberList.add(new PhoneProperties(normalizedPhone, phoneType, name));


        this.calls = calls;
        this.lastCalled = lastCalled;
        this.pictureResId = pictureResId;
        this.photoUri = photoUri;
        this.type = type;
    }

    /**
     * Entries built this way start with no call history: calls is 0 and lastCalled is 0.
     */
    public ContactEntry(String entryId, String name, String number, String photoUri, String phoneLabel, String phoneType, int type) {

        this.entryId = entryId;
        this.name = name;
        String normalizedPhone = extractRawNumber(number);
        numberList.add(new PhoneProperties(normalizedPhone, phoneType, name));

        this.calls = 0;
        this.lastCalled = 0L;
        this.photoUri = photoUri;
        this.phoneLabel = phoneLabel;
        this.type = type;
    }

    /**
     * The given PhoneProperties objects are normalized in place and added by reference, so the
     * caller's objects see the changed numbers; a null list leaves this entry with no numbers.
     */
    public ContactEntry(String entryId, String name, List<PhoneProperties> numbers, Uri photoUri, int type) {

        this.entryId = entryId;
        this.name = name;
        if (numbers != null) {
            for (PhoneProperties phoneEntry : numbers) {
                String num = phoneEntry.getPhoneNumber();
                num = extractRawNumber(num);
                phoneEntry.setPhoneNumber(num);
                numberList.add(phoneEntry);
            }
        }

        this.calls = 0;
        this.lastCalled = 0L;

        if (photoUri != null) {
            this.photoUri = photoUri.toString();
        }
        this.phoneLabel = phoneLabel;
        this.type = type;
    }


    /**
     * The number is normalized before comparison; for example, adding "1-555-123-4567" to an entry
     * that already holds "5551234567" finds a match, clears the flag, and adds nothing. A new
     * number is stored with a null name.
     */
    public void addNumber(String number, String phoneType) {
        if (numberList != null) {
            boolean uniqueNumder = true;
            number = extractRawNumber(number);
            if (!numberList.contains(number)) {
                for (PhoneProperties phoneEntry : numberList) {
                    if (phoneEntry.getPhoneNumber().equals(number)) {
                        uniqueNumder = false;
                        break;
                    }
                }
            }
            if (uniqueNumder) {
                numberList.add(new PhoneProperties(number, phoneType, null));
            }

        }
    }


    /**
     * stripSeparators removes non-dialable characters, and an 11-character result starting with
     * "1" loses that digit: "1-555-123-4567" becomes "15551234567" and then "5551234567". A null
     * input is returned as null.
     */
    private String extractRawNumber(String number) {
        if (number != null) {
            number = PhoneNumberUtils.stripSeparators(number);
            if (number.length() == 11 && number.startsWith("1")) {
                number = number.substring(1);
            }
        }
        return number;
    }

    public PhoneProperties getFirstNumber() {
        // Throws IndexOutOfBoundsException when the list is empty, which happens when the
        // list-taking constructor receives null.
        return numberList.get(0);
    }


    public static Parcelable.Creator<ContactEntry> CREATOR = new Parcelable.Creator<ContactEntry>() {
        public ContactEntry createFromParcel(Parcel source) {
            return new ContactEntry(source);
        }

        public ContactEntry[] newArray(int size) {
            return new ContactEntry[size];
        }
    };

    /**
     * The read order must match writeToParcel; readValue is used for the boxed fields so that null
     * calls, lastCalled or callDuration values survive the round trip.
     */
    private ContactEntry(Parcel in) {
        entryId = in.readString();
        name = in.readString();
        in.readTypedList(numberList, PhoneProperties.CREATOR);
        calls = (Integer) in.readValue(Integer.class.getClassLoader());
        lastCalled = (Long) in.readValue(Long.class.getClassLoader());
        callDuration = (Long) in.readValue(Long.class.getClassLoader());

        selected = in.readByte() != 0;
        pictureResId = in.readInt();
        photoUri = in.readString();
        phoneLabel = in.readString();
        type = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(entryId);
        dest.writeString(name);
        dest.writeTypedList(numberList);
        dest.writeValue(calls);
        dest.writeValue(lastCalled);
        dest.writeValue(callDuration);
        // The boolean is written as one byte, 1 or 0, and the Parcel constructor reads any nonzero
        // byte as true.
        dest.writeByte(selected ? (byte) 1 : (byte) 0);
        dest.writeInt(pictureResId);
        dest.writeString(photoUri);
        dest.writeString(phoneLabel);
        dest.writeInt(type);
    }

    public void setEntryId(String entryId) {
        this.entryId = entryId;
    }

    public String getComboKey() {
        // Uses the name when it is non-empty and otherwise the first stored number; an entry named
        // "" with the number "5551234567" yields "5551234567".
        return name != null && !name.equals("") ? name : getFirstNumber().getPhoneNumber();
    }

    @Override
    public int getViewType() {
        return type;
    }

    public String getKey() {
        return this.getName() != null && !this.getName().equals("") ? this.getName() : this.getFirstNumber().getPhoneNumber();
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContactEntry that = (ContactEntry) o;

        // With a null name, two entries are equal only if their number lists are equal and the
        // other name is also null; with a name, only the names are compared, so two entries named
        // "Ann" with different numbers are equal.
        if (name == null && (numberList != null ? !numberList.equals(that.numberList) : that.numberList != null)) {
            return false;
        } else if (name != null ? !name.equals(that.name) : that.name != null) {
            return false;
        }

        return true;
    }

    public int hashCode() {
        // Hashes the same field that equals compares, either the name or the number list when the
        // name is null, so equal entries get equal hash codes.
        int result = name == null ? (numberList != null ? numberList.hashCode() : 0) : name != null ? name.hashCode() : 0;
        return result;
    }

    @Override
    public String toString() {
        return "ContactEntry{" +
                "entryId='" + entryId + '\'' +
                ", name='" + name + '\'' +
                ", calls=" + calls +
                ", lastCalled=" + lastCalled +
                ", selected=" + selected +
                ", pictureResId=" + pictureResId +
                ", photoUri='" + photoUri + '\'' +
                ", phoneLabel='" + phoneLabel + '\'' +
                ", type=" + type +
                '}';
    }
}
