/*
 * Keeps a scrollable view onto a tile layer's bitmap and maps that view to the screen. centerOn,
 * scrollBy and moveTo change the layer's offset, which is the view centre in image pixels. Each of
 * them then calls updateClipRects to rebuild the source, destination and edge-strip rectangles and
 * the edge flags. renderToCache copies the visible region into a screen-sized cache bitmap, and
 * drawScaled paints that cache back onto the layer's canvas, magnified about a point. destroy
 * drops the layer, view, rectangles and cache, so nothing should be called after it.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

public class MapViewport 
{
    /**
     * Supplies the tile bitmap, its canvas, the scroll offset and the image size; many public
     * methods simply delegate to it.
     */
    private MapViewCallbacks tileLayer;
	private NBIMapView mapView;
	/**
	 * These stay 0 and 1 until setDoubleScale sets them to 1 and 2; centerOn uses them for the
	 * tile span and the tiles-per-axis exponent.
	 */
	private int zoomOffset;
	private int scaleFactor;
	/**
	 * Screen-sized bitmap filled by renderToCache and read by drawScaled; it is null until the
	 * first successful renderToCache.
	 */
	private Bitmap cacheBitmap;
	/**
	 * updateClipRects rebuilds these in place. srcRect is the visible part of the tile image,
	 * dstRect is where it lands on screen at 1:1, and clipRect is the screen strip the image
	 * leaves uncovered.
	 */
	private Rect srcRect;
	private Rect dstRect;
	private Rect clipRect;
	// edge bits: 1 east, 2 west, 4 north, 8 south
	private byte edgeFlags;
	/**
	 * 2 when the view's left edge lies left of the image, 1 when its right edge passes the image
	 * width, otherwise 0; setDrawFlags passes it on.
	 */
	private int horizontalOverflow;
	private Paint paint;
	
    public MapViewport()
    {
    }

	public MapViewport(NBIContext context, NBIMapView view)
	{
        zoomOffset = 0;
        scaleFactor = 1;
        horizontalOverflow = 0;
        paint = new Paint();
        mapView = view;
        tileLayer = new MapViewCallbacks(context, mapView);
        srcRect = new Rect();
        dstRect = new Rect();
        clipRect = new Rect();
	}
	
	private void updateClipRects()
    {
        edgeFlags = 0;
        Rectangle imgK = tileLayer.getSize();
        // The offset is the view centre, so centre minus half the screen width is the view's left
        // edge. With offset 200 on a 480-wide screen that edge is -40, which sets the west bit.
        int halfw = tileLayer.getOffsetX();
        int w = mapView.getScreenSize().getWidth() / 2;
        int rw = imgK.getWidth();
        if(halfw - w < 0)
            edgeFlags |= 2;
        else if(halfw + w > rw)
            edgeFlags |= 1;
        int halfh = tileLayer.getOffsetY();
        int rh = imgK.getHeight();
        if(mapView.getMapState().isWrapVertical())
        {
            if(halfh < 0)
                edgeFlags |= 4;
            else
            if(halfh > rh)
                edgeFlags |= 8;
        } else
        {
            int h = mapView.getScreenSize().getHeight() / 2;
            int mh = mapView.getMapHeight();
            int cy = mapView.getMapState().getCenterY();
            // Without vertical wrap, north is set when the view top is above the image and map
            // rows remain above it, or when the centre is above the map; && binds tighter than ||.
            if(halfh - h < 0 && topMargin() > 0 || cy < 0)
                edgeFlags |= 4;
            else
            if(halfh + h > rh && bottomMargin() > 0 || cy > mh)
                edgeFlags |= 8;
        }
        Rectangle imgKmap = tileLayer.getSize();
        Rectangle screenSize = mapView.getScreenSize();
        int sh = screenSize.getHeight();
        int sw = screenSize.getWidth();
        int ox = getViewLeft();
        int oy = getViewTop();
        if(mapView.getMapState().isWrapVertical())
            sh = imgKmap.getHeight();
        int imgw = imgKmap.getWidth();
        int imgh = imgKmap.getHeight();
        // Clamp the view's top-left and size to the image. For example, ox -40 and sw 480 become
        // sw 440 and ox 0, so the source starts at column 0.
        if(ox < 0)
        {
            sw += ox;
            ox = 0;
        } else
        if(ox + sw > imgw)
            sw = imgw - ox;
        if(oy < 0)
        {
            // With wrap, sh starts at the image height and is cut to the screen height minus the
            // overhang: image 1000, oy -100 and screen 800 give sh 700.
            if(!mapView.getMapState().isWrapVertical())
            {
                sh += oy;
            } else
            if(sh - oy > screenSize.getHeight())
                sh = screenSize.getHeight() + oy;
            oy = 0;
        } else
        if(oy + sh > imgh)
            sh = imgh - oy;
        srcRect.set(ox, oy, sw + ox, sh + oy);
        // The destination shifts right and down by however far the view overhangs the image's left
        // and top edges, and keeps the source size so the copy is unscaled; a view left of -40
        // puts dst left at 40.
        int dx = getViewLeft();
        if(dx < 0)
            dx = -dx;
        else
            dx = 0;
        int dy = getViewTop();
        if(dy < 0)
            dy = -dy;
        else
            dy = 0;
        dstRect.set(dx, dy, dx + srcRect.width(), dy + srcRect.height());
        // The else-if chain picks a single strip in the order north, south, west, east, even when
        // a vertical bit and a horizontal bit are both set.
        if(edgeFlags == 0)
        {
            clipRect.setEmpty();
        } else
        {
            Rectangle size = mapView.getScreenSize();
            int l = 0;
            int t = 0;
            int r = 0;
            int b = 0;
            // The north strip spans the full width, from topMargin above the image top (floored at
            // 0) down to the image top, or down to the screen bottom when a horizontal bit is also
            // set.
            if((edgeFlags & 4) != 0)
            {
                r = size.getWidth();
                t = dstRect.top - topMargin();
                if(t < 0)
                    t = 0;
                if((edgeFlags & 3) != 0)
                {
                    b = size.getHeight();
                } else
                {
                    b = dstRect.top;
                }
            } else
            if((edgeFlags & 8) != 0)
            {
                // The south strip mirrors the north one, running down to bottomMargin below the
                // image bottom and capped at the screen height.
                r = size.getWidth();
                b = dstRect.bottom + bottomMargin();
                if(b > size.getHeight())
                    b = size.getHeight();
                if((edgeFlags & 3) != 0)
                {
                    t = 0;
                } else
                {
                    t = dstRect.bottom;
                }
            } else
            if((edgeFlags & 2) != 0)
            {
                r = dstRect.left;
                t = dstRect.top;
                b = t + dstRect.height();
            } else
            if((edgeFlags & 1) != 0)
            {
               	t = dstRect.top;
                b = t + dstRect.height();
                l = dstRect.right;
                r = size.getWidth();
            }
            clipRect.set(l, t, r, b);
        }
    }
    
    /**
     * Map y of the image's top row, because the view centre sits at centerY in the map and at
     * offsetY in the image; centre 1000 and offset 300 give 700.
     */
    private int topMargin()
    {
        return mapView.getMapState().getCenterY() - tileLayer.getOffsetY();
    }

    /**
     * Map rows left below the image: rows below the centre minus image rows below the offset. Map
     * 4000, centre 1000, image 1200 and offset 300 give 3000 - 900 = 2100.
     */
    private int bottomMargin()
    {
        return (mapView.getMapHeight() - mapView.getMapState().getCenterY()) - (tileLayer.getSize().getHeight() - tileLayer.getOffsetY());
    }

	public final Vector<LocationUtil> findItems(TileLayer layer)
	{
		return tileLayer.findItems(layer);
	}
	
    public final void drawScaled(float scale, int centre[])
    {
        if (tileLayer.getBitmap() != null && cacheBitmap != null)
        {
            Canvas cacheCanvas = tileLayer.getCanvas();
            mapView.beginDraw();
            cacheCanvas.save();
            Matrix m = cacheCanvas.getMatrix();
            m.reset();
            m.postScale(scale, scale);
            // Translating by (1 - scale) times the centre keeps that screen point fixed, since
            // scale*c + (1-scale)*c = c. Adding the view's left and top converts screen
            // coordinates to image coordinates.
            int origin[] = {
                getViewLeft() + (int)((1.0F - scale) * (float)centre[0]), getViewTop() + (int)((1.0F - scale) * (float)centre[1])
            };
            m.postTranslate(origin[0], origin[1]);
            cacheCanvas.setMatrix(m);
            Paint p = new Paint();
            cacheCanvas.drawBitmap(cacheBitmap, 0.0F, 0.0F, p);
            cacheCanvas.restore();
            tileLayer.invalidate();
        }
    }
    
    public final void setListener(MapViewCallbacks.MapViewCallback callback)
    {
		tileLayer.setListener(callback);    
    }
    
    public final void setDrawFlags(boolean primaryFlag, boolean secondaryFlag)
    {
    	tileLayer.setDrawFlags(primaryFlag, secondaryFlag, horizontalOverflow);
    }
    
    public final void centerOn(int point[])
    {
        // This is measured before the new origin and offset are set, so it reflects the previous
        // view position.
        int vpL = getViewLeft();
        if(vpL < 0)
            horizontalOverflow = 2;
        else
        if(vpL > tileLayer.getSize().getWidth() - mapView.getScreenSize().getWidth())
            horizontalOverflow = 1;
        else
            horizontalOverflow = 0;
        // Worked case with tile 256, scale 1 and point (1000, 600): tile (3, 2) with remainder
        // (232, 88). A 1280x1024 image holds 5x4 tiles, giving ranges 3 and 2 and origin tile (1,
        // 1). At zoom 3 the offset is (744, 344), which maps back to 256+744 = 1000 and 256+344 =
        // 600.
        int tileSpan = mapView.getTileSize() * scaleFactor;
        int k = point[0] / tileSpan;
        int l = point[1] / tileSpan;
        int i = point[0] - k * tileSpan;
        int j = point[1] - l * tileSpan;
        int tilesPerAxis = 1 << (mapView.getZoomLevel() - zoomOffset);
        Rectangle imagesize = tileLayer.getSize();
        int width = imagesize.getWidth();
        int height = imagesize.getHeight();
        int xTiles = width / tileSpan;
        int yTiles = height / tileSpan;
        // Half the tile count, rounded up, so the point's tile becomes column xTilesRange - 1 of
        // the image.
        int xTilesRange = xTiles % 2 != 0 ? xTiles / 2 + 1 : xTiles / 2;
        int yTilesRange = yTiles % 2 != 0 ? yTiles / 2 + 1 : yTiles / 2;
        int x = k - xTilesRange + 1;
        int y = l - yTilesRange + 1;
        if(x < 0)
            x += tilesPerAxis;
        else
        if(x >= tilesPerAxis)
            x -= tilesPerAxis;
        // right is the highest origin row that still leaves yTiles rows in the world. y is clamped
        // to 0..right, and bottom records the clamped amount so the offset still points at the
        // same map pixel, possibly outside the image.
        int right = tilesPerAxis - yTiles;
        int bottom = 0;
        if(y < 0)
        {
            bottom = y;
            y = 0;
        }
        else
        if(y > right)
        {
            bottom = y - right;
            y = right;
        }
        tileLayer.setOrigin(x, y);
        tileLayer.setOffset((xTilesRange - 1) * tileSpan + i, (bottom + (yTilesRange - 1)) * tileSpan + j);
        updateClipRects();
    }
    
	public final boolean intersects(Rectangle imgKrop)
	{
		return tileLayer.intersects(imgKrop);
	}
	
	public final void scrollBy(int x, int y)
	{
        tileLayer.setOffset(tileLayer.getOffsetX() + x, tileLayer.getOffsetY() + y);
        updateClipRects();
	}
	
	public final void addItem(TileLayer imageList)
	{
		tileLayer.addItem(imageList);
	}
	
	public final void moveTo(int x, int y)
	{
		tileLayer.setOffset(x, y);
		updateClipRects();
	}
	
	public final Rectangle getBounds()
	{
		return tileLayer.getSize();
	}
	
	/**
	 * Returns the live Rect, which the next move overwrites; copy it to keep the value.
	 */
	public final Rect getSrcRect()
	{
		return srcRect;
	}

	public final Rect getDstRect()
	{
		return dstRect;
	}

	public final Rect getClipRect()
	{
		return clipRect;
	}
	
	public final int getOffsetX()
	{
		return tileLayer.getOffsetX();
	}
	public final int getOffsetY()
	{
		return tileLayer.getOffsetY();
	}	
	
    public final int getViewLeft()
    {
        return tileLayer.getOffsetX() - mapView.getScreenSize().getWidth() / 2;
    }
    
    public final int getViewTop()
    {
        return tileLayer.getOffsetY() - mapView.getScreenSize().getHeight() / 2;
    }

	public final boolean isLoaded()
	{
		return tileLayer.isLoaded();
	}

	public final void invalidate()
	{
		tileLayer.invalidate();
	}
	
    public final Canvas getCanvas()
    {
		return tileLayer.getCanvas();        
    }
	
	public final TileGrid getTileGrid()
	{
		return tileLayer.getTileGrid();
	}

	public final Bitmap getCacheBitmap()
	{
		return cacheBitmap;
	}

	public final boolean isRegistered()
	{
		return ((GsimHandlerImpl.getInstance()).getRegisteredId() == tileLayer.hashCode());
	}

	public final void register()
	{
		GsimHandlerImpl.getInstance().setRegisteredId(tileLayer.hashCode());
	}

	public final boolean isAtEdge()
	{
		return edgeFlags != 0;
	}

	public final byte getEdgeFlags()
	{
		return edgeFlags;
	}
	
	/**
	 * Afterwards any method that reaches tileLayer or mapView throws NullPointerException.
	 */
	public final void destroy()
	{
		if (tileLayer != null)
		{
			tileLayer.destroy();
			tileLayer = null;
		}
		mapView = null;
		srcRect = null;
		dstRect = null;
		clipRect = null;
		cacheBitmap = null;
	}

	public final void renderToCache(boolean drawOverlays)
	{
		final Rectangle rectangle = mapView.getScreenSize();
		try
		{
			// The cache is reused while the screen size matches; on a size change the old bitmap
			// is recycled first. An OutOfMemoryError leaves cacheBitmap null, so the drawing below
			// is skipped.
			if(cacheBitmap == null)
			{
                cacheBitmap = Bitmap.createBitmap(rectangle.getWidth(), rectangle.getHeight(), mapView.getBitmapConfig());
			} else
			if(cacheBitmap.getHeight() != rectangle.getHeight() || cacheBitmap.getWidth() != rectangle.getWidth())
			{
				cacheBitmap.recycle();
				cacheBitmap = null;
				cacheBitmap = Bitmap.createBitmap(rectangle.getWidth(), rectangle.getHeight(), mapView.getBitmapConfig());
			}
		}
        catch (OutOfMemoryError e)
		{
			e.printStackTrace();
		}
        Bitmap gsimimage = tileLayer.getBitmap();
        if(gsimimage != null && cacheBitmap != null)
        {
            Canvas canvas = new Canvas(cacheBitmap);
            // Fill the whole cache first so that screen areas outside dstRect don't keep the
            // previous frame; the rectangles come from the last move.
            paint.setColor(-2173227);
            canvas.drawRect(new Rect(0, 0, cacheBitmap.getWidth(), cacheBitmap.getHeight()), paint);
            canvas.drawBitmap(gsimimage, srcRect, dstRect, paint);
            if(drawOverlays)
                mapView.drawOverlays(canvas, rectangle, false, false);
        }
	}

	public final Bitmap getBitmap()
	{
		return tileLayer.getBitmap();
	}

	// the argument is ignored; always switches to double scale
	public final void setDoubleScale(int i)
	{
        // From here on, centerOn uses a tile span of twice the tile size and half as many tiles
        // per axis.
        zoomOffset = 1;
        scaleFactor = 2;
        tileLayer.setDoubleScale(1);
	}
}
