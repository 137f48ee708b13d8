/*
 * Holds one mutable record: label, raw byte buffers, timing values, counters, read and write
 * positions, and its stats and session objects.
 */
package navbuilder.sdk;

public final class DataRecord
{
   public String label;
   public byte bytes[];
   public byte header[];
   public long startTime;
   public long expiry;
   public int count;
   public int flags;
   public int writePos;
   public int readPos;
   RecordStats stats = new RecordStats();
   RecordSession session;
}
