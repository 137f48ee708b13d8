/*
 * Holds tile data parsed from a vector set node and offers a string split helper. The parsing
 * constructor wraps each vector-tile child in a RegionData and stops after 200 tiles, while the
 * no-argument constructor leaves tiles null.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Vector;

public class TileVectorSet {

  public TileVectorSet() {
  }

  public TileVectorSet(XmlNode vectorsetNode, int numberOfTiles, int tileSize) {
    tiles = new Vector();
    Enumeration vtNodeEnum = vectorsetNode.getElements("vector-tile");
    int featureCounter = 0;
    int maxNumTileToCached = 200;

    // At most 200 children are read; any children beyond that are left unparsed.
    while (vtNodeEnum.hasMoreElements() && (maxNumTileToCached != featureCounter)) {
      if (featureCounter++ < 0) {
        continue;
      }
      tiles.addElement(new RegionData((XmlNode) vtNodeEnum.nextElement()));
    }
  }

  /**
   * Splits on a literal separator and keeps empty pieces, including a trailing one, so
   * split("a,,b,", ",") gives "a", "", "b" and "". A string without the separator comes back as a
   * single element.
   */
  public static String[] split(String str, String splitstr) {
    final Vector vec = new Vector();

    int fromIndex = 0;
    int strLen = splitstr.length();
    int loc = str.indexOf(splitstr, fromIndex);

    while (loc != -1) {
      if (loc >= fromIndex) {
        vec.addElement(str.substring(fromIndex, loc));
      }

      fromIndex = loc + strLen;
      loc = str.indexOf(splitstr, fromIndex);
    }

    vec.addElement(str.substring(fromIndex, str.length()));

    String[] strSplitArray = new String[vec.size()];

    for (int jj = 0; jj < vec.size(); jj++) {
      strSplitArray[jj] = vec.elementAt(jj).toString();
    }

    return strSplitArray;
  }

  public Vector tiles;
}
