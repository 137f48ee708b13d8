package com.alvatec.map.android;

import android.view.View;

/**
 * Click listener that hides the traffic and traffic incident layers.
 */
final class MapControls$2 implements View.OnClickListener
{
	private MapControls mapControls;

	MapControls$2(MapControls mC)
	{
		mapControls = mC;
	}

	@Override
	public final void onClick(View v) {
		// Both layers are switched off together, then the buttons are updated to match the new
		// traffic state.
		mapControls.mapView.getMapController().showTrafficLayer(false);
		mapControls.mapView.getMapController().showTrafficIncidentsLayer(false);
		mapControls.updateTrafficButtons();
	}
}
