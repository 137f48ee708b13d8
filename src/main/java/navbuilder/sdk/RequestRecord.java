/*
 * Holds one typed record and converts it to and from a compact binary form with DataOutputStream
 * and DataInputStream. Every encoding starts with a 21-byte header: a type byte, an int id, and
 * two longs for createdAt and updatedAt. The type byte then selects which fields follow, and
 * toBytes and fromBytes walk the same branches in the same order using the paired site, filter,
 * route, tile and extras helpers. Some layouts carry extra fields only when NbInternal reports a
 * mode above 5. Bytes must therefore be read under the mode they were written with, or every later
 * read falls out of step.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

/**
 * Only the fields belonging to a record's type are written and read. The rest keep their Java
 * defaults, so their getters return null or zero after decoding.
 */
public final class RequestRecord {

    /**
     * Packed position bytes for type 13 records, filled by setWifiList or readTiles. writeTiles
     * reads its length without a null check, so a type 13 record needs it set before toBytes,
     * otherwise toBytes reports the exception and returns null.
     */
    private byte[] wifiData;
    /**
     * Serialized only for type 9 records, between count and state.
     */
    private int icon;
    /**
     * timeDelta, count, duration and score are shared by types 8 and 9, while type 7 uses only
     * timeDelta. They are written in the order the matching branch of toBytes lists them.
     */
    private long timeDelta;
    private int count;
    private int duration;
    private float score;
    /**
     * The place carried by the nine single-place types (2, 3, 4, 5, 6, 11, 12, 18, 19).
     */
    private PoiRecord singleSite;
    /**
     * fromSite and toSite are used only by type 7, which writes from before to, and both must be
     * non-null for toBytes to succeed.
     */
    private PoiRecord fromSite;
    private PoiRecord toSite;
    /**
     * Type 7 only; written after timeDelta and before the two sites.
     */
    private String reason;
    /**
     * Type 9 only; a null state is written as an empty string and so decodes as "".
     */
    private String state;
    /**
     * label and tag belong to type 1 and are serialized only when the mode is above 5.
     */
    private String label;
    /**
     * scheme and filters are always part of a type 1 record, whatever the mode.
     */
    private String scheme;
    private FilterList filters;
    private String tag;
    private int rank;
    /**
     * Type 10 only; written through writeRoute.
     */
    private TripSummary route;
    /**
     * Type 1, mode above 5 only; a presence flag precedes the two doubles, so null round-trips as
     * null.
     */
    private GeoPoint location;
    /**
     * Type 9 extras as KeyValue pairs. An empty vector is written as count 0 and reads back as
     * null, not as an empty vector.
     */
    private Vector infoList;
    /**
     * Discriminator for the body layout; values not handled in toBytes and fromBytes give a
     * header-only record.
     */
    private byte type;
    private long createdAt;
    private int id;
    private long updatedAt;
    /**
     * detailBlock, placeBlock, geoBlock and routeBlock belong to types 14 to 17, and their bytes
     * are produced and consumed by those classes' own read and write methods.
     */
    private DetailBlock detailBlock;
    private RecordEntry placeBlock;
    private NavInvocationEvent geoBlock;
    private CouponActionEvent routeBlock;
    /**
     * Type 1, mode above 5 only; stored as a description plus a length-prefixed byte array.
     */
    private CacheEntry requestIcon;
    /**
     * Type 13 scan results; each is serialized as five fields followed by its key/value pairs.
     */
    private WifiScanResult[] wifiList;
    /**
     * Type 20 only; decoded from five consecutive strings.
     */
    private BuildInfo categoryInfo;

    /**
     * When the logging flag is on, both timestamps are narrowed to int by keeping their low 32
     * bits, so 4294967297L is logged as 1. fromBytes calls this constructor and then logs again
     * with 9 once the body is read, so a decoded record produces two log entries.
     */
    public RequestRecord(byte type, int id, long createdAt, long updatedAt) {
        this.type = type;
        this.id = id;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        if (SdkFlags.enableOption4) {
            int createdAtAsInt = (int) createdAt;
            int updatedAtAsInt = (int) updatedAt;
            TrafficLog.logRasterTile(id, createdAtAsInt, updatedAtAsInt, type, (byte) 1);
        }
    }

