package com.dratara.car.cargpsactivityfreetrial.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;

import java.io.IOException;

/**
 * Camera preview of the dash-cam overlay. The picture is drawn into the SurfaceView of the
 * overlay's layout; this view is laid over it to take the taps. It hands that SurfaceView's holder
 * to the camera it is given and starts and stops the preview as the surface comes and goes.
 */
public class Preview extends ViewGroup implements SurfaceHolder.Callback {

	private static final CarLogger Log = new CarLogger(Preview.class);

	private final SurfaceHolder mHolder;
	private Camera mCamera;
	// Set between surfaceCreated and surfaceDestroyed: the camera can only be given the holder
	// while its surface exists.
	private boolean mSurfaceCreated = false;

	public Preview(Context context, SurfaceView surfaceView) {
		super(context);
		// The holder belongs to the overlay's SurfaceView, so the callbacks below follow that
		// view's surface, not this ViewGroup.
		mHolder = surfaceView.getHolder();
		mHolder.addCallback(this);
	}

	/**
	 * Sets the camera whose preview fills the surface. With the surface already there the camera
	 * is given the holder at once, otherwise in surfaceCreated. Null lets go of the camera; the
	 * caller stops and releases it itself.
	 */
	public void setCamera(Camera camera) {
		mCamera = camera;
		if (mCamera != null && mSurfaceCreated) {
			setPreviewDisplay(mHolder);
		}
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			// A failure here is only logged, and surfaceChanged still calls startPreview
			// afterwards.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			Log.e("setPreviewDisplay", e);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		mSurfaceCreated = true;
		if (mCamera != null) {
			setPreviewDisplay(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (mCamera != null) {
			// This runs on every size or format change. surfaceCreated always comes first, so the
			// camera already holds the holder by now.
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The flag is cleared before stopping, so a setCamera call after this never hands the
		// camera a surface that is gone.
		mSurfaceCreated = false;
		if (mCamera != null) {
			mCamera.stopPreview();
		}
	}

	/**
	 * Nothing to place: the SurfaceView lives in the overlay's layout, not inside this view.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
	}
}
