package navbuilder.sdk;

import java.io.InputStream;
import java.io.StringBufferInputStream;

public class CharArrays {

    private static char[] emptyChunk() {
        return (new char[] {
        }
        );
    }

    // Joins all character chunks in order and exposes the result as a stream; the argument is not used.
    public static InputStream getInputStream(final int numChars) {

        final StringBuffer sb = new StringBuffer(25709);
        sb.append(emptyCharArray0())
        .append(emptyCharArray4())
        .append(emptyCharArray5())
        .append(emptyCharArray6())
        .append(emptyChars5())
        .append(emptyCharArray7())
        .append(emptyChars6())
        .append(emptyCharArray8())
        .append(emptyChars7())
        .append(emptyCharArray9())
        .append(emptyChars8())
        .append(emptyCharArray10())
        .append(emptyCharArray11())
        .append(emptyChars9())
        .append(emptyCharArray12())
        .append(emptyChars10())
        .append(emptyChars11())
        .append(emptyChunk())
        .append(emptyChars())
        .append(emptyCharArray())
        .append(emptyChars2())
        .append(emptyCharArray2())
        .append(emptyCharArray3())
        .append(emptyChars3())
        .append(emptyChars4())
        .append((new char[] { }));

        return (new StringBufferInputStream(sb.toString()));
    }

    public final String getName() {

        return (this.name);
    }


    private String name;
}