    /**
     * Reads a site in exactly the order writeSite writes it: three flags, id, rank, an optional
     * primary blob, then, above mode 5, name, index and an optional secondary blob. Each blob is a
     * description string, an int length and that many bytes.
     */
    private static PoiRecord readSite(DataInputStream stream) throws IOException {
        PoiRecord site = new PoiRecord();
        // Read basic fields present in all modes
        site.setEnabled(stream.readBoolean());
        site.setMarked(stream.readBoolean());
        site.setEnhancedPOI(stream.readBoolean());
        site.setId(stream.readUTF());
        site.setRank(stream.readInt());

        // A false flag means no blob bytes follow; the next field is read straight after it.
        boolean hasPrimaryData = stream.readBoolean();
        if (hasPrimaryData) {
            String desc = stream.readUTF();
            int len = stream.readInt();
            byte[] data = new byte[len];
            stream.read(data);
            NamedByteBlob primaryData = new NamedByteBlob(desc, data);
            site.setPrimaryData(primaryData);
        }

        // The mode is taken from NbInternal at decode time, not from the bytes, so it has to equal
        // the mode used when writeSite produced them.
        int mode = NbInternal.getInstance().getMode();
        if (mode > 5) {
            String name = stream.readUTF();
            site.setName(name);
            int index = stream.readInt();
            site.setIndex(index);

            boolean hasSecondaryData = stream.readBoolean();
            if (hasSecondaryData) {
                String desc = stream.readUTF();
                int len = stream.readInt();
                byte[] data = new byte[len];
                stream.read(data);
                NamedBytes secondaryData = new NamedBytes(desc, data);
                site.setSecondaryData(secondaryData);
            }
        }
        return site;
    }

    /**
     * Mirrors writeFilters: a label, a count, then for each filter its key, value, extra, type and
     * enabled flag. A count of zero or less reads nothing more and returns an empty SearchFilter.
     */
    private static FilterList readFilters(DataInputStream stream) throws IOException {
        String filterDesc = stream.readUTF();
        FilterList filterList = new SearchFilter(filterDesc);
        int count = stream.readInt();

        for (int i = 0; i < count; i++) {
            String key = stream.readUTF();
            String value = stream.readUTF();
            KeyValue filter = new KeyValue(key, value);

            String extra = stream.readUTF();
            filter.setExtra(extra);

            // The fourth string is the filter's type; reusing the variable keeps the read order
            // identical to writeFilters.
            extra = stream.readUTF();
            filter.setType(extra);

            boolean isEnabled = stream.readBoolean();
            filter.setEnabled(isEnabled);

            filterList.addFilter(filter);
        }

        return filterList;
    }

    /**
     * Mirrors writeRoute field for field. After the length-prefixed data comes an item count and
     * each item as its own length-prefixed array. For example, two items of 3 and 5 bytes take 4 +
     * (4 + 3) + (4 + 5) = 20 bytes.
     */
    private static TripSummary readRoute(DataInputStream stream) throws IOException {
        TripSummary summary = new TripSummary();

        long startTime = stream.readLong();
        summary.setStartTime(startTime);

        String version = stream.readUTF();
        summary.setVersion(version);

        long endTime = stream.readLong();
        summary.setEndTime(endTime);

        double distance = stream.readDouble();
        summary.setDistance(distance);

        double duration = stream.readDouble();
        summary.setDuration(duration);

        int dataLen = stream.readInt();
        byte[] data = new byte[dataLen];
        stream.read(data);
        summary.setData(data);

        int itemCount = stream.readInt();
        Vector patterns = new Vector();

        for (int i = 0; i < itemCount; i++) {
            int itemLen = stream.readInt();
            byte[] itemData = new byte[itemLen];
            stream.read(itemData);
            patterns.addElement(itemData);
        }

        summary.setItems(patterns);
        return summary;
    }

