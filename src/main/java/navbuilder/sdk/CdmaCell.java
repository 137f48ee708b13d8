/*
 * Holds a CDMA cell's system, network and cell ids together with the position fields inherited
 * from GeoRecord, and converts them to and from a 32-byte big-endian record. getData and setData
 * must keep the same field order: three ints, then latitude and longitude as doubles, then
 * accuracy as an int.
 */
package navbuilder.sdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

public final class CdmaCell extends GeoRecord {
   private int systemId = 0;
   private int networkId = 0;
   private int cellId = 0;

   public final void setSystemId(int systemId) {
      this.systemId = systemId;
   }

   public final void setNetworkId(int networkId) {
      this.networkId = networkId;
   }

   public final void setCellId(int cellId) {
      this.cellId = cellId;
   }

   @Override
   public final byte[] getData() {
      byte[] data = null;

      // If any write fails, data stays null.
      try {
         ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
         DataOutputStream out = new DataOutputStream(byteStream);
         out.writeInt(this.systemId);
         out.writeInt(this.networkId);
         out.writeInt(this.cellId);
         out.writeDouble(this.getLatitude());
         out.writeDouble(this.getLongitude());
         out.writeInt(this.getAccuracy());
         out.flush();
         data = byteStream.toByteArray();
      } catch (Exception ex) {
      }

      return data;
   }

   @Override
   public final String getKey() {
      StringBuilder builder = new StringBuilder();
      String part = new String();
      builder.append("CDMA");
      builder.append(":");
      part = Integer.toString(this.systemId);
      builder.append(part);
      part = Integer.toString(this.networkId);
      builder.append(part);
      part = Integer.toString(this.cellId);
      builder.append(part);
      return builder.toString();
   }

   @Override
   public final void setData(byte[] data) {
      if(data != null) {
         try {
            ByteArrayInputStream byteStream = new ByteArrayInputStream(data);
            DataInputStream in = new DataInputStream(byteStream);
            this.systemId = in.readInt();
            this.networkId = in.readInt();
            this.cellId = in.readInt();
            this.latitude = in.readDouble();
            this.longitude = in.readDouble();
            this.accuracy = in.readInt();
            in.close();
         } catch (Exception ex) {
         }
      }

   }
}
