package navbuilder.sdk;

/**
 * A named record store opened through the platform's store provider. Record ids start at 1;
 * the record calls go to the backend store. The static file calls read fileset files through
 * the platform file store; a fileset URI is "file:" or "assets:" followed by a path.
 */
public final class RecordStore2
{
	private final String name;

	private RecordStore backend;

	private RecordStore2(String name, RecordStore backend)
	{
		this.name = name;
		this.backend = backend;
	}

	private static ComponentRegistry device()
	{
		return NbInternal.getInstance().getDevice();
	}

	/**
	 * Opens the named store; a store that does not exist is created only when create is set.
	 */
	public static RecordStore2 open(String name, boolean create) throws SdkException2
	{
		// A null backend becomes SdkException2, so callers never get a store without a backend.
		RecordStore backend = device().getSettings().getSource(name, create);
		if (backend == null) {
			throw new SdkException2(name + " Not found");
		}
		return new RecordStore2(name, backend);
	}

	public static RecordStore2 openStore(String name, boolean create) throws SdkException2
	{
		return open(name, create);
	}

	/**
	 * Removes the named store with all its records.
	 */
	public static void deleteStore(String name) throws SdkException2
	{
		device().getSettings().open(name);
	}

	/**
	 * Checks a fileset URI: it must name a scheme, and an "assets:" URI becomes the root the file
	 * store reads assets from.
	 */
	public static void validateUri(String uri)
	{
		// The scheme must be at least one character long, so ":x" is rejected, as is a URI with no
		// colon.
		if (uri == null || uri.indexOf(':') <= 0) {
			throw new IllegalArgumentException("invalid fileset URI : " + uri);
		}
		// The scheme check ignores case, so "ASSETS:" also sets the asset root. A file store that
		// is not an AssetFileLoader is left as it is.
		if (uri.toLowerCase().startsWith("assets:")) {
			FileStore storage = device().getStorage();
			if (storage instanceof AssetFileLoader) {
				((AssetFileLoader) storage).setCustomUri(uri);
			}
		}
	}

	public static byte[] readManifest(String uri)
	{
		return readFileData(uri);
	}

	/**
	 * The file's bytes, or null when it cannot be read.
	 */
	public static byte[] readFileData(String uri)
	{
		String path = uri;
		if (path != null && path.toLowerCase().startsWith("file:")) {
			path = path.substring(5);
			while (path.startsWith("//")) {
				path = path.substring(1);
			}
		}
		return device().getStorage().readFile(path);
	}

	public final String getName()
	{
		return name;
	}

	public final RecordStore getBackend()
	{
		return backend;
	}

	public final RecordStore getStore()
	{
		return backend;
	}

	private static byte[] slice(byte[] bytes, int offset, int length)
	{
		// The whole array is passed on without copying; any other range is copied into a new array
		// of that length.
		if (offset == 0 && length == bytes.length) {
			return bytes;
		}
		byte[] copy = new byte[length];
		System.arraycopy(bytes, offset, copy, 0, length);
		return copy;
	}

	public final int addRecord(byte[] bytes, int offset, int length) throws SdkException2
	{
		return backend.addRecord(slice(bytes, offset, length));
	}

	/**
	 * The flag asks for the write to be flushed; the backend writes through anyway.
	 */
	public final int addRecord(byte[] bytes, int offset, int length, boolean flush) throws SdkException2
	{
		return addRecord(bytes, offset, length);
	}

	public final int appendRecord(byte[] bytes, int offset, int length) throws SdkException2
	{
		return addRecord(bytes, offset, length);
	}

	/**
	 * Writes a new record after the last one.
	 */
	public final int writeRecord(byte[] bytes, int offset, int length) throws SdkException2
	{
		return addRecord(bytes, offset, length);
	}

	public final void writeRecord(int id, byte[] bytes, int offset, int length) throws SdkException2
	{
		// Unlike addRecord, the range is handed to the backend as is, not sliced.
		backend.writeRecord(id, bytes, offset, length);
	}

	public final void writeRecord(int id, byte[] bytes, int offset, int length, boolean flush) throws SdkException2
	{
		writeRecord(id, bytes, offset, length);
	}

	public final byte[] readRecord(int id) throws SdkException2
	{
		return backend.readRecord(id);
	}

	public final byte[] getRecord(int id) throws SdkException2
	{
		return readRecord(id);
	}

	public final void deleteRecord(int id) throws SdkException2
	{
		backend.deleteRecord(id);
	}

	public final int getRecordCount()
	{
		return backend.getRecordCount();
	}

	public final ZoomRange enumerateRecords(TimedOrderable order) throws SdkException2
	{
		return backend.openCursor(order);
	}

	public final ZoomRange openEnumerator(TimedOrderable order) throws SdkException2
	{
		return enumerateRecords(order);
	}

	public final void clear()
	{
		backend.clear();
	}

	/**
	 * Records are written through to the backend, so there is nothing left to write.
	 */
	public final void flush()
	{
	}

	public final void close() throws SdkException2
	{
		// Only the first close reaches the backend, and later calls do nothing. Record calls after
		// close find a null backend.
		if (backend != null) {
			backend.close();
			backend = null;
		}
	}
}
