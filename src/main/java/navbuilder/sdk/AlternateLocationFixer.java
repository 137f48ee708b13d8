package navbuilder.sdk;

/**
 * One-time GPS-only fix (location type -2), which waits as long as an accurate fix may take.
 */
public final class AlternateLocationFixer extends FixRequest
{
	public AlternateLocationFixer(LocationCallback listener)
	{
		super(listener);
		// Set after the superclass constructor, so this timeout is the one that stays.
		timeoutMs = getAccurateSgpsFixTimeout();
	}
}
