/*
 * Ranks contacts by how often and how recently they were called. getFavorite first sorts the
 * caller's list in place, newest first. It then gives each entry the weight 0.95^i and adds up the
 * weights per entry id. The ids are ranked by total weight and up to five are returned.
 */
package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.offline;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactEntry;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FavoriteContact {
	static CarLogger Log = new CarLogger(FavoriteContact.class);
	
	/**
	 * The list is sorted in place and the same list is returned. Every element must be a
	 * ContactEntry or the cast throws ClassCastException.
	 */
	public static List sortCallEntries(List<ContactItem> callList) {
        Collections.sort(callList, new CallEntryDateComparator());
        return callList;
	}
	static class CallEntryDateComparator implements Comparator<ContactItem> {
		@Override
		public int compare(ContactItem lhs, ContactItem rhs) {
			// A larger lastCalled value sorts earlier, so the most recent calls come first.
			return ((ContactEntry) lhs).getLastCalled() > ((ContactEntry) rhs).getLastCalled() ? -1
					: (((ContactEntry) lhs).getLastCalled().longValue() == ((ContactEntry) rhs).getLastCalled().longValue() ? 0 : 1);
		}
	}
	
	public static List<String> getFavorite(List<ContactItem> unsortedCallList ) {
		double topN = 5;
		double agingRate = 0.95;
		// validate the argument
		if ((topN == 0) || (unsortedCallList == null) || (unsortedCallList.size() == 0)) {
			// return an empty List

			return new ArrayList<String>();
		}
		List<ContactItem> callList = sortCallEntries(unsortedCallList);

		List<String> favList = null;
		HashMap<String, Double> contactsMap = null;
		try {
			contactsMap = new HashMap<String, Double>();
			String contact;
			double weight;
			for (int i = 0; i < callList.size(); i++) {
				contact = ((ContactEntry) callList.get(i)).getEntryId();
				// Worked example: if A sits at indexes 0 and 2 and B at index 1, A = 1 + 0.9025 =
				// 1.9025 and B = 0.95, so A ranks first.
				weight = Math.pow(agingRate, i);
				if (!contactsMap.containsKey(contact)) {
					contactsMap.put(contact, new Double(weight));
				} else {
					weight += contactsMap.get(contact).doubleValue();
					contactsMap.put(contact, new Double(weight));
				}
			}
			Log.d("FavoriteContact", "contact=="+contactsMap.keySet().toString());
			// sort the contacts
			ValueComparator bvc = new ValueComparator(contactsMap);
			// The TreeMap orders keys by their summed weight in contactsMap, highest first, not
			// alphabetically.
			TreeMap<String, Double> sorted_map = new TreeMap<String, Double>(bvc);
			sorted_map.putAll(contactsMap);

			// extract the top topN favorite contacts
			favList = new ArrayList<String>();
			Iterator<String> iter = sorted_map.navigableKeySet().iterator();
			int i = 0;
			// At most topN (5) ids are taken; fewer are returned if there are fewer distinct
			// contacts.
			while (iter.hasNext() && (i < topN)) {
				favList.add(iter.next());
				i++;
			}

		} catch (RuntimeException e) {
			// catch runtime exceptions, nothing we can do here
			System.out.print(new StringBuilder().append("Exception encountered: ").append(e).toString());
			// On a runtime failure the method returns null, while empty input returns an empty
			// list.
			favList = null;
		}
		return favList;
	}

	static class ValueComparator implements Comparator<String> {

		Map<String, Double> base;

		public ValueComparator(Map<String, Double> base) {
			this.base = base;
		}

		// Note: this comparator imposes orderings that are inconsistent with
		// equals.
		public int compare(String a, String b) {
			// Because this never returns 0, two contacts with equal weight stay as separate
			// TreeMap keys instead of being merged.
			if (base.get(a) >= base.get(b)) {
				return -1;
			} else {
				return 1;
			} // returning 0 would
				// merge keys
		}
	}
}
