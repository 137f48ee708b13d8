package com.dratara.car.cargpsactivityfreetrial.location;

import java.util.ArrayList;

/**
 * Singleton holding back actions; records run in the reverse order they were added, so the last one added
 * is the first undone.
 */
public class BackHistoryManager {
	
	private static BackHistoryManager mInstance = null;
	/**
	 * Lazily creates the instance without locking, so it should only be reached from one thread.
	 */
	public static BackHistoryManager getInstance(){
		if(mInstance == null){
			mInstance = new BackHistoryManager();
		}
		return mInstance;
	}
	
	private ArrayList<BackHistoryRecord> mHistory = new ArrayList<BackHistoryRecord>();
	
	/**
	 * Interface for go back
	 *
	 */
	public interface BackHistoryRecord {
		public void process();
	}
	
	private BackHistoryManager(){}
	
	/**
	 * Add a record to back history manager
	 * @param record
	 */
	public void addRecord(BackHistoryRecord record){
		mHistory.add(record);
	}
	
	/**
	 * Removes and processes the most recent record in the history.
	 * @return false if no node in history
	 */
	public boolean onBackPressed(){
		// An empty history returns false so the caller can fall back to default back handling.
		if(mHistory.size() > 0){
			// The record is removed before process() runs, so a record added during processing is
			// kept for a later press.
			mHistory.remove(mHistory.size() - 1).process();
			return true;
		}
		return false;
	}
	
	/**
	 * Clear history.
	 */
	public void clear(){
		mHistory.clear();
	}
	
}
