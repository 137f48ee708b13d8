package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * This class handles return the correct tiles when doing icon matching 
 *
 */
public final class IconMatcher { 
	/** Maps each label key of the old grid to the indices of its tiles */
	private Map<String, List<Integer>> labelIndex;

	/** View providing the canvas and bitmap to draw on */ 
	private MapViewCallbacks view;
		 
	/** Old TileGrid. This is what is drawn to the canvas before plotting tiles at new position */
	private TileGrid oldTiles;

	/** New TileGrid.  */
	private TileGrid newTiles;

	private Rect srcRect;

	private Rect dstRect;
		 
	/**
	 * Creates the IconMatcher object 
	 * @param view
	 * @param oldTiles
	 * @param newTiles
	 */
	public IconMatcher(MapViewCallbacks view, TileGrid oldTiles, TileGrid newTiles) {
		this.view = view;
		this.oldTiles = oldTiles;
		this.newTiles = newTiles;
		this.srcRect = new Rect();
		this.dstRect = new Rect();
	}

    /**
	 * Draws the icon in the toTile grid from the formTile icon grid
	 * @param fromTile
	 * @param toTile
	 */
	private void drawIcon(LocationUtil fromTile, LocationUtil toTile) {
		Canvas canvas = view.getCanvas();
		Bitmap bitmap = view.getBitmap();
		if(bitmap == null || canvas == null)
		{
		    return;
		}
		srcRect.set(fromTile.getX(), fromTile.getY(), fromTile.getX() + fromTile.getSize(), fromTile.getY() + fromTile.getSize());
		dstRect.set(toTile.getX(), toTile.getY(), toTile.getX() + toTile.getSize(), toTile.getY() + toTile.getSize());
		// Source and destination are the same bitmap, so a copy can read pixels that an earlier
		// copy in the same pass has already moved.
		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        	
	}
	
	/**
	 * Match icons that are not paired in the associated TileGrids
	 */
	private void matchUnpaired() {
		// This is the number of distinct old keys, not the number of old tiles, so it limits which
		// new indices are matched against the old grid.
		int len_old = labelIndex.keySet().size();
		final Map temp = new HashMap();
		for (int i = 0; i < newTiles.size(); ++i) {
			String key = newTiles.itemAt(i).getKey();				
			if (i < len_old) {
				List value = (List)labelIndex.get(key);
				if (value != null) {
					for (Iterator m = value.iterator(); m.hasNext(); ) {
						Integer j = (Integer)m.next();
						// Skips the same index and any old index already used as a draw source.
						// temp holds one entry per key, so a later match for the same key replaces
						// the earlier one.
						if ((j.intValue() != i) && (!temp.values().contains(j))) {
							drawIcon(oldTiles.itemAt(j.intValue()), newTiles.itemAt(i));												
							temp.put(key, new Integer(i));
							break;
						}
					}
				}
			} else {
				// Beyond that limit an icon is copied from the new tile that was drawn for the
				// same key, if one exists.
				if (temp.size() > 0 && temp.get(key) != null) {
					drawIcon(newTiles.itemAt(((Integer)temp.get(key)).intValue()), newTiles.itemAt(i));					
				}
			}		
		}
	}

	/**
	 * Main method to match the icons. Indexes the old tiles by label key and
	 * redraws the matching icons at the positions of the new tiles
	 */
	public final void matchAll() {
		// Rebuilt on every call, so changes to the old grid since the last call take effect.
		labelIndex = new HashMap<String, List<Integer>>();
		for (int i = 0; i < oldTiles.size(); ++i) {
			String key = oldTiles.itemAt(i).getKey();
			List<Integer> value = labelIndex.get(key);
			if (value == null) {
				value = new ArrayList<Integer>();				
			}
			value.add(new Integer(i));
			labelIndex.put(key, value);
		}
		matchUnpaired();
	}
}
