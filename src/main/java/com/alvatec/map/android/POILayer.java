package com.alvatec.map.android;

/**
 * Handle of a layer of pins on a map view.
 */
public class POILayer extends CustomLayer
{
}
