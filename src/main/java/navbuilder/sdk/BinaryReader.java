/*
 * Builds byte, byte-array, whole-input and zero-terminated string reads on top of the subclass's
 * readInto. Each of them goes through read, which turns a zero count into EofException, so end of
 * input always arrives as that exception and never as a return value. The one-byte scratch buffer
 * is shared by readByte and readNullTerminatedString.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public abstract class BinaryReader {

    private byte[] singleByte = new byte[1];

    /**
     * Loops because read may return fewer bytes than asked. An EofException partway through leaves
     * dst partly filled and propagates to the caller. An empty dst returns at once without calling
     * read.
     */
    private void readFully(byte[] dst) throws SdkException {
        int pos = 0;
        for (; pos < dst.length; ) {
            pos += read(dst, pos, dst.length - pos);
        }
    }

    protected abstract int readInto(byte[] dst, int offset, int length) throws SdkException;

    /**
     * Reads the supplied number of bytes and returns them in a new byte array.
     */
    public final byte[] readBytes(int numBytes) throws SdkException {
        byte[] buf = new byte[numBytes];
        readFully(buf);
        return buf;
    }

    /**
     * Reads four bytes and converts them into a long value; the argument is not used.
     */
    public final long readInt32(int numBytes) throws SdkException {
        return ByteUtil.rotateLeft(readBytes(4));
    }

    public abstract void close();

    /**
     * Reads and discards everything up to the end of the input.
     */
    public final void drain() throws SdkException {
        for (; ; ) {
            try {
                readByte();
            } catch (EofException e) {
                break;
            }
        }
    }

    /**
     * Copies the input in 500-byte chunks, writing each with its real count, until read throws
     * EofException. Input that is already at its end yields an empty array.
     */
    public final byte[] readAllBytes() throws SdkException {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        byte[] buf = new byte[500];
        boolean eof = false;
        int numRead = 0;
        while (eof == false) {
            try {
                numRead = read(buf, 0, buf.length);
            } catch (EofException e) {
                eof = true;
            }
            if (eof == false) {
                os.write(buf, 0, numRead);
            }
        }
        byte[] toRet = os.toByteArray();
        try {
            os.close();
        } catch (IOException e) {
        }
        return toRet;
    }

    public final String readNullTerminatedString() throws SdkException {
        // Each byte is cast straight to char with no charset decoding. The zero byte is consumed
        // but not appended, and end of input before a zero throws EofException.
        StringBuffer strbuf = new StringBuffer();
        for (; ; ) {
            readFully(singleByte);
            if (singleByte[0] == 0) {
                break;
            } else {
                strbuf.append((char) singleByte[0]);
            }
        }
        return strbuf.toString();
    }

    public final int read(byte[] dst, int offset, int length) throws SdkException {
        int numRead = readInto(dst, offset, length);
        // A zero count from readInto becomes EofException here. A positive count is returned as is
        // and may be below length.
        if (numRead == 0) {
            throw new EofException();
        }
        return numRead;
    }

    public final byte readByte() throws SdkException {
        readFully(singleByte);
        return singleByte[0];
    }
}
