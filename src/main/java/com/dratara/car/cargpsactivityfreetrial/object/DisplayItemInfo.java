/*
 * Carries one display item (id, content kind, direction, send state, time, file name and text)
 * between Android components as a Parcelable. writeToParcel flattens every field into a
 * seven-string array, with enums by constant name and the time as decimal text. The Parcel
 * constructor reads that array back slot by slot, so the two must keep the same order and length.
 */
package com.dratara.car.cargpsactivityfreetrial.object;

import android.os.Parcel;
import android.os.Parcelable;

public class DisplayItemInfo implements Parcelable {
    public String id = null;

    public MessageType messageType;

    public Direction direction;

    public OutgoingStateType outgoingState = OutgoingStateType.NONE;

    public long callTime = -1;

    public String fileName = null;

    public String textMessage = null;

    public DisplayItemInfo(String _id, MessageType _messageType,Direction _direction, OutgoingStateType _outgoingState,
                           long _time, String _fileName, String _textMessage) {
        id = _id;
        messageType = _messageType;
        direction = _direction;
        outgoingState = _outgoingState;
        callTime = _time;
        fileName = _fileName;
        textMessage = _textMessage;
    }

    /**
     * Slots are 0 id, 1 message type, 2 direction, 3 send state, 4 time, 5 file name, 6 text;
     * valueOf and parseLong throw if a slot does not hold a matching constant name or a number.
     */
    public DisplayItemInfo(Parcel in){
        String[] data = new String[7];
        in.readStringArray(data);
        id = data[0];
        messageType = MessageType.valueOf(data[1]);
        direction = Direction.valueOf(data[2]);
        outgoingState = OutgoingStateType.valueOf(data[3]);
        callTime = Long.parseLong(data[4]);
        fileName = data[5];
        textMessage = data[6];
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // put objects into a string array
        dest.writeStringArray(new String[] {
                String.valueOf(id),
                messageType.name(),
                direction.name(),
                outgoingState.name(),
                String.valueOf(callTime),
                fileName,
                textMessage
        });
    }

    public static final Parcelable.Creator<DisplayItemInfo> CREATOR
            = new Parcelable.Creator<DisplayItemInfo>() {
        @Override
        public DisplayItemInfo createFromParcel(Parcel in) {
            // recover the objects from the string array
            return new DisplayItemInfo(in);
        }

        @Override
        public DisplayItemInfo[] newArray(int size) {
            return new DisplayItemInfo[size];
        }
    };
}
