package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.alvatec.common.NBIContext;
import com.alvatec.map.data.Rectangle;

import java.util.Vector;

/**
 * Off-screen image of the tiles around the view: a grid of tiles whose top-left tile is the
 * origin, with the view centre at the offset inside the image. Tile layers registered with
 * addItem are drawn into it.
 */
public class MapViewCallbacks
{
	/**
	 * Told when the image has been drawn anew.
	 */
	public interface MapViewCallback
	{
		void onComplete();
	}

	private final NBIContext context;
	private final NBIMapView view;
	private final Vector<TileLayer> items = new Vector<TileLayer>();
	private Bitmap bitmap;
	private Canvas canvas;
	private int originX;
	private int originY;
	private int offsetX;
	private int offsetY;
	private int scale = 1;
	private boolean drawTiles = true;
	private boolean drawOverlays = true;
	private int overflow;
	private boolean loaded;
	private MapViewCallback listener;

	public MapViewCallbacks(NBIContext context, NBIMapView view)
	{
		this.context = context;
		this.view = view;
	}

	private int getTileSpan()
	{
		return view.getTileSize() * scale;
	}

	/**
	 * Number of tiles per axis: enough to cover the screen with one spare tile on each side, and
	 * always odd so that a tile sits in the middle.
	 */
	private int tilesFor(int screen)
	{
		// Example: a screen of 800 pixels with a span of 256 gives 800 / 256 + 3 = 6 tiles, which
		// is even and becomes 7. Whole tiles cover the screen, and the spare tiles cover a partial
		// tile and a pan before the next redraw.
		int n = screen / getTileSpan() + 3;
		return n % 2 == 0 ? n + 1 : n;
	}

	/**
	 * The size of the image in pixels.
	 */
	public final Rectangle getSize()
	{
		Rectangle screen = view.getScreenSize();
		int span = getTileSpan();
		return new Rectangle(0, 0, tilesFor(screen.getWidth()) * span, tilesFor(screen.getHeight()) * span);
	}

	/**
	 * The image bitmap; made, or made again after a change of size, on demand.
	 */
	public final synchronized Bitmap getBitmap()
	{
		Rectangle size = getSize();
		// A screen with no width or height gets no bitmap, and any earlier bitmap is kept.
		if (size.getWidth() <= 0 || size.getHeight() <= 0)
			return null;
		if (bitmap == null || bitmap.getWidth() != size.getWidth() || bitmap.getHeight() != size.getHeight())
		{
			// The old bitmap is recycled before it is replaced, so a caller still holding it can
			// no longer draw it.
			if (bitmap != null)
				bitmap.recycle();
			Bitmap.Config config = view.getBitmapConfig();
			bitmap = Bitmap.createBitmap(size.getWidth(), size.getHeight(), config != null ? config : Bitmap.Config.RGB_565);
			canvas = new Canvas(bitmap);
			// A new bitmap is blank, so the image counts as not drawn until the next invalidate.
			loaded = false;
		}
		return bitmap;
	}

	public final synchronized Canvas getCanvas()
	{
		getBitmap();
		return canvas;
	}

	public final void addItem(TileLayer layer)
	{
		if (!items.contains(layer))
			items.addElement(layer);
	}

	/**
	 * The tiles of the image, for the given layer; the layer does not change the tiles, which are
	 * the same for every layer. Columns wrap around the map; rows beyond its top or bottom are left
	 * out.
	 */
	public final Vector<LocationUtil> findItems(TileLayer layer)
	{
		Vector<LocationUtil> tiles = new Vector<LocationUtil>();
		int tileSize = view.getTileSize();
		// Tiles larger than 256 pixels are one zoom level lower per doubling.
		int zoom = view.getZoomLevel() - Integer.numberOfTrailingZeros(Math.max(1, tileSize / 256));
		int perAxis = 1 << zoom;
		Rectangle size = getSize();
		int span = getTileSpan();
		// The image is a whole number of spans wide, so this equals the tile count per axis.
		int columns = size.getWidth() / span;
		int rows = size.getHeight() / span;
		for (int row = 0; row < rows; row++)
		{
			int y = originY + row;
			// Rows are not wrapped, so near the top or bottom of the map the list holds fewer
			// tiles than the grid.
			if (y < 0 || y >= perAxis)
				continue;
			for (int column = 0; column < columns; column++)
			{
				// The second modulo keeps a negative column in range. Example: -1 with 4 per axis
				// gives (-1 % 4 + 4) % 4 = 3.
				int x = ((originX + column) % perAxis + perAxis) % perAxis;
				tiles.addElement(LocationUtil.forTile(x, y, zoom, tileSize));
			}
		}
		return tiles;
	}

	public final TileGrid getTileGrid()
	{
		// findItems does not use the layer, so null is enough.
		return new TileGrid(findItems(null));
	}

	/**
	 * Whether a rectangle in image pixels overlaps the image.
	 */
	public final boolean intersects(Rectangle rect)
	{
		Rectangle size = getSize();
		// The comparisons are strict: a rectangle that only touches an edge, or has zero width or
		// height, does not overlap.
		return rect.getLeft() < size.getWidth() && rect.getLeft() + rect.getWidth() > 0
				&& rect.getTop() < size.getHeight() && rect.getTop() + rect.getHeight() > 0;
	}

	public final void setOrigin(int x, int y)
	{
		originX = x;
		originY = y;
		// A new origin means other tiles, so the image must be drawn again. A new offset does not
		// change the tiles.
		loaded = false;
	}

	public final void setOffset(int x, int y)
	{
		offsetX = x;
		offsetY = y;
	}

	public final int getOffsetX()
	{
		return offsetX;
	}

	public final int getOffsetY()
	{
		return offsetY;
	}

	/**
	 * Each tile is drawn this many times its size.
	 */
	public final void setDoubleScale(int scale)
	{
		// A scale below 1 is taken as 1, so the span is never smaller than the tile size.
		this.scale = scale < 1 ? 1 : scale;
		loaded = false;
	}

	/**
	 * Which parts the next drawing covers, and on which side the view last ran past the image
	 * (1 right, 2 left, 0 none).
	 */
	public final void setDrawFlags(boolean tiles, boolean overlays, int overflow)
	{
		drawTiles = tiles;
		drawOverlays = overlays;
		this.overflow = overflow;
	}

	public final void setListener(MapViewCallback listener)
	{
		this.listener = listener;
	}

	/**
	 * Draws the registered tile layers into the image and tells the listener.
	 */
	public final void invalidate()
	{
		Canvas c = getCanvas();
		// This is null only while the screen has no width or height.
		if (c == null)
			return;
		if (drawTiles)
		{
			view.beginDraw();
			for (int i = 0; i < items.size(); i++)
			{
				TileLayer layer = items.elementAt(i);
				if (layer.isVisible())
					layer.drawIfVisible(c, getSize());
			}
		}
		if (drawOverlays)
			view.drawOverlays(c, getSize(), false, false);
		loaded = true;
		// The listener is read once, so a setListener(null) or destroy between the check and the
		// call cannot cause a null dereference.
		MapViewCallback l = listener;
		if (l != null)
			l.onComplete();
	}

	/**
	 * Whether the image has been drawn since the tiles or their size last changed.
	 */
	public final boolean isLoaded()
	{
		return loaded && bitmap != null;
	}

	public final synchronized void destroy()
	{
		items.removeAllElements();
		if (bitmap != null)
			bitmap.recycle();
		bitmap = null;
		canvas = null;
		listener = null;
		loaded = false;
	}
}
