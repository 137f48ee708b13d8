/*
 * Decodes six-bit symbols into bytes through a 128-entry table that one lazily created shared
 * instance builds from its 64-byte alphabet. decode trims trailing whitespace and turns each group
 * of four symbols before the last four bytes into three bytes, skipping whitespace between
 * symbols. It then decodes the last four bytes on their own, where padByte in the third or fourth
 * place cuts the output to one or two bytes.
 */
package navbuilder.sdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public final class Base64Decoder {
    private static Base64Decoder instance;
    private byte alphabet[];
    private byte decodeTable[];
    private byte padByte;

    /**
     * Stores each alphabet byte's index at that byte's slot, so a symbol's entry is its six-bit
     * value; bytes outside the alphabet keep 0.
     */
    private void buildDecodeTable() {
        for (int i = 0; i < alphabet.length; i++) {
            decodeTable[alphabet[i]] = (byte) i;
        }
    }

    private static boolean isWhitespace(char c) {
        return (c == '\n' || c == '\r' || c == '\t' || c == ' ');
    }

    private int skipWhitespace(byte input[], int p, int length) {
        int index = p;
        while (index < length && isWhitespace((char) input[index]))
            index++;

        return index;
    }

    private Base64Decoder() {
        alphabet = new byte[] {
                65, 66, 67, 68, 69, 70, 71, 72, 73, 74,
                75, 76, 77, 78, 79, 80, 81, 82, 83, 84,
                85, 86, 87, 88, 89, 90, 97, 98, 99, 100,
                101, 102, 103, 104, 105, 106, 107, 108, 109, 110,
                111, 112, 113, 114, 115, 116, 117, 118, 119, 120,
                121, 122, 48, 49, 50, 51, 52, 53, 54, 55,
                56, 57, 43, 47
            };
        padByte = 61;
        decodeTable = new byte[128];
        buildDecodeTable();
    }

    public static Base64Decoder getInstance() {
        if (instance == null)
            instance = new Base64Decoder();
        return instance;
    }

    public final byte[] decode(byte data[], int offset, int inLength) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int inCursor = offset;
        // Turns inLength into an end index (offset plus length) and walks it back past trailing
        // whitespace, so the tail read below is the last four non-whitespace bytes.
        for (inLength += inCursor; inLength > 0 && isWhitespace((char) data[inLength - 1]); inLength--);
        // The last four bytes stay out of the loop; for offset 0 and eight symbols with no
        // whitespace, bound is 4, the loop decodes bytes 0 to 3 and the tail bytes 4 to 7.
        int bound = inLength - 4;
        int loc;
        for (loc = skipWhitespace(data, inCursor, bound); loc < bound;
                loc = skipWhitespace(data, loc + 1, bound)) {
            byte a = decodeTable[data[loc]];
            loc = skipWhitespace(data, loc + 1, bound);
            byte b = decodeTable[data[loc]];
            loc = skipWhitespace(data, loc + 1, bound);
            byte c = decodeTable[data[loc]];
            loc = skipWhitespace(data, loc + 1, bound);
            byte d = decodeTable[data[loc]];
            // ByteArrayOutputStream.write keeps only the low eight bits of each int, so the
            // shifted-out high bits drop away.
            out.write(a << 2 | b >> 4);
            out.write(b << 4 | c >> 2);
            out.write(c << 6 | d);
        }
        // The tail is read without skipping whitespace, so the final group must be four adjacent
        // bytes.
        char a = (char) data[inLength - 4];
        char b = (char) data[inLength - 3];
        char c = (char) data[inLength - 2];
        char d = (char) data[inLength - 1];
        if (c == (char) padByte)
            out.write(decodeTable[a] << 2 | decodeTable[b] >> 4);
        else
        if (d == (char) padByte) {
            byte bt1 = decodeTable[a];
            byte bt2 = decodeTable[b];
            byte bt3 = decodeTable[c];
            out.write(bt1 << 2 | bt2 >> 4);
            out.write(bt2 << 4 | bt3 >> 2);
        } else {
            byte bt1 = decodeTable[a];
            byte bt2 = decodeTable[b];
            byte bt3 = decodeTable[c];
            byte bt4 = decodeTable[d];
            out.write(bt1 << 2 | bt2 >> 4);
            out.write(bt2 << 4 | bt3 >> 2);
            out.write(bt3 << 6 | bt4);
        }
        byte result[] = out.toByteArray();
        try {
            out.close();
        } catch (IOException ioexception) {
        }
        return result;
    }
}
