/*
 * Builds, enables and places the zoom and traffic buttons drawn over the map view. createButtons
 * makes each button once, wires it to a click listener and adds it to the map. The listeners
 * change the map controller's state and call back into updateZoomButtons or updateTrafficButtons,
 * which read that state to set enabled flags and visibility. layoutButtons then packs the buttons
 * into the bottom-right corner from their measured sizes.
 */
package com.alvatec.map.android;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup;

import navbuilder.sdk.ResourceLoader;

/**
 * Provides default zoom and traffic controls for the map.
 */
final class MapControls 
{
	MapView mapView;
	private Context mContext;
	MapControlButton zoomInButton;
	MapControlButton zoomOutButton;
	
	MapControlButton trafficHideButton;
	MapControlButton trafficShowButton;
	/**
	 * Starts false; while it stays false, updateTrafficButtons leaves both traffic buttons'
	 * visibility untouched.
	 */
	boolean trafficButtonsShown = false;
	
	private int buttonSpacing;
	private int rightMargin;
	private int bottomMargin;
	
	MapControls(Context context, MapView map)
	{
		mapView = map;
		mContext = context;
        
        // Spacing and margins are 7 dp converted to whole pixels; at density 1.5 each is (int)
        // 10.5 = 10 px.
        final float densityFactor = context.getResources().getDisplayMetrics().density;
        buttonSpacing = (int) (7 * densityFactor);
        rightMargin =  (int) (7 * densityFactor);
        bottomMargin = (int) (7 * densityFactor);

	}
	
	/**
	 * Gives the button pressed, disabled and normal images, a listener and wrap-content size, then
	 * adds it to the map view. With no resource loader none of this runs, and the button stays
	 * detached though still stored.
	 */
	private void setupButton(Context context, MapControlButton button, String hotRes, String disabledRes, String normalRes, View.OnClickListener listener)
	{
		
		Resources res = context.getResources();
		ResourceLoader resourceLoader = mapView.getMapController().getResourceLoader();
		if (resourceLoader != null) {
			Bitmap hotBitmap = resourceLoader.loadBitmap(hotRes);
			BitmapDrawable hotImg = new BitmapDrawable(res, hotBitmap);

			Bitmap disabledBitmap = resourceLoader.loadBitmap(disabledRes);
			BitmapDrawable disabledImg = new BitmapDrawable(res, disabledBitmap);

			Bitmap normalBitmap = resourceLoader.loadBitmap(normalRes);
			BitmapDrawable normalImg = new BitmapDrawable(res, normalBitmap);
			
            StateListDrawable drawable = new StateListDrawable();
            drawable.addState(new int[] { android.R.attr.state_pressed }, hotImg);
            // A negative state id matches when that state is absent, so this entry applies to a
            // disabled button.
            drawable.addState(new int[] { -(android.R.attr.state_enabled) }, disabledImg);
            // The empty set matches every state, so this fallback must be added last or it would
            // shadow the two entries above.
            drawable.addState(new int[] { }, normalImg);
            button.setImageDrawable(drawable);
            button.setBackgroundDrawable(normalImg);
            button.setOnClickListener(listener);
            button.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            button.setPadding(0, 0, 0, 0);
            mapView.addView(button);
		}
	}

	final void updateZoomButtons()
	{
		int zoomLevel = mapView.getMapController().getZoomLevel();
		int maxLevel = mapView.getMapController().getMaxZoomLevel();
		int minLevel = mapView.getMapController().getMinZoomLevel();

		// At a limit the button is disabled and shows its disabled image; level 5 with minimum 5
		// disables zoom-out only.
		zoomInButton.setEnabled(zoomLevel < maxLevel);
		zoomOutButton.setEnabled(zoomLevel > minLevel);
	}

