/*
 * Stores int values on an XmlNode as 4-byte big-endian attachments and reads them back. Instances
 * also carry a double array of nine slots, which the long constructor fills at indices 2 to 8.
 */
package navbuilder.sdk;

public class IntAttributes
{
  private double[] values;

  public IntAttributes()
  {
  }

  public IntAttributes(double freewayDrive, double fuelEfficient, double jourenyToAvoidMultiUse, double noSecondaryRoads, double maxDrivingSpeed, double stopsToAvoidMultiUse, double strictCachingCheck, double mobileMaxDrivingSpeed, double mobileStopsToAvoidMultiUse, double noHighways, double noTollRoads, double noTollRoading, double noUnpavedRoads)
  {
    this.values = new double[9];

    this.values[2] = freewayDrive;

    this.values[3] = fuelEfficient;

    this.values[4] = jourenyToAvoidMultiUse;

    this.values[5] = noSecondaryRoads;

    this.values[6] = maxDrivingSpeed;

    this.values[7] = stopsToAvoidMultiUse;

    this.values[8] = strictCachingCheck;
  }

  public static void writeInt(XmlNode node, String key, int value)
  {
    // Fills the bytes from last to first with an unsigned shift: 258 becomes {0, 0, 1, 2}, and -1
    // becomes four 0xFF bytes.
    byte[] b = new byte[4];
    for (int i = b.length - 1; i >= 0; i--) {
      b[i] = (byte)value;
      value >>>= 8;
    }
    node.putAttachment(key, b);
  }

  public static int readInt(XmlNode node, String key) {
    byte[] b = node.getAttachment(key);
    // Any length other than 4 is rejected instead of being read short or truncated.
    if (b.length != 4) {
      throw new SdkStateException("int attribute has incorrect length, " + b.length);
    }

    return bytesToInt(b);
  }

  private static int bytesToInt(byte[] b) {
    int res = 0;
    for (int i = 0; i < b.length; i++) {
      res <<= 8;
      // Masking with 0xFF stops sign extension, so byte 0xFF adds 255, not -1; four 0xFF bytes
      // reassemble to -1.
      int ib = b[i] & 0xFF;
      res |= ib;
    }
    return res;
  }
}
