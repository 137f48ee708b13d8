package com.alvatec.map.android;

import android.view.View;

/**
 * Click listener that shows the traffic and traffic incident layers.
 */
final class MapControls$1 implements View.OnClickListener
{
	private MapControls mapControls;

	MapControls$1(MapControls mC)
	{
		mapControls = mC;
	}

	@Override
	public final void onClick(View v) {
		// Both layers are switched together, then the buttons are updated to match the new traffic
		// state.
		mapControls.mapView.getMapController().showTrafficLayer(true);
		mapControls.mapView.getMapController().showTrafficIncidentsLayer(true);
		mapControls.updateTrafficButtons();
	}
}
