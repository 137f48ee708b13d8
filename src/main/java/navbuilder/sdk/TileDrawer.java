/*
 * Refills target tiles from source tiles that share their key. render maps each target key to its
 * index and pairs each ready source tile with the target of the same key. For each pair it merges
 * the tile state and, when the indices differ, copies the pixels inside the canvas bitmap. It then
 * finishes target tiles that need it and can paint a background under target tiles that are still
 * not ready. The two grids must be the same size, or render does nothing.
 */
package navbuilder.sdk;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Enumeration;
import java.util.Hashtable;

import junit.framework.Assert;

/**
 * Draws map tiles onto the display canvas.
 */
public final class TileDrawer
{
    private MapViewCallbacks canvasHolder;
    private MapView2          renderContext;
    private TileGrid         sourceTiles;
    private TileGrid         targetTiles;
    /**
     * A value of 1 makes mergeAll walk the source tiles from last to first; any other value walks
     * them first to last.
     */
    private int mode;

    /**
     * Maps the key of each target tile to its index; it is rebuilt on every render.
     */
    private Hashtable<String, Integer> indexByKey;
    /**
     * Pairs filled by mergeTile and read by copyMerged, which uses start as the source index and
     * end as the target index.
     */
    private RangeList mergeState;
    private Rect srcRect;
	private Rect dstRect;
	private Paint paint;

    public TileDrawer(final MapViewCallbacks canvasHolder,
		      		  final MapView2 renderContext, 
                      final TileGrid  sourceTiles, 
                      final TileGrid  targetTiles)
    { 
    	this.renderContext = renderContext;
        this.sourceTiles   = sourceTiles;
        this.targetTiles   = targetTiles; 
        this.canvasHolder = canvasHolder;
        this.srcRect = new Rect();
        this.dstRect = new Rect();
        this.paint = new Paint();
    }

    private void mergeTile(final Tile sourceTile, final int sIndex, final RangeList state)
    {
    	// Only ready source tiles whose key also names a target tile are paired.
    	if(sourceTile.isReady()) 
    	{
    		final String key = sourceTile.getKey();
            final Integer index = indexByKey.get(key);
            
            if(index != null) 
            {
                if(renderContext.getSettings().limitMerges()) 
                 {
                	 final int dIndex = index.intValue();
                	 
                	  // check at most 1 merged entry for each source and dest. tile
                	 boolean gotEnd = false;
                	 boolean gotStart = false;
                	 for(RangeList.RangeNode node = state.head; node != null; node = node.following) 
                	 {
                		 gotEnd = gotEnd || sIndex == node.end; 
                		 gotStart = gotStart || dIndex == node.start; 
                	 }
                	 
                	 // Skips the tile when some recorded node's end equals this source index and
                	 // some node's start equals this target index. The tile is then marked merged
                	 // and no pair is added.
                	 if(gotEnd && gotStart) 
                	 {  
                		 sourceTile.setMerged(true);
                		 return; 
                	 }
                }
                mergeState.add(sIndex, index);
            }
        }
    }

    private void drawBackground() 
    { 
        final Bitmap background = renderContext.getBackgroundBitmap();
        final Canvas canvas = canvasHolder.getCanvas();
        
        if(canvas != null) 
        {
        	for(int counter = 0;counter < targetTiles.size();counter++) 
        	{
        		final Tile tile = targetTiles.getTile(counter);
        		
        		// Only tiles that are not yet ready get a background.
        		if(!tile.isReady()) 
        		{
        			// Without a background bitmap, the tile's square is filled white.
        			if(background == null) 
        			{
        				paint.setColor(Color.WHITE);
        				
        				canvas.drawRect(tile.getX(), tile.getY(), 
        						tile.getX() + tile.getSize(), tile.getY() + tile.getSize(), paint);
        			} else            
        			{
        				int x = tile.getX(), y = tile.getY();
        				final int size = tile.getSize();
        				
        				final int width = background.getWidth();
        				final int height = background.getHeight();
        				
        				final int xEnd = x + size;
        				final int yEnd = y + size;

        				// Repeats the bitmap in columns and rows from the tile's corner, and the
        				// last ones may overhang. A 256 tile with a 100x100 bitmap takes 9 draws
        				// covering 300x300.
        				while(x < xEnd) 
        				{
        					for(int yPos = y;yPos < yEnd;yPos += height) 
        					{
        						canvas.drawBitmap(background, x, yPos, null);
        					}
        					x += width;
        				}
        			}
        		}
        	}
        }
    }

    private void mergeAll()
    {
        mergeState = new RangeList();
        
        // The order matters when limitMerges is on, because the check looks at the pairs recorded
        // so far. In mode 1, four tiles are visited as 3, 2, 1, 0.
        if (mode == 1) {
	        for(int counter = sourceTiles.size() - 1;counter >= 0;counter--) 
	        {
	        	mergeTile(sourceTiles.getTile(counter), counter, mergeState);
	        }
        }
        else
        {
	        for(int counter = 0;counter < sourceTiles.size();counter++) 
	        {
	        	mergeTile(sourceTiles.getTile(counter), counter, mergeState);
	        }
        }
    }
    
    private void copyMerged()
    {
        final Enumeration flow = mergeState.iterator();
        
        while(flow.hasMoreElements()) 
        {
        	final RangeList.RangeNode rangeNode = (RangeList.RangeNode)flow.nextElement();
            final Tile sourceTile = sourceTiles.getTile(rangeNode.start);
            final Tile targetTile = targetTiles.getTile(rangeNode.end);

            // JUnit assertion that throws AssertionFailedError if the source tile is not ready.
            Assert.assertTrue(sourceTile.isReady());
            targetTile.mergeFrom(sourceTile);
            
            // Pixels are copied only when the source and target indices differ.
            if (rangeNode.start != rangeNode.end) 
            {
            	final Canvas canvas = canvasHolder.getCanvas();
            	final Bitmap bitmap = canvasHolder.getBitmap();
            	if((bitmap != null) && (canvas != null))
            	{
            		// Copies within one bitmap. A 256 source at (0,0) and a target at (256,0) map
            		// (0,0,256,256) to (256,0,512,256).
            		srcRect.set(sourceTile.getX(), sourceTile.getY(), 
            				sourceTile.getX() + sourceTile.getSize(), sourceTile.getY() + sourceTile.getSize());
            		dstRect.set(targetTile.getX(), targetTile.getY(), 
                			targetTile.getX() + targetTile.getSize(), targetTile.getY() + targetTile.getSize());
            		
                	canvas.drawBitmap(bitmap, srcRect, dstRect, null);
            	}
            }
        }
    }
    
    private void finishTiles() { 
        for(int counter = 0;counter < targetTiles.size();counter++) 
        {        
        	final Tile tile = targetTiles.getTile(counter);
        	
        	if(tile.needsFinish()) tile.finish();
        }
    }
    
    public final void render(final boolean needsBackground, int mappingMode) {
        // When the grids differ in size, nothing is drawn and no field changes.
        if(sourceTiles.size() == targetTiles.size())
        { 
            mode = mappingMode;
            indexByKey = new Hashtable<String, Integer>();
            
            for(int counter = 0;counter < targetTiles.size();counter++) 
            {
                String key = targetTiles.getTile(counter).getKey();
                Integer index = new Integer(counter);
                // A duplicate key keeps the last index, and a null key throws from Hashtable.
                indexByKey.put(key, index);
            }
            
            // The key map must exist before merging, and the pairs must exist before copying.
            mergeAll();
            copyMerged();
            finishTiles();  
            
            // The background is drawn last, after merging and finishing.
            if (needsBackground) drawBackground();
        }
    }
}
