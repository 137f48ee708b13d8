/*
 * Bundles two results into one return value: a list of ContactItem entries and a map from String
 * keys to PhoneProperties. The constructor and setters store the given references as they are, so
 * later changes made by the caller to that list or map show up through the getters.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation.details;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactItem;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.PhoneProperties;

import java.util.List;
import java.util.Map;

public class ContactSummaryResult {
	private List<ContactItem> resultList;
	private Map<String, PhoneProperties> contactMap;

	public ContactSummaryResult(List<ContactItem> resultList,
			Map<String, PhoneProperties> contactMap) {
		super();
		this.resultList = resultList;
		this.contactMap = contactMap;
	}

	public List<ContactItem> getResultList() {
		return resultList;
	}

	public void setResultList(List<ContactItem> resultList) {
		this.resultList = resultList;
	}

	public Map<String, PhoneProperties> getContactMap() {
		return contactMap;
	}

	public void setContactMap(Map<String, PhoneProperties> contactMap) {
		this.contactMap = contactMap;
	}

}
