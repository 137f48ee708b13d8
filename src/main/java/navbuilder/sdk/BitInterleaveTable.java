/*
 * Builds two int lookup tables from a byte array, one entry per pair of bytes and any odd last
 * byte ignored. Each pair is read as a big-endian 16-bit value: bits 15, 13, …, 1 go to xTable and
 * bits 14, 12, …, 0 go to yTable.
 */
package navbuilder.sdk;

public final class BitInterleaveTable {
    private int[] xTable;
    private int[] yTable;

    public BitInterleaveTable(byte[] input) {
        this.xTable = new int[input.length / 2];
        this.yTable = new int[this.xTable.length];

        for (int i = 0; i < this.xTable.length; i++) {
            this.buildEntry(i << 1, i, input);
        }
    }

    // Splits a big-endian 16-bit value into its alternating bits
    private void buildEntry(int position, int index, byte[] input) {
        int low = (((input[position] & 0xff) << 8) | (input[position + 1]
            & 0xff));
        int evenBits = 0;
        int oddBits = 0;
        int mask = 32768;
        int bit = 32768;

        while (bit > 0) {
            if ((bit & low) > 0) {
                evenBits |= mask;
            }

            bit = bit >> 1;

            if ((bit & low) > 0) {
                oddBits |= mask;
            }

            bit = bit >> 1;
            mask = mask >> 1;
        }

        // Each half is first packed into bits 15 to 8, then a copy shifted right by two is added.
        // For example, bytes 0x80,0x00 give evenBits 0x8000 and an x entry of 0xA000.
        this.xTable[index] = evenBits + (evenBits >> 2);
        this.yTable[index] = oddBits + (oddBits >> 2);
    }
}
