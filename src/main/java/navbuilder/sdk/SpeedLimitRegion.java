/*
 * Reads a speed limit region from an XML node: the limit, sign ids, and the start and end maneuver
 * indices and offsets it spans. While parsing, it selects each maneuver of that span on the route
 * provider. The nested SpeedZone parses a special speed zone node. Its static loader reads a
 * binary template library made of a 20-byte digest, a header table, and then length-prefixed
 * entries, each holding a template id and its argument strings.
 */
package navbuilder.sdk;

import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class SpeedLimitRegion {
  private final double speedLimit;
  private final String signId;
  private final String signIdHighlighted;
  private final int startManIndex;
  private final double startManOffset;
  private final int endManIndex;
  private final double endManOffset;

  public SpeedLimitRegion(XmlNode node, RouteProvider routeProvider) {
    this.speedLimit = XmlDoubles.getDouble(node, "speed-limit");
    this.signId = ResponseStrings.getString(node, "sign-id");
    this.signIdHighlighted = ResponseStrings.getString(node, "sign-id-highlighted");
    ResponseStrings.getString(node, "version");
    ResponseStrings.getString(node, "version-highlighted");
    ResponseStrings.getString(node, "dataset-id");
    this.startManIndex = (int)FieldReader.readLong(node, "start-maneuver-index");
    this.startManOffset = XmlDoubles.getDouble(node, "start-maneuver-offset");
    this.endManIndex = (int)FieldReader.readLong(node, "end-maneuver-index");
    this.endManOffset = XmlDoubles.getDouble(node, "end-maneuver-offset");
    // Only the first special-speed-zone child is parsed.
    Enumeration zones = node.getChildren("special-speed-zone");
    if (zones.hasMoreElements()) {
      new SpeedZone((XmlNode)zones.nextElement());
    }

    // The start maneuver is selected first, and the loop then selects each index after it up to
    // and including the end. With start 2 and end 5 it selects 2, then 3, 4 and 5. When start
    // equals end, only this first call selects; when end is below start, the loop does not run.
    routeProvider.selectManeuver(this.startManIndex);
    for (int i = this.startManIndex; i <= this.endManIndex; i++) {
      if ((i != this.startManIndex) && (i != this.endManIndex)) {
        routeProvider.selectManeuver(i);
      } else if ((i != this.startManIndex) || (i != this.endManIndex)) {
        if (i == this.endManIndex)
          routeProvider.selectManeuver(this.endManIndex);
      }
    }
    new EmptyHolder();
    new EmptyHolder();
  }

  @Override
  public final String toString() {
    StringBuffer buf = new StringBuffer();
    buf.append("SpeedLimitRegion [");
    buf.append("Speed Limit=").append(this.speedLimit).append(", ");
    buf.append("signId=").append(this.signId).append(", ");
    buf.append("signIdHighlighted=").append(this.signIdHighlighted).append(", ");
    buf.append("startManIndex=").append(this.startManIndex).append(", ");
    buf.append("startManOffset=").append(this.startManOffset).append(", ");
    buf.append("endManIndex=").append(this.endManIndex).append(", ");
    buf.append("endManOffset=").append(this.endManOffset).append(']');
    return buf.toString();
  }

  public static class SpeedZone {
    public SpeedZone() {
    }

    public SpeedZone(XmlNode node) {
      String speedZoneType = ResponseStrings.getStringOrEmpty(node, "speed-zone-type");
      if ("sz".equalsIgnoreCase(speedZoneType));
      else if ("cz".equalsIgnoreCase(speedZoneType));
      else if ("ez".equalsIgnoreCase(speedZoneType));

      XmlDoubles.getDouble(node, "warn-ahead");
    }

    public static ResponseData loadTemplateLibrary(InputStream in)
    {
      BinaryReader reader = new ChecksumReader(new DecodingStream(in));
      try {
        byte[] headerDigest;
        Hashtable header;
        Vector entries;
        try {
          // Layout: a 20-byte digest, a 4-byte count, that many null-terminated key and value
          // string pairs, then the entries.
          headerDigest = reader.readBytes(20);
          header = new Hashtable();
          long headEntryCount = reader.readInt32(4);
          for (long i = 0L; i < headEntryCount; i += 1L) {
            // A repeated header key overwrites the earlier value.
            header.put(reader.readNullTerminatedString(), reader.readNullTerminatedString());
          }

          entries = readEntries(reader);
        } finally {
          // The reader is closed even when parsing throws, and before the result is built.
          reader.close();
        }
        return new ResponseData(headerDigest, header, entries);
      } catch (SdkException e) {
        throw new IllegalArgumentException("malformed template library: " + e);
      }
    }

    private static Vector readEntries(BinaryReader reader) throws SdkException
    {
      Vector entries = new Vector();
      long index = 0L;
      try {
        // Reads entries until the reader throws EofException, which ends the loop without an
        // error. Each entry is a 4-byte size followed by its content, and entries get ids 0, 1, 2
        // in read order.
        while (true) {
          long size = reader.readInt32(4);
          CacheKey entry = readEntry(index, reader, size);
          entries.addElement(entry);
          index += 1L;
        }
      } catch (EofException expected) {
        entries.trimToSize();
      }return entries;
    }

    private static CacheKey readEntry(long id, BinaryReader reader, long size) throws SdkException {
      // Reads are bounded by this entry's size, and arguments are read until EofException, so an
      // entry holding "t\0a\0b\0" yields template t with arguments a and b.
      LengthLimitedStream lengthLimitedStream = new LengthLimitedStream(reader, (int)size);
      String templateId = lengthLimitedStream.readNullTerminatedString();
      Vector args = new Vector();
      try {
        while (true) {
          String arg = lengthLimitedStream.readNullTerminatedString();
          args.addElement(arg);
        }
      } catch (EofException expected) {
        args.trimToSize();
      }return new CacheKey(id, templateId, args);
    }
  }
}
