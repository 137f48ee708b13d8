/*
 * Static logging facade whose methods, apart from logError and getSize, are synchronized on the
 * class, so those calls run one at a time across threads. The traffic, raster cache and GPS detail
 * entry points pass a short record code and an int to logRecord inside a try block. Any exception
 * there becomes a warning on the logger, prefixed with the calling method's tag. logGpsRecord
 * instead hands its CellGroup to logRecordWithData under code 3, and logMessage goes through
 * logLine.
 */
package navbuilder.sdk;

import java.io.InputStream;

public class TrafficLog
{

    protected TrafficLog()
    {
    }

    private static synchronized void logLine(String s)
    {
    }

    public static synchronized void logMessage(String s)
    {
        logLine(s);
    }

    public static synchronized void logWarning(String s)
    {
    }

    public static synchronized void logTrafficSession(String s)
    {
        try
        {
            logRecord((short)53, 200);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder("logTrafficSession > ")).append(exception.getMessage()).toString());
        }
    }

    /**
     * Not synchronized; within this class it is only called from synchronized methods, and it
     * writes through the logger the static initializer creates.
     */
    protected static void logError(String s)
    {
        logger.warning(s);
    }

    public static synchronized void logTrafficRegion(int i, double d, double d1, String s)
    {
        try
        {
            logRecord((short)137, 36);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder("logTrafficRegion > ")).append(exception.getMessage()).toString());
        }
    }

    public static synchronized void logRasterTile(int i, int j, int k, byte byte0, byte byte1)
    {
    }

    public static synchronized void logRasterCacheState(int i, int j, int k, int l, int i1)
    {
        try
        {
            logRecord((short)86, 20);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder("logRasterCacheState > ")).append(exception.getMessage()).toString());
        }
    }

    public static synchronized void logEvent(String s, int i, int j, int k)
    {
    }

    public static synchronized void logTrafficFlow(String s, String s1, char c, double d, double d1)
    {
        try
        {
            logRecord((short)138, 43);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder("logTrafficFlow2 > ")).append(exception.getMessage()).toString());
        }
    }

    public static synchronized void logEventDetail(String s, String s1, String s2, int i)
    {
    }

    public static synchronized void logGpsRecord(CellGroup cellgroup)
    {
        logRecordWithData((short)3, cellgroup);
    }

    /**
     * Takes the record code and int from the typed entry points; its body is empty.
     */
    public static synchronized void logRecord(short word0, int i)
    {
    }

    private static synchronized void logRecordWithData(short word0, CellGroup cellgroup)
    {
    }

    public static synchronized void logMetric(String s, int i, int j, int k)
    {
    }

    public static synchronized void logGpsFixDetail(CellGroup cellgroup)
    {
        try
        {
            logRecord((short)38, 82);
        }
        catch(Exception exception)
        {
            logError((new StringBuilder("logGpsFixInternal > ")).append(exception.getMessage()).toString());
        }
    }

    public static synchronized void logSignal(String s, int i, int j, int k)
    {
    }

    public static synchronized void clear()
    {
    }

    public static synchronized void close()
    {
    }

    public static synchronized void flushLog()
    {
    }

    public static synchronized void resetLog()
    {
    }

    public static synchronized void logBytes(byte abyte0[])
    {
    }

    public static synchronized InputStream getInputStream()
    {
        return null;
    }

    public static int getSize()
    {
        return 0;
    }

    public static synchronized void setLoggingEnabled(boolean flag)
    {
    }

    private static Logger logger;
    /**
     * Created once by the static initializer and shared with subclasses through this protected
     * field.
     */
    protected static LogBuffer buffer;
    private static boolean enabled = false;

    /**
     * Runs on first use of the class, so logger exists before any logError call.
     */
    static 
    {
        buffer = new LogBuffer();
        logger = ErrorReporter.getLogger(0x100000L);
    }
}
