/*
 * Pairs a boolean outcome with a list of integer ids.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation;

import java.util.List;

public class LandlineResult {

	private boolean landlineResult;
	/**
	 * The list is stored and handed back as the same reference, so changes made by any holder show
	 * in every other.
	 */
	private List<Integer> ignoreIds;

	public LandlineResult() {
		super();
	}

	public LandlineResult(boolean landlineResult, List<Integer> ignoreIds) {
		super();
		this.landlineResult = landlineResult;
		this.ignoreIds = ignoreIds;
	}

	public boolean isLandlineResult() {
		return landlineResult;
	}

	public void setLandlineResult(boolean landlineResult) {
		this.landlineResult = landlineResult;
	}

	public List<Integer> getIgnoreIds() {
		return ignoreIds;
	}

	public void setIgnoreIds(List<Integer> ignoreIds) {
		this.ignoreIds = ignoreIds;
	}
}
