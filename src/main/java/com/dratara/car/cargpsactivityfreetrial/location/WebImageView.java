/*
 * Shows an image fetched by URL. loadImage cancels any tracked request, then either shows a bitmap
 * from the shared cache at once or starts a network request. That request's listener decodes the
 * returned bytes, caches them under the image's URL and displays them. The view tracks at most one
 * request, and drops it when a new load starts or the view is detached from its window.
 */
package com.dratara.car.cargpsactivityfreetrial.location;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dratara.car.cargpsactivityfreetrial.googlemap.common.LBSManager;
import com.alvatec.common.NBIException;
import com.alvatec.common.NBIRequest;
import com.alvatec.search.image.LoadImageInformation;
import com.alvatec.search.image.LoadImageListener;
import com.alvatec.search.image.LoadImageRequest;

public class WebImageView extends ImageView {

	public WebImageView(Context context) {
		super(context);
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private LoadImageRequest loadRequest = null;
	private LoadImageListener loadImage = new ImageLoader();
	
	public void loadImage(String url){
		cancelLoading();
		Bitmap bmp = null;
		// A null or empty URL starts no request and leaves bmp null, so the view is simply
		// cleared.
		if(url != null && url.length() > 0){
			bmp = WebImageCache.getInstance().get(url);
			if(bmp == null){
				loadRequest = new LoadImageRequest(LBSManager.getNBIContext(), url, loadImage);
				loadRequest.startRequest();
			}
		}
		// For an uncached URL bmp is still null here, so the previous picture is cleared while the
		// request runs.
		this.setImageBitmap(bmp);
	}
	
	public void cancelLoading(){
		if(loadRequest != null){
			loadRequest.cancelRequest();
			loadRequest = null;
		}
	}
	
	@Override
	protected void onDetachedFromWindow() {
		cancelLoading();
		super.onDetachedFromWindow();
	}

	private class ImageLoader implements LoadImageListener {

		@Override
		public void onRequestStart(NBIRequest request) {
		}

		/**
		 * Errors, time-outs and cancels change nothing, so the view keeps the null image set in
		 * loadImage.
		 */
		@Override
		public void onRequestError(NBIException e, NBIRequest request) {
		}

		@Override
		public void onLoadImage(LoadImageInformation imageInfo,
				LoadImageRequest request) {
			byte[] data = imageInfo.getImage().getImageBinary();
			Bitmap bm = BitmapFactory
					.decodeByteArray(data, 0, data.length);
			// decodeByteArray returns null when the bytes cannot be decoded; nothing is cached or
			// shown then.
			if (bm != null) {
				WebImageCache.getInstance().put(imageInfo.getImage().getImageUrl(), bm);
				WebImageView.this.setImageBitmap(bm);
			}
			// Clears the tracked request so a later cancelLoading does not act on this finished
			// load.
			loadRequest = null;
		}

		@Override
		public void onRequestTimeOut(NBIRequest request) {
		}

		@Override
		public void onRequestCancelled(NBIRequest request) {
		}

		@Override
		public void onRequestProgress(int percentage, NBIRequest request) {
		}

		@Override
		public void onRequestComplete(NBIRequest request) {
		}
	}

}
