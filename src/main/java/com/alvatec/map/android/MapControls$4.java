/*
 * Asks the map controller to zoom in, then calls updateZoomButtons so both zoom buttons match the
 * new level.
 */
package com.alvatec.map.android;

import android.view.View;

/**
 * Click listener that zooms the map in.
 */
final class MapControls$4 implements View.OnClickListener
{
	private MapControls mapControls;

	MapControls$4(MapControls mC)
	{
		mapControls = mC;
	}

	@Override
	public final void onClick(View v) {
		mapControls.mapView.getMapController().zoomIn(true, true);
		mapControls.updateZoomButtons();
	}
}
