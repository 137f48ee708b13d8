/*
 * Keeps up to 20 bitmaps keyed by URL string in one lazily created shared instance. Entries stay
 * in insertion order: put drops the oldest when full, and get never reorders them, so eviction
 * follows insertion rather than use.
 */
package com.dratara.car.cargpsactivityfreetrial.location;

import android.graphics.Bitmap;

import java.util.ArrayList;

public class WebImageCache {
	
	private static WebImageCache self = null;
	static WebImageCache getInstance(){
		if(self == null){
			self = new WebImageCache();
		}
		return self;
	}
	
	private static final int MAX_CAPACITY = 20;
	private ArrayList<WebImageCacheItem> cache = new ArrayList<WebImageCacheItem>(MAX_CAPACITY);
	
	private WebImageCache(){}
	
	public Bitmap get(String key){
		Bitmap reval = null;
		// Scanning from the newest entry means that, when a key was put twice, the later bitmap is
		// returned.
		for(int i=cache.size()-1; i>=0; i--){
			if(cache.get(i).matches(key)){
				reval = cache.get(i).value;
				break;
			}
		}
		return reval;
	}
	
	public void put(String key, Bitmap value){
		// With 20 items, index 0 is the oldest insertion and is removed before the new item is
		// appended.
		if(cache.size() == MAX_CAPACITY){
			cache.remove(0);
		}
		cache.add(new WebImageCacheItem(key, value));
	}
	
	private static class WebImageCacheItem {
		String key;
		Bitmap value;
		
		WebImageCacheItem(String key, Bitmap value){
			this.key = key;
			this.value = value;
		}
		
		boolean matches(String key){
			return this.key.equals(key);
		}
		
	}
}