    /**
     * Counterpart of writeTiles. It assigns wifiData and wifiList on the record directly rather
     * than returning a value, and reads the packed bytes first, then the scan-result count.
     */
    private static void readTiles(RequestRecord record, DataInputStream stream) throws IOException {
        int dataLen = stream.readInt();
        byte[] tileData = new byte[dataLen];
        stream.read(tileData);
        record.wifiData = tileData;

        int listLen = stream.readInt();
        WifiScanResult[] wifiList = new WifiScanResult[listLen];

        for (int i = 0; i < wifiList.length; i++) {
            String bssid = stream.readUTF();
            int signal = stream.readInt();
            long timestamp = stream.readLong();
            String ssid = stream.readUTF();
            int encryption = stream.readInt();

            WifiScanResult scanResult = new WifiScanResult(bssid, signal, timestamp, ssid, encryption);
            wifiList[i] = scanResult;

            Vector entries = new Vector();
            int entryCount = stream.readInt();

            for (int j = 0; j < entryCount; j++) {
                String extra = stream.readUTF();
                String value = stream.readUTF();
                KeyValue pair = new KeyValue(extra, value);
                entries.addElement(pair);
            }

            // Entries are attached only when at least one pair was read, so a result written with
            // zero entries comes back with its entries left unset.
            if (entries.size() > 0) {
                scanResult.setEntries(entries);
            }
        }

        record.wifiList = wifiList;
    }

    /**
     * writeUTF throws NullPointerException on null, so optional strings pass through here before
     * writing. A null therefore round-trips as an empty string rather than null.
     */
    static String nonNull(String str) {
        return str == null ? "" : str;
    }

    /**
     * Counterpart of readSite; site must be non-null, and the field order here defines what
     * readSite expects.
     */
    private static void writeSite(DataOutputStream stream, PoiRecord site) throws IOException {
        stream.writeBoolean(site.isEnabled());
        stream.writeBoolean(site.isMarked());
        stream.writeBoolean(site.isEnhancedPOI());
        stream.writeUTF(nonNull(site.getId()));
        stream.writeInt(site.getRank());

        // Only a presence flag is written for a missing blob; when present, the description,
        // length and bytes follow in that order.
        CacheEntry primaryData = site.getPrimaryData();
        boolean hasData = primaryData != null;
        stream.writeBoolean(hasData);

        if (hasData) {
            String desc = primaryData.getDescription();
            desc = nonNull(desc);
            stream.writeUTF(desc);

            stream.writeInt(primaryData.getData().length);
            stream.write(primaryData.getData());
        }

        // This mode check must give the same answer when the bytes are later decoded, since
        // readSite makes the identical test.
        if (NbInternal.getInstance().getMode() > 5) {
            String name = site.getName();
            name = nonNull(name);
            stream.writeUTF(name);
            stream.writeInt(site.getIndex());

            CacheEntry secondaryData = site.getSecondaryData();
            hasData = secondaryData != null;
            stream.writeBoolean(hasData);

            if (hasData) {
                String desc = secondaryData.getDescription();
                desc = nonNull(desc);
                stream.writeUTF(desc);

                stream.writeInt(secondaryData.getData().length);
                stream.write(secondaryData.getData());
            }
        }
    }

    /**
     * filterList must be non-null. The count is written once up front and then exactly that many
     * filters follow, each with four null-guarded strings and a flag.
     */
    private static void writeFilters(DataOutputStream stream, FilterList filterList) throws IOException {
        String filterDesc = filterList.getLabel();
        filterDesc = nonNull(filterDesc);
        stream.writeUTF(filterDesc);

        int count = filterList.getFilterCount();
        stream.writeInt(count);

        for (int i = 0; i < count; i++) {
            KeyValue filter = filterList.getFilter(i);

            String key = filter.getKey();
            key = nonNull(key);
            stream.writeUTF(key);

            String value = filter.getValue();
            value = nonNull(value);
            stream.writeUTF(value);

            String extra = filter.getExtra();
            extra = nonNull(extra);
            stream.writeUTF(extra);

            String type = filter.getType();
            type = nonNull(type);
            stream.writeUTF(type);

            boolean isEnabled = filter.isEnabled();
            stream.writeBoolean(isEnabled);
        }
    }

