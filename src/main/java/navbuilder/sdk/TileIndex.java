/*
 * Tile address by column, row, zoom and size, with the resource index passed to IndexBase.
 */
package navbuilder.sdk;

public class TileIndex extends IndexBase{
    private int tileColumn;
    private int tileRow;
    private int zoomLevel;
    private int tileSize;

    /**
     * Values are stored as given, without range checks.
     */
    public TileIndex(int column, int row, int zoomLevel, int tileSize, int resourceIndex)
	{
		super(resourceIndex);
		this.tileColumn = column;
		this.tileRow = row;
		this.zoomLevel = zoomLevel;
		this.tileSize = tileSize;
	}    
    public final int getSize() {
		return tileSize;
	}
	public final int getColumn() {
		return tileColumn;
	}
	public final int getRow() {
		return tileRow;
	}
	public final int getZoom() {
		return zoomLevel;
	}
    
}
