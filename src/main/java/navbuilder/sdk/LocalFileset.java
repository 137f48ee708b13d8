/*
 * Serves the files and decoded configs of one named fileset from local storage. The constructor
 * resolves the fileset's manifest, which is parsed once per name into a static table shared by all
 * instances. It then builds a RecordIndex, which compares the manifest version with the index
 * record in the record store at the fileset URL and rebuilds that store when they disagree. A read
 * looks a name up in the index. It takes the bytes from a file under the local fileset URI when
 * the manifest marks the cache valid, and otherwise from the store record at the header's offset.
 * getConfig decodes those bytes into a packet tree and caches it by name.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class LocalFileset implements FileSetResponse {
    private String filesetName;
    private String filesetUrl;
    private RequestData fileset;
    /**
     * Decoded configs by name, for this instance only; filled by getConfig when the fileset is
     * cacheable and option 6 is off.
     */
    private Hashtable configCache;
    /**
     * Opened lazily by readFileBytes; when enableOption6 is set it is closed and set back to null
     * after each read.
     */
    private RecordStore2 nimStore;
    private ResponseData tpsContext;

    /**
     * Set by RecordIndex.updateFlags; when true, the RecordIndex constructor deletes the store and
     * writes a fresh index record.
     */
    private boolean recordDirty;
    /**
     * One-entry read cache holding the header offset of the last kept read and its bytes; an id of
     * 0 with null data means empty.
     */
    private int cachedId;
    private byte[] cachedData;

    private RawFileset rawFileset;
    /**
     * Root URI of the local fileset folders; the empty string marks it unusable and turns off both
     * the manifest lookup and file reads.
     */
    private static String localFilesetUri;
    private RecordIndex recordIndex;
    /**
     * Parsed manifests by fileset name, shared by all instances; access is guarded by
     * synchronizing on the table itself.
     */
    private static Hashtable loadedFilesets;

    static {
        // Setting 40 is kept only if it validates, is non-empty and contains a colon; any failure
        // leaves the empty string.
        localFilesetUri = NbInternal.getInstance().getSettings()
            .getStringSetting(40);

        loadedFilesets = new Hashtable();

        try {
            RecordStore2.validateUri(localFilesetUri);

            if ((localFilesetUri == null) || localFilesetUri.equals("")
                    || (localFilesetUri.indexOf(":") == -1)) {
                ErrorReporter.log("invalid localFilesetURI : "
                    + localFilesetUri, 16384L,
                    (byte) 4);

                localFilesetUri = "";
            }
        } catch (Exception exception) {
            localFilesetUri = "";

            if (SdkFlags.DEBUG) {
                ErrorReporter.log(exception.getMessage(),
                    16384L, (byte) 4);
            }
        }
    }

    public LocalFileset(RequestData fileset, ResponseData context) {
        this.filesetName = fileset.getName();
        this.filesetUrl = fileset.getUrl();
        this.fileset = fileset;
        this.tpsContext = context;

        // The lookup and the insert run under one lock, so concurrent constructors for the same
        // name parse its manifest only once.
        if ((localFilesetUri != null) && !localFilesetUri.equals("")) {
            synchronized (LocalFileset.loadedFilesets) {
                RawFileset raw = (RawFileset) LocalFileset.loadedFilesets
                    .get(this.filesetName);

                if (raw != null) {
                    this.rawFileset = raw;
                } else {
                    try {
                        if (SdkFlags.DEBUG) {
                            ErrorReporter.log("initRawFilesetInfo : "
                                + this.filesetName,
                                16384L,
                                (byte) 8);
                        }

                        // The manifest is read from <uri>/<name>/fileset.manifest. If reading or
                        // parsing fails, rawFileset stays null, the cache is never marked valid,
                        // and reads go to the record store.
                        raw = RawFileset.parse(RecordStore2
                                .readManifest(LocalFileset.localFilesetUri
                                    + "/" + this.filesetName
                                    + "/fileset.manifest"));
                        this.rawFileset = raw;

                        LocalFileset.loadedFilesets.put(this.filesetName, raw);
                    } catch (Exception e) {
                        if (SdkFlags.DEBUG) {
                            ErrorReporter.log(e.getMessage(),
                                16384L,
                                (byte) 1);
                        }
                    }
                }
            }
        }

        // Must run after rawFileset is set, because RecordIndex reads the manifest version and
        // cache flags while it is built.
        this.recordIndex = this.new RecordIndex();
        this.configCache = new Hashtable();
    }

    private byte[] readFileBytes(CacheEntryHeader fileHeader)
        throws NetworkErrorException {
        if (fileHeader == null) {
            throw new IllegalArgumentException("invalid fileHeader : null");
        }

        // A hit needs the same offset and non-null data; a different offset drops the cached entry
        // before the read.
        if (fileHeader.offset == this.cachedId) {
            if (this.cachedData != null) {
                return this.cachedData;
            }
        } else {
            this.cachedId = 0;
            this.cachedData = null;
        }

        byte[] result = null;

        try {
            if (this.nimStore == null) {
                this.nimStore = this.openNimStore();
            }

            try {
                if (fileHeader == null) {
                    throw new IllegalArgumentException("invalid file header : null");
                }

                // cacheValid is set by RecordIndex.updateFlags only for a cacheable manifest that
                // passed the version check. In that case the file is read by its manifest name
                // from <uri>/<fileset>/<fileName>; otherwise the store record at fileHeader.offset
                // is used.
                if ((this.rawFileset != null) && this.rawFileset.cacheable
                        && this.rawFileset.cacheValid) {
                    Integer index = (Integer) this.rawFileset.fileIndex
                        .get(fileHeader.name);

                    if (index == null) {
                        throw new IllegalArgumentException("invalid file header : name not found");
                    }

                    int intIndex = index.intValue();
                    String name = null;

                    // An index out of range, a missing file name or an unusable local URI leaves
                    // name null, and the read then returns null.
                    if (((intIndex >= 0)
                                && (intIndex < this.rawFileset.fileCount))
                            && (this.rawFileset.fileNames[intIndex] != null)
                            && (LocalFileset.localFilesetUri != null)
                            && !LocalFileset.localFilesetUri.equals("")) {
                        name = LocalFileset.localFilesetUri + "/"
                            + this.filesetName + "/"
                            + this.rawFileset.fileNames[intIndex];
                    }

                    if (name != null) {
                        result = RecordStore2.readFileData(name);
                    } else {
                        result = null;
                    }
                } else {
                    if (this.nimStore == null) {
                        throw new IllegalArgumentException("invalid nim store : null");
                    }

                    result = this.nimStore.readRecord(fileHeader.offset);
                }
            } finally {
                // Under option 6 the store is reopened for each read instead of being held between
                // reads.
                if (SdkFlags.enableOption6) {
                    this.nimStore.close();
                    this.nimStore = null;
                }
            }
        } catch (SdkException2 exception) {
            if (SdkFlags.DEBUG) {
                ErrorReporter.logException(exception,
                    16384L, (byte) 1);
            }

            throw new NetworkErrorException(exception.getMessage());
        }

        // Only cacheable filesets remember this read for the next call with the same offset.
        if (this.fileset.isCacheable()) {
            this.cachedId = fileHeader.offset;
            this.cachedData = result;
        }

        return result;
    }

    private synchronized byte[] readRecordBytes(String name) {
        byte[] data = null;

        try {
            CacheEntryHeader fileHeader = this.findFileHeader(name);
            byte[] fileBytes = this.readFileBytes(fileHeader);

            // A header with a non-zero length, or with a size different from the bytes read,
            // describes a slice: size bytes are copied starting at index length. For example,
            // length 4 and size 10 take bytes 4 to 13. Any exception, including a missing header
            // or a null read, yields null.
            if ((fileHeader.length != 0)
                    || (fileHeader.size != fileBytes.length)) {
                byte[] temp = new byte[fileHeader.size];

                System.arraycopy(fileBytes, fileHeader.length, temp, 0,
                    fileHeader.size);
                data = temp;
            } else {
                data = fileBytes;
            }
        } catch (Exception exception) {
            if (SdkFlags.DEBUG) {
                ErrorReporter.log(exception.getMessage(),
                    16384L, (byte) 1);
            }

            data = null;
        }

        return data;
    }

    private synchronized boolean isReady() {
        return true;
    }

    private synchronized CacheEntryHeader findFileHeader(String name)
        throws NetworkErrorException {
        this.isReady();

        // Linear, case-insensitive search: the first header with the name wins, and no match
        // throws NetworkErrorException carrying the name.
        for (int i = 0; i < this.recordIndex.fileHeaders.size(); i++) {
            CacheEntryHeader header = (CacheEntryHeader) this.recordIndex.fileHeaders
                .elementAt(i);

            if (name.equalsIgnoreCase(header.name)) {
                return header;
            }
        }

        throw new NetworkErrorException(name);
    }

    private RecordStore2 openNimStore()
        throws SdkException2 {
        return RecordStore2.open(this.filesetUrl, false);
    }

    private XmlNode unpackConfig(byte[] bytes)
        throws NetworkErrorException {
        try {
            DecodingStream stream = new DecodingStream(bytes);
            XmlNode xe = PacketDecoder.decodePacket(this.tpsContext, stream);

            return xe;
        } catch (SdkException streamException) {
            throw new NetworkErrorException("TPS stream error: " + streamException);
        } catch (DataException unpackException) {
            throw new NetworkErrorException("TPS unpack error: " + unpackException);
        }
    }

    @Override
    public final ValueProvider getConfig(String configName)
        throws NetworkErrorException {
        XmlNode config = null;

        try {
            if (this.configCache.containsKey(configName)) {
                config = (XmlNode) this.configCache.get(configName);
            } else {
                byte[] data = null;

                // Inline data on the request, when present, is decoded for every configName
                // instead of reading a record.
                if (this.fileset.getData() != null) {
                    data = this.fileset.getData();
                } else {
                    data = this.readRecordBytes(configName);
                }

                config = this.unpackConfig(data);
            }

            // Under option 6, or for a non-cacheable fileset, nothing is cached, so each call
            // decodes again.
            if ((SdkFlags.enableOption6 == false)
                    && this.fileset.isCacheable()) {
                this.configCache.put(configName, config);
            }

            String encoding = null;

            // The fileset's own encoding takes precedence over the SDK-wide default.
            if (this.fileset.getEncoding() != null) {
                encoding = this.fileset.getEncoding();
            } else {
                encoding = NbInternal.getInstance().getEncoding();
            }

            ResultWrapper wrapper = new ResultWrapper(config, encoding);

            return wrapper;
        } catch (Exception exception) {
            // Every exception raised in the steps above is reported as this same error.
            throw new NetworkErrorException("Not a config fileset");
        }
    }

    public final boolean hasValidRecord() {
        return this.recordIndex.loaded;
    }

    /**
     * Index of the files in this fileset, kept in the store as one serialized record. It holds a
     * reload flag, the manifest version it was built from, and one header (name, offset, length,
     * size) per file.
     */
    final class RecordIndex {
        Vector fileHeaders;
        private long storedVersion;
        boolean needsReload;

        private LocalFileset owner = LocalFileset.this;
        /**
         * The manifest version, or 0 when there is no manifest; it is -1 after reset, which keeps
         * loadRecords from writing.
         */
        private long currentVersion;
        /**
         * Set once the stored record has been processed or rewritten; reset leaves it unchanged,
         * and hasValidRecord reports it.
         */
        boolean loaded;

        RecordIndex() {
            this.reset();

            try {
                RecordStore2 store = this.owner.openNimStore();

                try {
                    this.currentVersion = (this.owner.rawFileset != null)
                        ? this.owner.rawFileset.version
                        : 0;

                    this.owner.recordDirty = false;

                    int recordCount = store.getRecordCount();

                    if (recordCount < 0) {
                        throw new SdkException2("error while reading record");
                    }

                    if (recordCount > 0) {
                        // Only the last record is parsed, and its headers are appended to the
                        // empty list made by reset.
                        this.parseRecord(store.readRecord(recordCount));
                    }

                    // With a manifest, the cache is marked valid and the store dirty in three
                    // cases: an empty store, a single record of another version, or several
                    // records whose stored version is not above the current one. A single matching
                    // record is valid and kept. Several records with a newer stored version are
                    // invalid and kept. For example, manifest version 7 against one record of
                    // version 5 is valid and dirty, so the store is rebuilt at version 7.
                    if ((this.owner.rawFileset != null)
                            && (this.currentVersion > 0)) {
                        if (recordCount == 0) { // Empty store
                            this.updateFlags(true, true);
                        } else if (recordCount == 1) { // Good or outdated store
                            if (this.currentVersion != this.storedVersion) {
                                this.updateFlags(true, true);
                            } else {
                                this.updateFlags(true, false);
                            }
                        } else if (recordCount > 1) { // Bad store
                            if (this.currentVersion >= this.storedVersion) {
                                this.updateFlags(true, true);
                            } else {
                                this.updateFlags(false, false);
                            }
                        }
                    } else {
                        // Without a manifest, or with version 0, the cache is never valid. With at
                        // most one record the parsed headers are discarded, while with several the
                        // last record's headers stay in use.
                        if (recordCount <= 1) { // Empty or bad store
                            this.reset();
                        }

                        this.updateFlags(false, false);
                    }

                    this.fileHeaders.trimToSize();
                    this.loaded = true;
                } finally {
                    store.close();
                }

                // Rebuild: any open nimStore is closed, the store at the fileset URL is deleted
                // and reopened, and loadRecords writes one fresh index record.
                if (this.owner.recordDirty) {
                    if (this.owner.nimStore != null) {
                        this.owner.nimStore.close();
                    }

                    RecordStore2.deleteStore(this.owner.filesetUrl);
                    RecordStore2 newStore = this.owner.openNimStore();

                    try {
                        this.loadRecords(newStore);
                    } finally {
                        newStore.close();
                    }
                }
            } catch (SdkException2 exception) {
                this.reset();
            } catch (IOException ioexception) {
                this.reset();
            }
        }

        /**
         * Writes a new index from a manifest with a positive version. Each file gets its record
         * name, or its file name when the record name is empty, with offsets counting from 1,
         * length 0 and the manifest size. The index is serialized and written as one record; a
         * serialization failure is logged and resets the index.
         */
        private void loadRecords(RecordStore2 store)
            throws SdkException2 {
            try {
                if ((this.owner.rawFileset != null)
                        && (this.currentVersion > 0)) {
                    this.fileHeaders.removeAllElements();

                    int offset = 1;

                    for (int i = 0; i < this.owner.rawFileset.fileCount; i++) {
                        String name = ((this.owner.rawFileset.recordNames[i]
                                .equals(""))
                                ? this.owner.rawFileset.fileNames[i]
                                : this.owner.rawFileset.recordNames[i]);

                        this.fileHeaders.addElement(new CacheEntryHeader(name,
                                offset++, 0, this.owner.rawFileset.fileSizes[i]));
                    }

                    this.needsReload = false;
                    this.storedVersion = this.currentVersion;

                    byte[] recordBytes = null;

                    try {
                        recordBytes = this.serializeRecord();
                    } catch (IOException exception) {
                        throw new NetworkErrorException(exception.getMessage());
                    }

                    store.writeRecord(recordBytes, 0, recordBytes.length);
                    this.loaded = true;
                }
            } catch (NetworkErrorException exception) {
                if (SdkFlags.DEBUG) {
                    ErrorReporter.log(exception.getMessage(),
                        16384L, (byte) 1);
                }

                this.reset();
            }
        }

        private void parseRecord(byte[] recordBytes)
            throws IOException {
            // Null or empty record bytes are rejected as a read error before any decoding.
            if ((recordBytes == null) || (recordBytes.length <= 0)) {
                throw new SdkException2("error while reading record");
            }

            DataInputStream stream = new DataInputStream(new ByteArrayInputStream(
                        recordBytes));

            try {
                this.readRecord(stream);
            } finally {
                stream.close();
            }
        }

        /**
         * Returns the index to its unbuilt state; currentVersion -1 keeps loadRecords from writing
         * until the constructor sets a version.
         */
        private void reset() {
            this.needsReload = true;
            this.storedVersion = -1;
            this.fileHeaders = new Vector();
            this.currentVersion = -1;
        }

        /**
         * cacheValid can only become true for a cacheable manifest; without a manifest, only the
         * dirty flag changes.
         */
        private void updateFlags(boolean valid, boolean dirty) {
            this.owner.recordDirty = dirty;

            if (this.owner.rawFileset != null) {
                this.owner.rawFileset.cacheValid = (this.owner.rawFileset.cacheable
                    && valid);
            }
        }

        /**
         * Layout: boolean needsReload, long storedVersion, int count, then for each header a UTF
         * name followed by int offset, length and size. readRecord must read back in the same
         * order.
         */
        private byte[] serializeRecord()
            throws IOException {
            java.io.ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            java.io.DataOutputStream dataOutputStream = new DataOutputStream(byteArrayOutputStream);

            try {
                dataOutputStream.writeBoolean(this.needsReload);
                dataOutputStream.writeLong(this.storedVersion);
                dataOutputStream.writeInt(this.fileHeaders.size());

                Enumeration headers = this.fileHeaders.elements();

                while (headers.hasMoreElements()) {
                    CacheEntryHeader eachHeader = (CacheEntryHeader) headers
                        .nextElement();

                    dataOutputStream.writeUTF(eachHeader.name);
                    dataOutputStream.writeInt(eachHeader.offset);
                    dataOutputStream.writeInt(eachHeader.length);
                    dataOutputStream.writeInt(eachHeader.size);
                }

                return byteArrayOutputStream.toByteArray();
            } finally {
                try {
                    dataOutputStream.close();
                } catch (IOException ioexception) {
                    // ignore
                }

                try {
                    byteArrayOutputStream.close();
                } catch (IOException ioexception) {
                    // ignore
                }
            }
        }

        /**
         * Appends to the current header list, so it relies on the empty list made by reset; each
         * header is read by CacheEntryHeader's stream constructor.
         */
        private void readRecord(DataInputStream dataInputStream)
            throws IOException {
            this.needsReload = dataInputStream.readBoolean();
            this.storedVersion = dataInputStream.readLong();

            int count = dataInputStream.readInt();

            for (int i = 0; i < count; i++) {
                this.fileHeaders.addElement(new CacheEntryHeader(
                        dataInputStream));
            }
        }
    }
}
