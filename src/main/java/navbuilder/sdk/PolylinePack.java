package navbuilder.sdk;

/**
 * A polyline in its packed form, as a "polyline-pack" element carries it.
 */
public final class PolylinePack
{
	private final byte[] packed;

	public PolylinePack(byte[] packed)
	{
		// Keeps the array passed in, not a copy, so later changes to that array show here.
		this.packed = packed;
	}
}
