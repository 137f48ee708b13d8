/*
 * Holds a set of integer counters plus an ordered list of unique string tags, and turns them into
 * a byte array and back. toBytes writes nine counters, then the tag list, then five more counters,
 * as big-endian ints and modified-UTF strings. fromBytes must read the same fields in the same
 * order, so a field added to one must be added at the same place in the other. countFor picks one
 * counter by a request record's type, and equals and hashCode compare objects by the values of
 * their counters and tags.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public final class AnalyticsData {

    private int startCount;
    private int stopCount;
    private int resumeCount;
    private int errorCount;
    private int primaryCount;
    private int secondaryCount;
    private int tertiaryCount;
    private int tapCount;
    private int scrollCount;
    private int searchCount;
    /**
     * Starts at 7 rather than 0. It is not part of the byte form, so an object from fromBytes
     * keeps 7 unless setFeatureCount is called, and countFor returns it for type 14.
     */
    private int featureCount = 7;
    private int zoomCount;
    private int maxCount;
    private int minCount;
    private int warmCount;
    private int normalCount;
    private int fastCount;
    private int accurateCount;
    /**
     * Filled only through addTag, which skips duplicates, so the vector keeps first-insertion
     * order; equals and toBytes both depend on that order, so the same tags added in another order
     * make unequal objects.
     */
    private Vector uniqueTags = new Vector();
    private long timestamp;
    private Vector itemList;

	@Override
	public final int hashCode() {
		// Sum of the fields equals compares, so equal objects hash alike.
		int h = 25;
		h += startCount;
		h += stopCount;
		h += resumeCount;
		h += errorCount;
		h += primaryCount;
		h += secondaryCount;
		h += tertiaryCount;
		h += tapCount;
		h += scrollCount;
		h += zoomCount;
		h += searchCount;
		h += fastCount;
		h += normalCount;
		h += warmCount;
		h += accurateCount;
		// Integer sums wrap on overflow without error, and a null tag vector adds 0.
		h += uniqueTags == null ? 0 : uniqueTags.hashCode();
		return h;
	}

    public final int getFastCount() {
		return fastCount;
	}

	public final int getNormalCount() {
		return normalCount;
	}

	public final int getWarmCount() {
		return warmCount;
	}

	public final int getAccurateCount() {
		return accurateCount;
	}

	@Override
	public final boolean equals(Object o) {
        if (!(o instanceof AnalyticsData))
            return false;
        AnalyticsData e = (AnalyticsData) o;
        // Compares fifteen counters and the tag vector; featureCount, maxCount, minCount,
        // timestamp and itemList take no part, so objects that differ only there are equal.
        if (startCount == e.startCount && stopCount == e.stopCount
                && resumeCount == e.resumeCount
                && primaryCount == e.primaryCount && secondaryCount == e.secondaryCount
                && tertiaryCount == e.tertiaryCount && tapCount == e.tapCount
                && scrollCount == e.scrollCount
				&& fastCount == e.fastCount
				&& warmCount == e.warmCount
				&& normalCount == e.normalCount && searchCount == e.searchCount
				&& accurateCount == e.accurateCount && errorCount == e.errorCount
				&& zoomCount == e.zoomCount
                && uniqueTags.equals(e.uniqueTags)) {
            return true;
        } else
            return false;
    }

	public final int getStartCount() {
		return startCount;
	}

	public final int getStopCount() {
		return stopCount;
	}

	public final int getResumeCount() {
		return resumeCount;
	}

	public final int getErrorCount() {
		return errorCount;
	}

	public final int getSecondaryCount() {
		return secondaryCount;
	}

	public final int getTertiaryCount() {
		return tertiaryCount;
	}


	public final int getSearchCount() {
		return searchCount;
	}


	public final int getZoomCount() {
		return zoomCount;
	}

	public final int getMaxCount() {
		return maxCount;
	}

	public final Vector getItemList() {
		return itemList;
	}

	public final void setStartCount(int startCount) {
		this.startCount = startCount;
	}

	public final void setStopCount(int stopCount) {
		this.stopCount = stopCount;
	}

	public final void setResumeCount(int resumeCount) {
		this.resumeCount = resumeCount;
	}

	public final void setErrorCount(int errorCount) {
		this.errorCount = errorCount;
	}

	public final void setPrimaryCount(int primaryCount) {
		this.primaryCount = primaryCount;
	}

	public final void setSecondaryCount(int secondaryCount) {
		this.secondaryCount = secondaryCount;
	}

	public final void setTertiaryCount(int tertiaryCount) {
		this.tertiaryCount = tertiaryCount;
	}

	public final void setTapCount(int tapCount) {
		this.tapCount = tapCount;
	}

	public final void setScrollCount(int scrollCount) {
		this.scrollCount = scrollCount;
	}

	public final void setSearchCount(int searchCount) {
		this.searchCount = searchCount;
	}

	/**
	 * Picks one counter by record.getType(). Types 1-6, 11, 12, 18 and 19 give primaryCount when
	 * the record's single site exists and is marked, else secondaryCount. Types 7-9 give
	 * tertiaryCount, 10 gives tapCount, 13 gives searchCount, 14 gives featureCount, 15 gives
	 * zoomCount, and any other type gives 0. For example, a type-12 record with no single site
	 * returns secondaryCount. The record must not be null.
	 */
	public final int countFor(RequestRecord record) {
		int ret = 0;
		switch (record.getType()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 11:
		case 12:
		case 18:
		case 19: {
			PoiRecord site = record.getSingleSite();
			if (site != null && site.isMarked()) {
				ret = primaryCount;
			} else
				ret = secondaryCount;
			break;
		}

		case 7:
		case 8:
		case 9:
			ret = tertiaryCount;
			break;

		case 10:
			ret = tapCount;
			break;

		case 13:
			ret = searchCount;
			break;
		case 14:
			ret = featureCount;
			break;

		case 15:
			ret = zoomCount;
			break;

		default:
			break;
		}
		return ret;
	}

	public final void setFastCount(int fastCount) {
		this.fastCount = fastCount;
	}

	public final void setNormalCount(int normalCount) {
		this.normalCount = normalCount;
	}

	public final void setWarmCount(int warmCount) {
		this.warmCount = warmCount;
	}

	public final void setAccurateCount(int accurateCount) {
		this.accurateCount = accurateCount;
	}

	public final void setFeatureCount(int featureCount) {
		this.featureCount = featureCount;
	}

	public final void setZoomCount(int zoomCount) {
		this.zoomCount = zoomCount;
	}

	public final void setMaxCount(int maxCount) {
		this.maxCount = maxCount;
	}

	public final void setMinCount(int minCount) {
		this.minCount = minCount;
	}

	public final void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public final void setItemList(Vector itemList) {
		this.itemList = itemList;
	}

	/**
	 * Vector.contains is a linear scan using equals, so adding a tag that is already present
	 * leaves the list unchanged.
	 */
	public final void addTag(String tags) {
		if (!uniqueTags.contains(tags))
			uniqueTags.addElement(tags);
	}

	/**
	 * Reads an int count, then that many UTF strings through addTag, so repeated strings in the
	 * stream collapse to one entry; a count of zero or less reads no strings.
	 */
	private static void readStrings(DataInputStream dis, AnalyticsData td)
			throws IOException {
		int size = dis.readInt();
		for (int i = 0; i < size; i++) {
			td.addTag(dis.readUTF());
		}
	}

	/**
	 * Writes the tag count as an int, then each tag as a two-byte length followed by its
	 * modified-UTF bytes; the cast holds because addTag only takes Strings.
	 */
	private void writeStrings(DataOutputStream dos) throws IOException {
		int size = uniqueTags.size();
		dos.writeInt(size);
		for (int i = 0; i < size; i++) {
			dos.writeUTF((String) uniqueTags.elementAt(i));
		}
	}

	/**
	 * A null buf fails when the stream is built, before the try, so that exception reaches the
	 * caller.
	 */
	public static AnalyticsData fromBytes(byte[] buf) {
		AnalyticsData td = null;
		ByteArrayInputStream bos = new ByteArrayInputStream(buf);
		DataInputStream dis = new DataInputStream(bos);
		try {
			// The object exists before any read, so a short or corrupt buffer is reported and the
			// fields read so far are returned, not null; for example, a buffer that ends after the
			// tags leaves searchCount through accurateCount at 0.
			td = new AnalyticsData();
			td.startCount = dis.readInt();
			td.stopCount = dis.readInt();
			td.resumeCount = dis.readInt();
			td.primaryCount = dis.readInt();
			td.secondaryCount = dis.readInt();
			td.tertiaryCount = dis.readInt();
			td.tapCount = dis.readInt();
			td.scrollCount = dis.readInt();
			td.zoomCount = dis.readInt();
			readStrings(dis, td);
			td.searchCount = dis.readInt();
			td.warmCount = dis.readInt();
			td.normalCount = dis.readInt();
			td.fastCount = dis.readInt();
			td.accurateCount = dis.readInt();
		} catch (Exception e) {
			ErrorReporter.report(e);
		} finally {
			try {
				dis.close();
				bos.close();
			} catch (IOException e) {
			}
		}
		return td;

	}

	public AnalyticsData() {
		super();
	}

	/**
	 * With no tags the result is 60 bytes: fourteen 4-byte counters plus the 4-byte tag count. On
	 * any failure the error is reported and null is returned.
	 */
	public final byte[] toBytes() {
		byte[] buf = null;
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		DataOutputStream dos = new DataOutputStream(bos);
		try {
			dos.writeInt(startCount);
			dos.writeInt(stopCount);
			dos.writeInt(resumeCount);
			dos.writeInt(primaryCount);
			dos.writeInt(secondaryCount);
			dos.writeInt(tertiaryCount);
			dos.writeInt(tapCount);
			dos.writeInt(scrollCount);
			dos.writeInt(zoomCount);
			writeStrings(dos);
			dos.writeInt(searchCount);
			dos.writeInt(warmCount);
			dos.writeInt(normalCount);
			dos.writeInt(fastCount);
			dos.writeInt(accurateCount);
			// Pushes any pending bytes into bos before its contents are copied.
			dos.flush();
			buf = bos.toByteArray();
		} catch (Exception e) {
			ErrorReporter.report(e);
		} finally {
			try {
				dos.close();
			} catch (IOException e) {
			}
			try {
				bos.close();
			} catch (IOException e) {
			}
		}
		return buf;
	}

	@Override
	public final String toString() {
		// Lists eleven values in an order that matches neither equals nor the byte form, so it is
		// meant for display only.
		String at = "Analytics:";
		StringBuffer sb = new StringBuffer(at);
		sb.append(startCount).append(",");
		sb.append(stopCount).append(",");
		sb.append(resumeCount).append(",");
		sb.append(primaryCount).append(",");
		sb.append(secondaryCount).append(",");
		sb.append(tertiaryCount).append(",");
		sb.append(tapCount).append(",");
		sb.append(searchCount).append(",");
		sb.append(featureCount).append(",");
		sb.append(zoomCount).append(",");
		sb.append(scrollCount);
		return sb.toString();
	}
}
