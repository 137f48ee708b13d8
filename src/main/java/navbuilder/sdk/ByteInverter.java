/*
 * Inverts every bit of each byte into a new array before passing it to ByteSink's write, so 0x0F
 * becomes 0xF0; the input array is left unchanged.
 */
package navbuilder.sdk;

final class ByteInverter extends ByteSink {
	@Override protected final void write(final byte[] bytes) {
		final byte[] output = new byte[bytes.length];
		for(int index = 0;index < bytes.length;index++) {
			output[index] = (byte)(bytes[index]^0xFF);
		}
		super.write(output);
	}
}
