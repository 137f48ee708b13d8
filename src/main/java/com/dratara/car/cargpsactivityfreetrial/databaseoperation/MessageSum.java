/*
 * Carries a running message count, a set of integer ids with a separate size counter, and a set of
 * phone numbers. Only the no-argument constructor creates the phone set; the four-argument
 * constructor keeps whatever sets it is given, which may be null. The class never syncs
 * uniqueIdSize with uniqueIds.size(), so callers must update both.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds the message total, unique ids and phone numbers of a summary.
 *
 */
public class MessageSum {

	Integer totalMessages = 0;
	Set<String> phoneNumbers;
	Integer uniqueIdSize = 0;
	Set<Integer> uniqueIds = new HashSet<Integer>();


	public MessageSum() {
		phoneNumbers = new HashSet<String>();
	}

	/**
	 * Shares both sets with the source object rather than copying them, so adding an id or number
	 * through either object changes both.
	 */
	public MessageSum(MessageSum sumObject) {
		this.totalMessages = sumObject.getTotalMessages();
		this.uniqueIdSize = sumObject.getUniqueIdSize();
		this.uniqueIds = sumObject.getUniqueIds();
		this.phoneNumbers = sumObject.getPhoneNumbers();
	}

	public MessageSum(Integer totalMessages, Integer uniqueIdSize, Set<Integer> uniqueIds, Set<String> phoneNumbers) {
		super();
		this.totalMessages = totalMessages;
		this.uniqueIdSize = uniqueIdSize;
		this.uniqueIds = uniqueIds;
		this.phoneNumbers = phoneNumbers;
	}

	public Integer getTotalMessages() {
		return totalMessages;
	}

	public void setTotalMessages(Integer totalMessages) {
		this.totalMessages = totalMessages;
	}

	public Set<String> getPhoneNumbers() {
		return phoneNumbers;
	}

	public void setPhoneNumbers(Set<String> phoneNumbers) {
		this.phoneNumbers = phoneNumbers;
	}

	public Integer getUniqueIdSize() {
		return uniqueIdSize;
	}

	public void setUniqueIdSize(Integer uniqueIdSize) {
		this.uniqueIdSize = uniqueIdSize;
	}

	public Set<Integer> getUniqueIds() {
		return uniqueIds;
	}

	public void setUniqueIds(Set<Integer> uniqueIds) {
		this.uniqueIds = uniqueIds;
	}


}