    /**
     * A null vector writes count 0, which readExtras turns back into a null infoList. Keys and
     * values are not passed through nonNull, so each element must be a KeyValue with non-null
     * strings.
     */
    private static void writeExtras(DataOutputStream stream, Vector extras) throws IOException {
        if (extras == null) {
            stream.writeInt(0);
            return;
        }

        int count = extras.size();
        stream.writeInt(count);

        for (int i = 0; i < count; i++) {
            KeyValue pair = (KeyValue) extras.elementAt(i);

            String key = pair.getKey();
            stream.writeUTF(key);

            String value = pair.getValue();
            stream.writeUTF(value);
        }
    }

    /**
     * summary, its data array and its item vector must all be non-null, and every item must be a
     * byte array. The order matches readRoute.
     */
    private static void writeRoute(DataOutputStream stream, TripSummary summary) throws IOException {
        long startTime = summary.getStartTime();
        stream.writeLong(startTime);

        String version = summary.getVersion();
        version = nonNull(version);
        stream.writeUTF(version);

        long endTime = summary.getEndTime();
        stream.writeLong(endTime);

        double distance = summary.getDistance();
        stream.writeDouble(distance);

        double duration = summary.getDuration();
        stream.writeDouble(duration);

        stream.writeInt(summary.getData().length);
        stream.write(summary.getData());

        Vector patterns = summary.getItems();
        int itemCount = patterns.size();
        stream.writeInt(itemCount);

        for (int i = 0; i < itemCount; i++) {
            byte[] itemData = (byte[]) patterns.elementAt(i);
            stream.writeInt(itemData.length);
            stream.write(itemData);
        }
    }

    /**
     * Uses this record's wifiData and wifiList, which both must be set. For each result it writes
     * bssid, signal, time delta, SSID and one more int, then its pairs.
     */
    private void writeTiles(DataOutputStream stream) throws IOException {
        stream.writeInt(this.wifiData.length);
        stream.write(this.wifiData);
        stream.writeInt(this.wifiList.length);

        for (int i = 0; i < this.wifiList.length; i++) {
            String bssid = this.wifiList[i].getBssid();
            stream.writeUTF(bssid);

            int signal = this.wifiList[i].getSignalStrength();
            stream.writeInt(signal);

            long timestamp = this.wifiList[i].getTimeDelta();
            stream.writeLong(timestamp);

            String ssid = this.wifiList[i].getSSID();
            stream.writeUTF(ssid);

            int encryption = this.wifiList[i].getSignalLevel();
            stream.writeInt(encryption);

            // Null networks are written as count 0, so the pair loop below never dereferences the
            // vector.
            Vector entries = this.wifiList[i].getNetworks();
            int entryCount;
            if (entries != null) {
                entryCount = entries.size();
            } else {
                entryCount = 0;
            }
            stream.writeInt(entryCount);

            for (int j = 0; j < entryCount; j++) {
                KeyValue pair = (KeyValue) entries.elementAt(j);
                String key = pair.getKey();
                stream.writeUTF(key);
                String value = pair.getValue();
                stream.writeUTF(value);
            }
        }
    }

