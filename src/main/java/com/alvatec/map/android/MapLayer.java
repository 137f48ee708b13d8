package com.alvatec.map.android;

/**
 * Handle of a custom tile layer added to a map view.
 */
public class MapLayer extends CustomLayer
{
}
