/*
 * Builds one tile's region data from an XML node, taking tile coordinates from its tx, ty and tz
 * fields and splitting its children into roads and areas.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public final class RegionData {

  public long time;

  public int tileX;

  public int tileY;

  public int tileZ;

  private Vector roads;

  private Vector areas;

  public int flags;

  public RegionData(XmlNode xmlNode) {
    this.tileX = (int)FieldReader.readNumber(xmlNode, "tx");
    this.tileY = (int)FieldReader.readNumber(xmlNode, "ty");
    this.tileZ = (int) FieldReader.readNumber(xmlNode, "tz");
    Enumeration en = xmlNode.children();
    this.roads = new Vector();
    this.areas = new Vector();
    // Children whose names start with neither prefix are skipped.
    while (en.hasMoreElements()) {
      XmlNode n = (XmlNode) en.nextElement();
      if (n.getName().startsWith("road-")) {
        this.roads.addElement(new RoadSegment(n));
      }
      else if (n.getName().startsWith("area-")) {
        this.areas.addElement(new PlaceXmlHelper(n));
      }
    }
    // Only roads go through HeapSorter, given a RoadSegment built without a node; areas keep
    // document order.
    HeapSorter.sort(this.roads, new RoadSegment());
    this.flags = 0;
  }

  @Override
  public final String toString() {
    // For example, tile 3, 5, 12 gives "3,5,12".
    return this.tileX + "," + this.tileY + "," + this.tileZ;
  }

}
