/*
 * Computes a SHA-1 hex digest of a string's bytes, formats bytes as lowercase hex, and encodes
 * bytes as padded Base64. sha1Hex packs the message into 16-word blocks, runs an 80-round
 * compression over each block, then passes the 20-byte digest to toHex. A static initializer
 * builds the Base64 alphabet and a reverse lookup table once, at class load, and base64Encode
 * reads that alphabet.
 */
package navbuilder.sdk;

/**
 * Implements SHA-1 and Base64 e.g. encodings utility.
 * <p>
 */
public final class CodecUtil {
   /**
    * Computes the SHA-1 digest of the string's bytes.
    *
    * @param s the string to hash.
    * @return hex string of the SHA-1 digest of the input string.
    */
   public static final String sha1Hex(String s) {
      // getBytes uses the platform default charset, so the digest of non-ASCII text depends on it.
      byte[] textData = s.getBytes();
      int[] i = new int[textData.length];

      for (int j = 0; j < textData.length; j++) {
         i[j] = textData[j] & 0xff;
      }

      // Sizes the buffer for whole 64-byte blocks with room for the 0x80 marker and the length.
      // For example, 3 bytes give ((11>>6)+1)<<4 = 16 words, while 56 bytes give ((64>>6)+1)<<4 =
      // 32 words.
      int[] x = new int[(((i.length + 8) >> 6) + 1) << 4];

      int idx = 0;
      for (idx = 0; idx < i.length; idx++) {
         // Packs bytes big-endian, four per word. Bytes are held unsigned, so each sets only its
         // own 8 bits of the word.
         x[idx >> 2] = x[idx >> 2] | (i[idx] << (24 - ((idx % 4) << 3)));
      }

      // idx now equals the message length, so the marker byte lands directly after the last data
      // byte.
      x[idx >> 2] = x[idx >> 2] | (0x80 << (24 - ((idx % 4) << 3)));
      // Writes the message length in bits into the final word; 3 bytes store 24.
      x[x.length - 1] = i.length << 3;

      int[] w = new int[80];
      int a = 1732584193;
      int b = -271733879;
      int c = -1732584194;
      int d = 271733878;
      int e = -1009589776;
      for (int j = 0; j < x.length; j += 16) {
         int olda = a;
         int oldb = b;
         int oldc = c;
         int oldd = d;
         int olde = e;
         // The round function and added constant switch every 20 rounds, and words past 16 are
         // expanded from earlier ones.
         for (int g = 0; g < 80; g++) {
            if (g < 16) {
               w[g] = x[j + g];
            } else {
               w[g] = rotateLeft(w[g - 3] ^ w[g - 8] ^ w[g - 14]
                              ^ w[g - 16], 1);
            }
            int t = rotateLeft(a, 5) + e + w[g]
                  + ((g < 20)
                     ? (1518500249 + ((b & c) | ((~b) & d))) :
                  (g < 40) ? (1859775393 + (b ^ c ^ d)) :
                  (g < 60) ? (-1894007588 + ((b & c) | (b & d) | (c & d))) :
                     (-899497514 + (b ^ c ^ d)));
            e = d;
            d = c;
            c = rotateLeft(b, 30);
            b = a;
            a = t;
         }
         // Adds this block's result into the running state carried to the next block.
         a = a + olda;
         b = b + oldb;
         c = c + oldc;
         d = d + oldd;
         e = e + olde;
      }
      int[] digest = {
            a, b, c, d, e
      };

      byte digestBytes[] = new byte[20];
      // Unpacks each state word big-endian into four digest bytes, 5 words giving 20 bytes.
      for (int j = 0; j < digest.length; j++) {
         digestBytes[j << 2] = (byte) (digest[j] >>> 24);
         digestBytes[(j << 2) + 1] = (byte) (digest[j] >> 16);
         digestBytes[(j << 2) + 2] = (byte) (digest[j] >> 8);
         digestBytes[(j << 2) + 3] = (byte) (digest[j]);
      }

      return toHex(digestBytes);
   }

   public static final String toHex(byte[] v) {
      StringBuffer ret = new StringBuffer();
      int index = 0;
      while (index < v.length) {
         char c = (char) ((v[index] >>> 4) & 0xf);
         int itr = 0;
         for (;;) {
            if (c < 0 || c > 9) {
               c = (char) ((c - 10) + 'a');
               ret.append(c);
            } else {
               c = (char) (c + '0');
               ret.append(c);
            }
            c = (char) (v[index] & 0xf);
            if (itr > 0) {
               break;
            }
            itr++;
         }
         index++;
      }

      return ret.toString();
   }

   /**
    * Callers pass only 1, 5 and 30.
    */
   private static int rotateLeft(int i, int num) {
      return (i << num) | (i >>> (32 - num));
   }

   private static char[] base64Chars;
   private static byte[] decodeTable;
   static {
      base64Chars = new char[64];

      int pos = 0;

      for (char c = 'A'; c <= 'Z'; c++) {
         base64Chars[pos++] = c;
      }

      for (char c = 'a'; c <= 'z'; c++) {
         base64Chars[pos++] = c;
      }

      for (char c = '0'; c <= '9'; c++) {
         base64Chars[pos++] = c;
      }

      base64Chars[pos] = '+';
      base64Chars[pos + 1] = '/';

      // Covers ASCII codes only: alphabet characters map to their index and every other entry
      // stays -1.
      decodeTable = new byte[128];

      for (int itr = 0; itr < decodeTable.length; itr++) {
         decodeTable[itr] = -1;
      }

      for (int itr = 0; itr < 64; itr++) {
         decodeTable[base64Chars[itr]] = (byte) itr;
      }
   }

   /**
    * Produce Base-64 characters from input bytes.
    * <p>
    *
    * @param in the bytes to encode.
    *
    * @return Base-64 encoding of the input, padded with '='.
    */
   public static char[] base64Encode(byte[] in) {
      int inputLength = in.length;
      // Counts the significant output characters, ceil(4n/3); later positions become '='. One byte
      // gives 2, so "xx=="; two bytes give 3, so one '='.
      int outputLength = ((((inputLength << 2) + 2) / 3));

      char[] out = new char[(inputLength + 2) / 3 << 2];

      for (int atPos = 0, outAtPos = 0; atPos < inputLength;) {
         int d = in[atPos++] & 0xff;
         // Missing trailing bytes count as zero so the last group's bits can still be split.
         int e = atPos < inputLength ? in[atPos++] & 0xff : 0;
         int f = atPos < inputLength ? in[atPos++] & 0xff : 0;
         int q = d >>> 2;
         int r = ((d & 3) << 4) | (e >>> 4);
         int s = ((e & 0xf) << 2) | (f >>> 6);
         int t = f & 0x3f;
         out[outAtPos++] = base64Chars[q];
         out[outAtPos++] = base64Chars[r];
         out[outAtPos] = outAtPos < outputLength ? base64Chars[s] : '=';
         outAtPos++;
         out[outAtPos] = outAtPos < outputLength ? base64Chars[t] : '=';
         outAtPos++;
      }

      return out;
   }
}