    /**
     * Decodes bytes produced by toBytes under the same mode. If the 21-byte header cannot be read
     * it returns null. If a later read fails, the exception goes to ErrorReporter and the partly
     * filled record is still returned. Unknown type values yield a record holding only the header
     * fields.
     */
    public static RequestRecord fromBytes(byte[] data) {
        ByteArrayInputStream bais = new ByteArrayInputStream(data);
        DataInputStream dis = new DataInputStream(bais);
        RequestRecord record = null;

        try {
            byte type = dis.readByte();
            int id = dis.readInt();
            long createdAt = dis.readLong();
            long updatedAt = dis.readLong();

            record = new RequestRecord(type, id, createdAt, updatedAt);

            // These record types carry a single place
            if (type == 2 || type == 6 || type == 5 || type == 3
                    || type == 4 || type == 11 || type == 19
                    || type == 18 || type == 12) {
                record.singleSite = readSite(dis);
            } else if (type == 8) {
                // Type 8 body: time delta, count, duration, then score.
                record.timeDelta = dis.readLong();
                record.count = dis.readInt();
                record.duration = dis.readInt();
                record.score = dis.readFloat();
            } else if (type == 7) {
                // Type 7 body: time delta, reason, then the from and to sites.
                record.timeDelta = dis.readLong();
                record.reason = dis.readUTF();
                record.fromSite = readSite(dis);
                record.toSite = readSite(dis);
            } else if (type == 9) {
                // Type 9 adds icon and state to the type 8 fields and ends with the extras list,
                // matching the order in toBytes.
                record.timeDelta = dis.readLong();
                record.count = dis.readInt();
                record.icon = dis.readInt();
                record.state = dis.readUTF();
                record.duration = dis.readInt();
                record.score = dis.readFloat();
                readExtras(dis, record);
            } else if (type == 1) {
                record.scheme = dis.readUTF();
                record.filters = readFilters(dis);

                // Same mode gate as toBytes; tag, location, label and icon exist in the bytes only
                // above mode 5.
                int mode = NbInternal.getInstance().getMode();
                if (mode > 5) {
                    record.tag = dis.readUTF();

                    boolean hasLocation = dis.readBoolean();
                    if (hasLocation) {
                        double lat = dis.readDouble();
                        double lon = dis.readDouble();
                        record.location = new GeoPoint(lat, lon);
                    }

                    // The icon flag is read before the label, but its payload comes after it,
                    // which is the order toBytes writes them.
                    boolean hasRequestIcon = dis.readBoolean();
                    record.label = dis.readUTF();
                    if (hasRequestIcon) {
                        String desc = dis.readUTF();
                        int len = dis.readInt();
                        byte[] iconData = new byte[len];
                        dis.read(iconData);
                        record.requestIcon = new NamedBytes(desc, iconData);
                    }
                }
            } else if (type == 10) {
                record.route = readRoute(dis);
            } else if (type == 13) {
                readTiles(record, dis);
            } else if (type == 14) {
                record.detailBlock = DetailBlock.readFrom(dis);
            } else if (type == 15) {
                record.placeBlock = RecordEntry.readFrom(dis);
            } else if (type == 16) {
                record.geoBlock = NavInvocationEvent.read(dis);
            } else if (type == 17) {
                record.routeBlock = CouponActionEvent.readFrom(dis);
            } else if (type == 20) {
                // Type 20 body is five strings passed to BuildInfo in read order; the writing side
                // is BuildInfo.writeTo, whose order must match this one.
                String verificationText = dis.readUTF();
                String countryCode = dis.readUTF();
                String placeCenter = dis.readUTF();
                String info1 = dis.readUTF();
                String info2 = dis.readUTF();

                record.categoryInfo = new BuildInfo(verificationText, countryCode,
                        placeCenter, info1, info2);
            }

            // Second log entry for the decoded record, tagged 9, after the one the constructor
            // wrote with 1.
            if (SdkFlags.enableOption4) {
                TrafficLog.logRasterTile(id, (int) createdAt, (int) updatedAt, type, (byte) 9);
            }

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        } finally {
            // Close failures are ignored because decoding has already finished by this point.
            try {
                dis.close();
                bais.close();
            } catch (IOException ex) {}
        }
        return record;
    }

    /**
     * A count of zero or less leaves infoList null. This is how an empty or null list written by
     * writeExtras decodes.
     */
    private static void readExtras(DataInputStream stream, RequestRecord record) throws IOException {
        int count = stream.readInt();
        Vector extras = null;

        if (count > 0) {
            extras = new Vector();

            for (int i = 0; i < count; i++) {
                String key = stream.readUTF();
                String value = stream.readUTF();
                KeyValue pair = new KeyValue(key, value);
                extras.addElement(pair);
            }
        }

        record.infoList = extras;
    }

