/*
 * Holds a GSM cell's network codes, area code and cell id alongside the inherited position and
 * accuracy, and converts them to and from a byte record and a cache key. getData and setData share
 * one field layout, so a record written by one is read back by the other.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * Container class for GSM network-based information and location
 */
public final class GsmCellId extends CellBase {
    private int cellId;
    private int mnc;
    private int mcc;
    private int lac;

    public GsmCellId() {
        this.cellId = 0;
        this.mnc = 0;
        this.mcc = 0;
        this.lac = 0;
    }

    /**
     * Writes mnc, mcc, lac, cellId, latitude, longitude and accuracy in that order: four ints, two
     * doubles and an int, 36 bytes in all. Any exception yields null.
     */
    @Override
    public byte[] getData() {
        byte[] data = null;

        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream bosDos = new DataOutputStream(bos);

            bosDos.writeInt(mnc);
            bosDos.writeInt(mcc);
            bosDos.writeInt(lac);
            bosDos.writeInt(cellId);
            bosDos.writeDouble(getLatitude());
            bosDos.writeDouble(getLongitude());
            bosDos.writeInt(getAccuracy());

            bosDos.flush();

            data = bos.toByteArray();
        } catch (Exception e) {
        }

        return data;
    }

    /**
     * Concatenates the decimal codes without separators: mcc 310, mnc 26, cell 1234 and lac 5 give
     * GSM:3102612345.
     */
    @Override
    public String getKey() {
        String key = null;
        key = new String();
        key = "GSM:" + Integer.toString(mcc)
                + Integer.toString(mnc)
                + Integer.toString(cellId)
                + Integer.toString(lac);
        return key;
    }

    public void setCellId(int cellId) {
        this.cellId = cellId;
    }

    /**
     * Reads the fields in the order getData writes them. Null input changes nothing, and a failure
     * partway keeps the fields read so far.
     */
    @Override
    public void setData(byte[] data) {
        try {
            if (data != null) {
                ByteArrayInputStream bis = new ByteArrayInputStream(data);
                DataInputStream bisDis = new DataInputStream(bis);

                mnc = bisDis.readInt();
                mcc = bisDis.readInt();
                lac = bisDis.readInt();
                cellId = bisDis.readInt();

                latitude = bisDis.readDouble();
                longitude = bisDis.readDouble();
                accuracy = bisDis.readInt();

                bisDis.close();
            }

        } catch (Exception e) {
        }
    }

    public void setMnc(int mnc) {
        this.mnc = mnc;
    }

    public void setMcc(int mcc) {
        this.mcc = mcc;
    }

    public void setLac(int lac) {
        this.lac = lac;
    }

}
