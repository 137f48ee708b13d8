/*
 * Asks the map controller to zoom out, then calls updateZoomButtons so both zoom buttons match the
 * new level.
 */
package com.alvatec.map.android;

import android.view.View;

/**
 * Click listener that zooms the map out.
 */
final class MapControls$3 implements android.view.View.OnClickListener
{
	private MapControls mapControls;

	MapControls$3(MapControls mC)
	{
		mapControls = mC;
	}

	@Override
	public final void onClick(View v) {
		mapControls.mapView.getMapController().zoomOut(true, true);
		mapControls.updateZoomButtons();
	}
}
