/*
 * WiFi access point with a MAC address, position and accuracy, serialized to and from a compact
 * binary record.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * A point which is a WiFi access point, described by a lat and long value
 */
public final class WifiPoint extends CellBase
{
    private String macAddress;
    
    /**
     * Constructor to create the object
     */
    public WifiPoint()
    {
        
    }
    
    public final void setMacAddress(final String value)
    {
        this.macAddress = value;
    }

    public final void setAccuracy(final int value)
    {
        this.accuracy = value;
    }

    /**
     * The record holds the MAC in modified UTF-8, then latitude, longitude and accuracy, so a
     * 17-character MAC gives 2+17+8+8+4 = 39 bytes. Any failure makes this return null.
     */
    public final byte[] getData()
    {
        byte[] data = null;

        try
        {
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            DataOutputStream dos = new DataOutputStream(os);

            // writeUTF throws for a null value or for one longer than 65535 encoded bytes; both
            // cases end in the catch.
            dos.writeUTF(macAddress);
            dos.writeDouble(latitude);
            dos.writeDouble(longitude);
            dos.writeInt(accuracy);
            dos.flush();
            data = os.toByteArray();
        }
        catch (Exception e)
        {}

        return data;
    }

    /**
     * A null MAC yields the key "WIFI:null".
     */
    public final String getKey()
    {
        new String();

        return "WIFI" + ":" + macAddress;
    }

    public final double getLatitude()
    {
        return this.latitude;
    }

    public final double getLongitude()
    {
        return this.longitude;
    }

    public final String getMacAddress()
    {
        return macAddress;
    }

    public final int getAccuracy()
    {
        return accuracy;
    }
        
    /**
     * Reads fields in the order getData writes them. A null input changes nothing, and truncated
     * input updates the fields read before the failure and leaves the rest unchanged.
     */
    public final void setData(byte[] input)
    {
        if (input == null)
        {
            return;
        }

        try
        {
            ByteArrayInputStream bai = new ByteArrayInputStream(input);
            DataInputStream dis = new DataInputStream(bai);

            macAddress = dis.readUTF();
            latitude = dis.readDouble();
            longitude = dis.readDouble();
            accuracy = dis.readInt();
            dis.close();
        }
        catch (Exception e)
        {}

    }

    public final void setLatitude(final double latitude)
    {
        this.latitude = latitude;
    }

    public final void setLongitude(final double longitude)
    {
        this.longitude = longitude;
    }

}