    /**
     * Builds the header and the type-specific body in one pass. Any exception, such as a null site
     * for a single-place type or a null route for type 10, is passed to ErrorReporter and makes
     * the result null.
     */
    public final byte[] toBytes() {
        byte[] result = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);

        try {
            dos.writeByte(this.type);
            dos.writeInt(this.id);
            dos.writeLong(this.createdAt);
            dos.writeLong(this.updatedAt);

            // This type list must stay identical to the one in fromBytes, or a single-place record
            // would decode with a different layout.
            if (this.type == 2 || this.type == 6 || this.type == 5 || this.type == 3
                    || this.type == 4 || this.type == 11 || this.type == 19
                    || this.type == 18 || this.type == 12) {
                writeSite(dos, this.singleSite);
            } else if (this.type == 8) {
                dos.writeLong(this.timeDelta);
                dos.writeInt(this.count);
                dos.writeInt(this.duration);
                dos.writeFloat(this.score);
            } else if (this.type == 7) {
                dos.writeLong(this.timeDelta);
                // Null reason and state become empty strings so writeUTF does not throw.
                String reason = nonNull(this.reason);
                dos.writeUTF(reason);
                writeSite(dos, this.fromSite);
                writeSite(dos, this.toSite);
            } else if (this.type == 9) {
                dos.writeLong(this.timeDelta);
                dos.writeInt(this.count);
                dos.writeInt(this.icon);
                String state = nonNull(this.state);
                dos.writeUTF(state);
                dos.writeInt(this.duration);
                dos.writeFloat(this.score);
                writeExtras(dos, this.infoList);
            } else if (this.type == 1) {
                String scheme = nonNull(this.scheme);
                dos.writeUTF(scheme);
                writeFilters(dos, this.filters);

                // The mode is read again at write time; it decides whether the tag, location, icon
                // and label fields are emitted.
                int mode = NbInternal.getInstance().getMode();
                if (mode > 5) {
                    String tag = nonNull(this.tag);
                    dos.writeUTF(tag);

                    boolean hasLocation = this.location != null;
                    dos.writeBoolean(hasLocation);
                    if (hasLocation) {
                        double lat = this.location.latitude;
                        double lon = this.location.longitude;
                        dos.writeDouble(lat);
                        dos.writeDouble(lon);
                    }

                    // The icon presence flag is written before the label and its payload after it,
                    // mirroring the read order in fromBytes.
                    boolean hasRequestIcon = this.requestIcon != null;
                    dos.writeBoolean(hasRequestIcon);

                    String label = nonNull(this.label);
                    dos.writeUTF(label);

                    if (hasRequestIcon) {
                        String desc = this.requestIcon.getDescription();
                        desc = nonNull(desc);
                        dos.writeUTF(desc);

                        dos.writeInt(this.requestIcon.getData().length);
                        dos.write(this.requestIcon.getData());
                    }
                }
            } else if (this.type == 10) {
                writeRoute(dos, this.route);
            } else if (this.type == 13) {
                writeTiles(dos);
            } else if (this.type == 14) {
                DetailBlock.writeTo(dos, this.detailBlock);
            } else if (this.type == 15) {
                RecordEntry.writeTo(dos, this.placeBlock);
            } else if (this.type == 16) {
                NavInvocationEvent.write(dos, this.geoBlock);
            } else if (this.type == 17) {
                CouponActionEvent.writeTo(dos, this.routeBlock);
            } else if (this.type == 20) {
                BuildInfo.writeTo(dos, this.categoryInfo);
            }

            // Flush before toByteArray so no bytes held by the data stream are missing from the
            // result.
            dos.flush();
            result = baos.toByteArray();

        } catch (Exception ex) {
            ErrorReporter.report(ex);
        } finally {
            try {
                dos.close();
            } catch (IOException ex) {}
            try {
                baos.close();
            } catch (IOException ex) {}
        }