	final void updateTrafficButtons()
	{
		if (trafficButtonsShown)
		{
			// Leaves one traffic button visible: trafficShowButton, whose listener hides the
			// layers, while traffic is visible; otherwise trafficHideButton, whose listener shows
			// them.
			boolean enabled = mapView.getMapController().isTrafficLayerVisible();
			if (enabled)
			{
				trafficHideButton.setVisibility(View.GONE);
				trafficShowButton.setVisibility(View.VISIBLE);
			}
			else
			{
				trafficShowButton.setVisibility(View.GONE);
				trafficHideButton.setVisibility(View.VISIBLE);
			}
		}
	}
	
	public final void createButtons()
	{
		Context context = mContext;
		
		// Each null check makes repeated calls reuse existing buttons instead of adding duplicates
		// to the map view.
		if (zoomOutButton == null)
		{
			zoomOutButton = new MapControlButton(context);
			setupButton(context, zoomOutButton, "zoomout_hot.png", "zoomout_disabled.png", "zoomout.png", new MapControls$3(this));
		}

		if (zoomInButton == null)
		{
			zoomInButton = new MapControlButton(context);
			setupButton(context, zoomInButton, "zoomin_hot.png", "zoomin_disabled.png", "zoomin.png", new MapControls$4(this));
		}
		
		// add traffic buttons
		if (trafficHideButton == null)
		{
			trafficHideButton = new MapControlButton(context);
			setupButton(context, trafficHideButton, "traffic_hide_hot.png", "traffic_disabled.png", "traffic_hide.png", new MapControls$1(this));
		}

		if (trafficShowButton == null)
		{
			trafficShowButton = new MapControlButton(context);
			setupButton(context, trafficShowButton, "traffic_hot.png", "traffic_disabled.png", "traffic_show.png", new MapControls$2(this));
		}

		updateZoomButtons();
		updateTrafficButtons();
	}
	
	final void refresh()
	{
		updateZoomButtons();
		updateTrafficButtons();
	}

	/**
	 * Needs measured buttons. Zoom-in sits at the right margin and zoom-out directly left of it
	 * with no gap; with width 480, margin 10 and 60 px buttons, zoom-in spans 410 to 470 and
	 * zoom-out 350 to 410.
	 */
	protected final void layoutButtons(int width, int height)
	{
		// place the buttons right to left along the bottom-right corner
        int right = width - rightMargin;
        int leftMostX = right;
        
        int bottom = height - bottomMargin;
        
        if (zoomInButton != null)
        {
        	int left = right - zoomInButton.getMeasuredWidth();
        	int top = bottom - zoomInButton.getMeasuredHeight();	
        	zoomInButton.layout(left, top, right, bottom);
        	right = left;
        	leftMostX = left;
        }

        if (zoomOutButton != null)
        {
        	int left = right - zoomOutButton.getMeasuredWidth();
        	int top = bottom - zoomOutButton.getMeasuredHeight();	
        	zoomOutButton.layout(left, top, right, bottom);
        	right = left;
        	leftMostX = left;
        }

        if (trafficHideButton != null && trafficShowButton != null)
        {
        	
        	// Checks visibility, not just existence, since leftMostX may come from a hidden zoom
        	// button; only a visible one earns the gap, giving 340 in the example.
        	boolean gotZoomButtons = (zoomInButton != null && zoomInButton.getVisibility() == View.VISIBLE) || 
        							 (zoomOutButton != null && zoomOutButton.getVisibility() == View.VISIBLE);
        	
        	if (gotZoomButtons)
        		right = leftMostX - buttonSpacing;
        	else
        		right = width - rightMargin;
                	
        	int left = right - trafficHideButton.getMeasuredWidth();
        	int top = bottom - trafficHideButton.getMeasuredHeight();	
        	trafficHideButton.layout(left, top, right, bottom);
        	
        	// Both traffic buttons get the same right and bottom edges, so they share one slot,
        	// stacked on each other.
        	left = right - trafficShowButton.getMeasuredWidth();
        	top = bottom - trafficShowButton.getMeasuredHeight();	
        	trafficShowButton.layout(left, top, right, bottom);
        }

	}
}
