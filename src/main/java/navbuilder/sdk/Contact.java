/*
 * Holds a name and a number that travel through data streams as two modified-UTF-8 strings, name
 * first. readFrom and writeTo must keep the same field order, or a written contact will read back
 * with its fields swapped.
 */
package navbuilder.sdk;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public final class Contact implements PhoneEntry {

    private String name;
    private String number;

    private Contact() {
    }

    public static Contact readFrom(DataInputStream dis) throws IOException {
        Contact c = new Contact();
        c.name = dis.readUTF();
        c.number = dis.readUTF();
        return c;
    }

    public final void writeTo(DataOutputStream dos) throws IOException {
        dos.writeUTF(name);
        dos.writeUTF(number);
    }

    @Override
    public final String getName() {
        return name;
    }

    @Override
    public final String getNumber() {
        return number;
    }
}
