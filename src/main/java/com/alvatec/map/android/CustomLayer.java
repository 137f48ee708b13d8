package com.alvatec.map.android;

/**
 * Handle of a layer added to a map view by the application.
 */
public class CustomLayer
{
}
