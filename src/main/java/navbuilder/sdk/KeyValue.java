/*
 * A key/value pair with extra, type and enabled fields that can be saved to and restored from data
 * streams. write emits a version number followed by each field in a fixed order, and read accepts
 * only that version and reads the fields back in the same order.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class KeyValue
{
    private String key;
    private String value;
    private String extra;
    private String type;
    private boolean enabled;

    /**
     * The field order here must match read; changing or adding a field means changing the version
     * written here and the version checked there.
     */
    public final void write(DataOutputStream output)
            throws IOException
    {
        output.writeInt(1); // version
        DataIO.writeString(output, key);
        DataIO.writeString(output, value);
        DataIO.writeString(output, extra);
        DataIO.writeString(output, type);
        output.writeBoolean(enabled);
    }

    public static KeyValue read(DataInputStream input)
            throws IOException
    {
        int version = input.readInt();
        // Any other version, older or newer, fails with IOException before any field is read.
        if (version != 1)
        {
            throw new IOException("Unsupported data format version.  Pair only supports version 1.");
        }
        // The nulls are placeholders: every field, including the default type "T", is overwritten
        // from the stream.
        KeyValue pair = new KeyValue((String) null, (String) null);
        pair.key = DataIO.readString(input);
        pair.value = DataIO.readString(input);
        pair.extra = DataIO.readString(input);
        pair.type = DataIO.readString(input);
        pair.enabled = input.readBoolean();
        return pair;
    }

    public final String getKey()
    {
        return key;
    }

    public final String getValue()
    {
        return value;
    }

    public final String getExtra()
    {
        return extra;
    }

    public final void setExtra(String extra)
    {
        this.extra = extra;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(String type)
    {
        this.type = type;
    }

    public final boolean isEnabled()
    {
        return enabled;
    }

    public final void setEnabled(boolean enabled)
    {
        this.enabled = enabled;
    }

    public KeyValue(String key, String value)
    {
        this.type = "T";
        this.key = key;
        this.value = value;
    }
}
