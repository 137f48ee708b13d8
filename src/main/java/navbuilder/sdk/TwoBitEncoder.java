package navbuilder.sdk;

/**
 * Packs four two-bit values per byte, the first value in the high bits.
 */
final class TwoBitEncoder extends OutputBuffer {
	private int count;
	private byte[] pending;
	
	TwoBitEncoder() { super(); pending = new byte[4]; }
	
	/**
	 * A partial group is written padded with zeros; a terminating flush sets count to -1, so later
	 * writes throw.
	 */
	private void flushBits(final boolean outputTerminator) {
		if(count > 0)
			buffer.write(pending[0]<<6 | pending[1]<<4 |pending[2]<<2 | pending[3]);
		final byte[] array = pending;
		for(int counter = 0;counter < array.length;counter++) {
			array[counter] = 0;
		}
		if(outputTerminator) count = -1; else count = 0;
	}
	
	/**
	 * Reading size or the buffer ends encoding for good.
	 */
	@Override
	protected final void beforeAccess() { flushBits(true); }


	/**
	 * b2 is the last-sibling bit and b1 the no-children bit of a node (see NodeTree).
	 */
	public final void encode(final boolean b2, final boolean b1) {
		if(count == -1) throw new IllegalStateException();
		// b1 is the low bit and b2 the high bit.
		pending[count++] = (byte)(b1 ? b2 ? 3 : 1 : b2 ? 2 : 0);
		if(count == 4) flushBits(false);
	}

	/** Writes the last partial group and ends encoding. */
	public final void finish() { beforeAccess(); }

	public final byte[] toByteArray() { return getBuffer().toByteArray(); }

}
