package com.alvatec.map.internal.tilemap;

/**
 * A map tile image a tile layer is waiting for.
 */
public class ImageTile
{
}
