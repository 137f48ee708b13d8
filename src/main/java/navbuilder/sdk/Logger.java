/*
 * Tags each message or Throwable with the session id given at construction, zero for the
 * no-argument constructor, and passes it to ErrorReporter with a level byte: 0x01 for debug, 0x02
 * for both severe variants, 0x04 for warning and 0x08 for info. The static decode needs no
 * instance.
 */
package navbuilder.sdk;

import java.io.UnsupportedEncodingException;

public class Logger {
    private long sessionId;

    public Logger() {}

    public Logger(long sessionId) {
        this.sessionId = sessionId;
    }


    /**
     * Turns '+' into a space, copies literal text, and decodes each run of %XX triples as one byte
     * array in char_set, so a character spread over several triples comes back whole. A '%'
     * without two following characters, or with a non-hex pair, stays literal: a%41%42b gives aABb
     * and x%4 stays x%4. An unknown char_set throws UnsupportedEncodingException.
     */
    public static String decode(String decodeThis, String char_set)
        throws UnsupportedEncodingException {
            decodeThis = decodeThis.replace('+', ' ');

            int len = decodeThis.length();
            char[] origCh = new char[len];
            decodeThis.getChars(0, len, origCh, 0);

            StringBuffer strBuf = new StringBuffer(len);
            byte[] bytes = null;

            int index = 0;
            int origIndex = 0;

            while ((index = decodeThis.indexOf('%', origIndex)) >= 0) {
            strBuf.append(origCh, origIndex, index - origIndex);

            int lastEscapeSequence = index;

                // Advances three characters per '%' while a full triple fits, marking the end of
                // the escape run.
                while ((index + 2 < len) && (origCh[index] == '%')) {
                index += 3;
            }

                // The buffer is reused across runs and only replaced when a run has more triples
                // than it holds.
                if (bytes == null || bytes.length < (index - lastEscapeSequence) / 3) {
                    bytes = new byte[(index - lastEscapeSequence) / 3];
                }
            int byteIndex = 0;
            origIndex = lastEscapeSequence;

                while (origIndex < index) {
                    int iStart = origIndex + 1;
                    int iEnd = origIndex + 3;

                    try {
                    byte b = (byte)Integer.parseInt(
                        decodeThis.substring(iStart, iEnd), 16);

                            bytes[byteIndex++] = b;
                        origIndex += 3;
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    break;
                    }
                }

            strBuf.append(new String(bytes, 0, byteIndex, char_set));

                if (origIndex < len && origCh[origIndex] == '%') {
                    strBuf.append('%');
                    origIndex++;
                }
            }

            if (origIndex < decodeThis.length()) { // copy rest of the string
            strBuf.append(decodeThis.substring(origIndex));
            }
            return strBuf.toString();
        }

    public void warning(String message) {
        ErrorReporter.report(message, sessionId, (byte)0x04);
    }

    public void debug(String message) {
        ErrorReporter.report(message, sessionId, (byte)0x01);
    }

    public void warning(Throwable th) {
        ErrorReporter.report(th, sessionId, (byte)0x04);
    }

    public void debug(Throwable th) {
        ErrorReporter.report(th, sessionId, (byte)0x01);
    }

    public void severe2(Throwable th) {
        ErrorReporter.report(th, sessionId, (byte)0x02);
    }

    public void info(String message) {
        ErrorReporter.report(message, sessionId, (byte)0x08);
    }

    public void severe(String message) {
        ErrorReporter.report(message, sessionId, (byte)0x02);
    }
}
