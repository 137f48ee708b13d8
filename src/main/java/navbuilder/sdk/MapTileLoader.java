/*
 * Worker thread that fetches raster map tiles over HTTP. run takes requests from a TileSource and
 * builds each tile's URL from its service's template. It then reads the body and hands the bytes,
 * or an error, to the MapTileHandler that owns the tile. requestStartTime and currentRequest
 * expose the request in flight, and -1 in requestStartTime means no transfer is being timed. The
 * loop ends when requestStop is called or onEvent receives event 1, after which the source is told
 * to finish.
 */
package navbuilder.sdk;

import com.navbuilder.nb.NBException;
import com.navbuilder.nb.SdkEventListener;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public final class MapTileLoader extends Thread
    implements SdkEventListener
{

    /**
     * Registers for SDK events right away, so onEvent can stop the loader even before run starts.
     */
    public MapTileLoader(TileSource tilesource)
    {
        stopped = false;
        requestStartTime = -1L;
        source = tilesource;
        NbInternal.getInstance().addListener(this);
    }

    /**
     * Appends the base64 form of the id bytes under the name s2. The code s1 is added under the
     * name s3 only when it is not empty. Null or empty id bytes return the URL unchanged, so a
     * code without an id is dropped. For example, bytes {1,2} with code "red" and names rid1 and
     * rc1 append &rid1= followed by the base64 text, then &rc1=red.
     */
    static String appendParams(String s, byte abyte0[], String s1, String s2, String s3)
    {
        if(abyte0 != null && abyte0.length > 0)
        {
            StringBuffer stringbuffer = new StringBuffer(s);
            stringbuffer.append("&").append(s2).append("=").append(new String(CodecUtil.base64Encode(abyte0)));
            if(s1 != null && !s1.equals(""))
                stringbuffer.append("&").append(s3).append("=").append(s1);
            s = stringbuffer.toString();
        }
        return s;
    }

    /**
     * Chooses the service by tile type, then fills in the template's placeholders. Satellite and
     * hybrid tiles fall back to the base map service when their own is missing. Route tiles carry
     * up to two route ids, each with its code or colour. Custom and auto_pin tiles use the service
     * carried by the tile itself. A type matching none of these leaves the template as an empty
     * string.
     */
    static String buildTileUrl(MapTileLoader maptileloader, MapTile maptile)
    {
        String s = "";
        MapUrl tileservice = null;
        if(maptile.getType() == "base_map")
        {
            tileservice = TileServiceDirectory.getBaseMapService();
            s = tileservice.getUrl();
        } else
        if(maptile.getType() == "traffic")
        {
            tileservice = TileServiceDirectory.getTrafficService();
            s = tileservice.getUrl();
        } else
        if(maptile.getType() == "route")
        {
            tileservice = TileServiceDirectory.getRouteService();
            String s1 = tileservice.getUrl();
            byte abyte0[] = maptile.getExtraData();
            String s2 = maptile.getRouteCode();
            byte abyte1[] = maptile.getRouteId2();
            String s3 = maptile.getRouteColor2();
            s = appendParams(appendParams(s1, abyte0, s2, "rid1", "rc1"), abyte1, s3, "rid2", "rc2");
        } else
        if(maptile.getType() == "satellite")
        {
            tileservice = TileServiceDirectory.getSatelliteService();
            if(tileservice == null)
                tileservice = TileServiceDirectory.getBaseMapService();
            s = tileservice.getUrl();
        } else
        if(maptile.getType() == "hybrid")
        {
            tileservice = TileServiceDirectory.getHybridService();
            if(tileservice == null)
                tileservice = TileServiceDirectory.getBaseMapService();
            s = tileservice.getUrl();
        } else
        if(maptile.getType() == "custom_base_map" || maptile.getType() == "custom_overlay_map" || maptile.getType() == "auto_pin")
        {
            tileservice = maptile.getSource();
            s = tileservice.getUrl();
        }
        // substitute the tile placeholders of the URL template
        String s4 = s.indexOf("$q") != -1 ? replaceFirst(s, "$q", maptile.getBitString())
            : maptileloader.replaceInt(maptileloader.replaceInt(maptileloader.replaceInt(s, "$x", maptile.getX()), "$y", maptile.getY()), "$z", maptile.getZoom());
        // replaceFirst changes one occurrence per call, so these two calls fill in up to two $sz
        // placeholders.
        s4 = maptileloader.replaceInt(maptileloader.replaceInt(s4, "$sz", maptile.getSize()), "$sz", maptile.getSize());
        // Each placeholder is replaced only at its first occurrence. $v takes the tile's version,
        // or the service's variant when the tile has none.
        s4 = replaceFirst(replaceFirst(replaceFirst(replaceFirst(replaceFirst(s4, "$fmt", maptile.getFormat()), "$res", maptile.getResolution()), "$loc", maptile.getLanguage()), "$v", maptile.getVersion() == null ? tileservice.getVariant() : maptile.getVersion()), "$user", maptile.getUser());
        ErrorReporter.report(s4, 256L, (byte)8);
        String s5 = NbInternal.getInstance().getSettings().getString(26);
        // A non-empty setting 26 is appended as an extra query part, and only for services flagged
        // as internal.
        return !TextUtils.isEmpty(s5) && tileservice != null && tileservice.isInternalSource() ? new StringBuffer(s4).append("&").append(s5).toString() : s4;
    }

    /**
     * The whole tile URL; HttpConnection takes a host that holds a scheme as the complete URL.
     */
    final String getHostName(MapTile maptile)
    {
        return buildTileUrl(this, maptile);
    }

    /**
     * The first occurrence of the placeholder receives the decimal form of the number.
     */
    final String replaceInt(String s, String s1, int i)
    {
        return replaceFirst(s, s1, String.valueOf(i));
    }

    /**
     * Sets the flag only once and interrupts the thread, so a wait that responds to interruption
     * ends early. An exception from interrupt is ignored.
     */
    final void requestStop()
    {
        if(!stopped)
        {
            stopped = true;
            try
            {
                interrupt();
            }
            catch(Exception exception) { }
        }
    }

    /**
     * Event 1 stops the loader and cancels the source; all other events are ignored.
     */
    public final void onEvent(short word0)
    {
        if(word0 == 1)
        {
            stopped = true;
            source.cancel();
        }
    }

    final long getRequestStartTime()
    {
        return requestStartTime;
    }

    final MapTile getCurrentRequest()
    {
        return currentRequest;
    }

    /**
     * Each pass takes one request and skips it if it is null or has no owner. The stop flag is
     * checked after each blocking step, so a loader that has been stopped delivers no result.
     * requestStartTime is reset at each stage and returns to -1 once the body has been read.
     */
    public final void run()
    {
        source.start();
        while(!stopped)
        {
            requestStartTime = -1L;
            currentRequest = source.nextRequest();
            if(stopped)
                break;
            if(currentRequest == null || currentRequest.getOwner() == null)
                continue;
            requestStartTime = System.currentTimeMillis();
            // The owner must be a MapTileHandler. The cast sits outside the try, so an owner of
            // any other type ends the thread.
            MapTileHandler maptilehandler = (MapTileHandler)currentRequest.getOwner();
            HttpConnection httpconnection = null;
            DataInputStream datainputstream = null;
            try
            {
                httpconnection = maptilehandler.getTileSink().open(new HttpRequestSettings(this));
                if(stopped)
                    break;
                requestStartTime = System.currentTimeMillis();
                datainputstream = new DataInputStream(httpconnection.openStream());
                requestStartTime = System.currentTimeMillis();
                String s = httpconnection.getHeaderField("content-length");
                byte abyte0[] = EMPTY_BYTES;
                // With a content-length header, exactly that many bytes are read, and a stream
                // that ends short raises EOFException. Without the header the stream is read to
                // its end. A negative length is an IOException.
                if(s != null)
                {
                    int j = Integer.parseInt(s);
                    if(j < 0)
                        throw new IOException("invalid content-length");
                    abyte0 = readBytes(datainputstream, j);
                } else
                {
                    abyte0 = readAll(datainputstream);
                }
                if(stopped)
                    break;
                requestStartTime = -1L;
                // Custom and auto_pin tiles pass through as received. For other tiles, a body that
                // isPng judges to disagree with the requested png or jpg format is replaced by an
                // empty array. The handler still receives onComplete in that case.
                if(currentRequest.getType() != "custom_base_map" && currentRequest.getType() != "custom_overlay_map" && currentRequest.getType() != "auto_pin")
                {
                    if(currentRequest.getFormat().equals("png") && !isPng(abyte0))
                        abyte0 = EMPTY_BYTES;
                    else
                    if(currentRequest.getFormat().equals("jpg") && isPng(abyte0))
                        abyte0 = EMPTY_BYTES;
                }
                maptilehandler.onComplete(new RequestResult(currentRequest, abyte0));
                if(SdkConfig.enableOption4)
                    EventLogger.logReceiveRasterTile(currentRequest, abyte0.length, (byte)0);
            }
            catch(HttpStatusException httpstatusexception)
            {
                // Errors that arrive after a stop are dropped silently. Otherwise the HTTP status
                // is translated into an NBException code for the handler.
                if(!stopped)
                {
                    NBException nbexception = new NBException(NBException.translateHttpStatusErrorCode(httpstatusexception.getStatusCode()), httpstatusexception.getMessage(), currentRequest);
                    maptilehandler.onError(currentRequest, nbexception);
                    if(SdkConfig.DEBUG)
                        httpstatusexception.printStackTrace();
                    if(SdkConfig.enableOption4)
                        EventLogger.logReceiveRasterTile(currentRequest, 0, (byte)1);
                }
            }
            catch(IOException ioexception)
            {
                if(!stopped)
                {
                    maptilehandler.onError(currentRequest, ioexception);
                    if(SdkConfig.DEBUG)
                        ioexception.printStackTrace();
                    if(SdkConfig.enableOption4)
                        EventLogger.logReceiveRasterTile(currentRequest, 0, (byte)1);
                }
            }
            catch(Exception exception)
            {
                if(!stopped)
                {
                    maptilehandler.onError(currentRequest, exception);
                    if(SdkConfig.DEBUG)
                        exception.printStackTrace();
                    if(SdkConfig.enableOption4)
                        EventLogger.logReceiveRasterTile(currentRequest, 0, (byte)1);
                }
            }
            finally
            {
                // Stream and connection are closed on every path, with close failures ignored.
                // currentRequest is cleared so that getCurrentRequest returns null between
                // requests.
                if(datainputstream != null)
                    try
                    {
                        datainputstream.close();
                    }
                    catch(Exception exception1) { }
                if(httpconnection != null)
                    try
                    {
                        httpconnection.close();
                    }
                    catch(IOException ioexception1) { }
                currentRequest = null;
            }
        }
        // Reached when the loop ends on the stop flag.
        source.finish();
    }

    /**
     * Replaces only the first occurrence of s1, and returns the text unchanged if s1 is absent.
     * For example, ("a$xb$x", "$x", "7") gives "a7b$x".
     */
    static String replaceFirst(String s, String s1, String s2)
    {
        StringBuffer stringbuffer = new StringBuffer();
        int i = s.indexOf(s1);
        if(i != -1)
        {
            stringbuffer.append(s.substring(0, i) + s2);
            s = s.substring(i + s1.length());
        }
        stringbuffer.append(s);
        return stringbuffer.toString();
    }

    /**
     * Reads exactly i bytes, asking for at most 4096 at a time. The buffer's starting size is
     * capped at 8192, so a large declared length is not allocated up front. For example, i = 10000
     * asks for 4096, 4096 and then 1808 bytes when each read fills its request.
     */
    private static byte[] readBytes(DataInputStream datainputstream, int i)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(Math.min(i, 8192));
        byte abyte0[] = new byte[4096];
        int j = i;
        while(j > 0)
        {
            int k = datainputstream.read(abyte0, 0, Math.min(abyte0.length, j));
            if(k < 0)
                throw new EOFException();
            bytearrayoutputstream.write(abyte0, 0, k);
            j -= k;
        }
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Reads until the end of the stream; an empty body gives an empty array.
     */
    private static byte[] readAll(DataInputStream datainputstream)
        throws IOException
    {
        ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream(8192);
        byte abyte0[] = new byte[4096];
        int k;
        while((k = datainputstream.read(abyte0, 0, abyte0.length)) != -1)
            bytearrayoutputstream.write(abyte0, 0, k);
        return bytearrayoutputstream.toByteArray();
    }

    /**
     * Needs at least four bytes, and a match at any one of the four positions counts as PNG.
     */
    private static boolean isPng(byte abyte0[])
    {
        return abyte0 != null && abyte0.length >= 4 && (abyte0[0] == 137 || abyte0[1] == 80 || abyte0[2] == 78 || abyte0[3] == 71);
    }

    /**
     * Volatile because run reads the flag while other threads set it through requestStop and
     * onEvent.
     */
    private volatile boolean stopped;
    private TileSource source;
    /**
     * Volatile so other threads can read when the request in flight started; it is -1 while no
     * transfer is being timed.
     */
    private volatile long requestStartTime;
    MapTile currentRequest;
    /**
     * Shared empty array, used as the starting value before reading and as the result for rejected
     * bodies.
     */
    private static byte EMPTY_BYTES[] = new byte[0];

}
