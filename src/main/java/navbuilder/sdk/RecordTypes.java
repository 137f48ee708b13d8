package navbuilder.sdk;

/**
 * Per analytics record type (the index), whether records of that type belong to an error category
 * and so count for the upload of errors. Only type 15, the app-error event, does.
 */
final class RecordTypes
{
	/**
	 * Sized 21, so record types 0 to 20 can be looked up, and any other index is out of bounds.
	 */
	static final boolean[] CATEGORIZED = new boolean[21];

	static
	{
		CATEGORIZED[15] = true;
	}

	private RecordTypes()
	{
	}
}
