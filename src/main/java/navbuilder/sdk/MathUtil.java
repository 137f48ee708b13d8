/*
 * Static helpers that pack and unpack big-endian ints and shorts in byte arrays, round meters to
 * whole miles and count powers of two. atan, exp, log and sinh forward to a MathFunctions instance
 * that starts as DefaultMathFunctions and can be replaced through setMathImpl; that one instance
 * is shared by every caller.
 */
package navbuilder.sdk;

public final class MathUtil {
    private static MathFunctions mathImpl = new DefaultMathFunctions();

    private MathUtil() {
    }

    /**
     * Counts 1609 meters per mile and rounds up when the remainder is at least 804: 2413 m is 1
     * mile with remainder 804, giving 2, while 2412 m gives 1. The second argument is not read.
     */
    public static long roundToMiles(long meters, long unused) {
        long miles = meters / 1609;
        return meters % 1609 >= 804 ? 1 + miles : miles;
    }

    /**
     * Writes the most significant byte first: 0x01020304 at offset 0 gives 01 02 03 04. buffer
     * must hold offset + 4 bytes.
     */
    public static void writeInt(int value, byte[] buffer, int offset) {
        int currentValue = value;
        int i = (offset + 4) - 1;
        while (i >= offset) {
            buffer[i] = (byte) currentValue;
            i--;
            currentValue >>>= 8;
        }
    }

    /**
     * A null argument is ignored and the current implementation is kept.
     */
    public static void setMathImpl(MathFunctions impl) {
        if (impl != null) {
            mathImpl = impl;
        }
    }

    public static void writeShort(short value, byte[] buffer, int offset) {
        short currentValue = value;
        int i = (offset + 2) - 1;
        while (i >= offset) {
            buffer[i] = (byte) currentValue;
            i--;
            currentValue = (short) (currentValue >>> 8);
        }
    }

    public static double atan(double x) {
        return mathImpl.atan(x);
    }

    /**
     * Masking with 255 keeps each byte unsigned before the shift: bytes FF 01 read as 0xFF01,
     * which is -255 as a short.
     */
    public static short readShort(byte[] buffer, int offset) {
        short result = (short) 0;
        int i = offset + 2;
        for (int n = offset; n < i; n++) {
            result = (short) ((result << 8) | (buffer[n] & 255));
        }
        return result;
    }

    public static int readInt(byte[] buffer, int offset) {
        int result = 0;
        int i = offset + 4;
        for (int n = offset; n < i; n++) {
            result = (result << 8) | (buffer[n] & 255);
        }
        return result;
    }

    public static double exp(double x) {
        return mathImpl.exp(x);
    }

    public static double log(double value) {
        return mathImpl.log(value);
    }

    /**
     * Counts doublings of 1 until it reaches l, giving ceil(log2 l): for l = 5 it steps through 1,
     * 2, 4 and 8, so 3. Values of 1, 0 or below give 0, and the val > 0 test stops at the sign-bit
     * overflow, capping the result at 63.
     */
    public static int ceilLog2(long l) {
        int result = 0;
        if (l != 0) {
            for (long val = 1; val < l && val > 0; val <<= 1) {
                result++;
            }
        }
        return result;
    }

    public static double sinh(double x) {
        return mathImpl.sinh(x);
    }
}