        return result;
    }

    public final void setLocation(GeoPoint location) {
        this.location = location;
    }

    public final void setFromSite(PoiRecord site) {
        this.fromSite = site;
    }

    public final void setFilters(FilterList filters) {
        this.filters = filters;
    }

    public final void setToSite(PoiRecord site) {
        this.toSite = site;
    }

    public final void setReason(String reason) {
        this.reason = reason;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final void setLabel(String label) {
        this.label = label;
    }

    public final int getDuration() {
        return duration;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setTag(String tag) {
        this.tag = tag;
    }

    public final void setIcon(int icon) {
        this.icon = icon;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setRequestIcon(CacheEntry icon) {
        this.requestIcon = icon;
    }

    public final void setGeoBlock(NavInvocationEvent block) {
        this.geoBlock = block;
    }

    public final void setRouteBlock(CouponActionEvent block) {
        this.routeBlock = block;
    }

    /**
     * The position is packed into bytes here, at set time, as the "packed" data of its gps
     * element. The array of results is stored as given.
     */
    public final void setWifiList(CellGroup position, WifiScanResult[] wifiResults) {
        byte[] data = LocationUtil.toXml(position).getAttachment("packed");
        this.wifiData = data;
        this.wifiList = wifiResults;
    }

    public final String getLabel() {
        return label;
    }

    public final FilterList getFilters() {
        return filters;
    }

    public final int getId() {
        return id;
    }

    public final int getStartTime() {
        return icon;
    }

    public final long getCreatedAt() {
        return createdAt;
    }

    public final int getRank() {
        return rank;
    }

    public final CacheEntry getRequestIcon() {
        return requestIcon;
    }

    public final String getTag() {
        return tag;
    }

    public final String getScheme() {
        return scheme;
    }

    public final String getReason() {
        return reason;
    }

    public final void setTimeDelta(long timeDelta) {
        this.timeDelta = timeDelta;
    }

    public final long getTimeDelta() {
        return timeDelta;
    }

    public final String getState() {
        return state;
    }

    public final float getScore() {
        return score;
    }

    public final void setInfoList(Vector infoList) {
        this.infoList = infoList;
    }

    public final int getCount() {
        return count;
    }

    public final Vector getInfoList() {
        return infoList;
    }

    public final PoiRecord getSingleSite() {
        return singleSite;
    }

    public final void setScore(float score) {
        this.score = score;
    }

    public final void setState(String state) {
        this.state = state;
    }

    public final void setDuration(int duration) {
        this.duration = duration;
    }

    /**
     * Two records that both hold a placeBlock are equal when those blocks are equal. Otherwise
     * Object identity decides, so two separate decodings of the same bytes without a placeBlock
     * are unequal.
     */
    @Override
    public final boolean equals(Object other) {
        if (other instanceof RequestRecord) {
            RequestRecord otherRecord = (RequestRecord) other;
            if (this.placeBlock != null && otherRecord.placeBlock != null) {
                return this.placeBlock.equals(otherRecord.placeBlock);
            } else {
                return super.equals(other);
            }
        }
        return false;
    }

    public final long getUpdatedAt() {
        return updatedAt;
    }

    public final byte getType() {
        return type;
    }

    public final PoiRecord getFromSite() {
        return fromSite;
    }

    public final PoiRecord getToSite() {
        return toSite;
    }

    public final TripSummary getRoute() {
        return route;
    }

    public final GeoPoint getLocation() {
        return location;
    }

    public final byte[] getWifiData() {
        return wifiData;
    }

    public final WifiScanResult[] getWifiList() {
        return wifiList;
    }

    public final DetailBlock getDetailBlock() {
        return detailBlock;
    }

    public final RecordEntry getPlaceBlock() {
        return placeBlock;
    }

    public final NavInvocationEvent getGeoBlock() {
        return geoBlock;
    }

    public final CouponActionEvent getRouteBlock() {
        return routeBlock;
    }

    public final BuildInfo getCategoryInfo() {
        return categoryInfo;
    }
}
