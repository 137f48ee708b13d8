/*
 * Reads device contacts and the call log through the content resolver and turns rows into app
 * objects. getContactSummaryByParms walks the phone-number rows of the contacts data table, merges
 * the rows of one contact into one ContactEntry, and maps each number to its first-seen
 * properties. The call-log readers build a SQL filter and a LIMIT clause from OfflineQueryParams,
 * query newest first, and map each row through a populate helper. That helper strips a leading '+'
 * and separators and can drop some numbers. writeVolteCalllogByParams goes the other way and
 * inserts one call-log row.
 */
package com.dratara.car.cargpsactivityfreetrial.databaseoperation;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactEntry;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.ContactItem;
import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.PhoneProperties;
import com.dratara.car.cargpsactivityfreetrial.Carutils.CarPhoneUtils;
import com.dratara.car.cargpsactivityfreetrial.database.notes.orm.MessageDetailsModel;
import com.dratara.car.cargpsactivityfreetrial.databaseoperation.details.ContactSummaryResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * offline query content
 */
public class Phrase2ContentUtils {
	final static String TAG = "Phrase2ContentUtils";
	static CarLogger Log = new CarLogger(Phrase2ContentUtils.class);
	private String[] mProjection;

	/**
	 * Returns the contacts sorted by name, together with a map from each stripped number to the
	 * number, type and name of the contact that first carried it. An exception is printed, and
	 * whatever was collected before it is still returned.
	 */
	public static ContactSummaryResult getContactSummaryByParms(Context context, OfflineQueryParams params) {
		// The order matters because populateCalllogResultForContact reads these columns by
		// position 0, 1, 2, 4, 5, 6 and 7. Reordering the array changes which value lands in the
		// name, photo, id, number, label, type and data10 slots.
		String[] mProjection =
				{
						ContactsContract.Contacts.DISPLAY_NAME,//0
						ContactsContract.Contacts.PHOTO_THUMBNAIL_URI,//1
						ContactsContract.Data.CONTACT_ID,//2
						ContactsContract.Contacts.LOOKUP_KEY, //3
						ContactsContract.CommonDataKinds.Phone.NUMBER, //4
						"phonebook_label_alt", //5
						ContactsContract.CommonDataKinds.Phone.TYPE, //6
						"data10" //7
				};
		// Limits the query to phone-number data rows; the MIME type goes in selectionArgs, so it
		// needs no quoting.
		String selection = "(" + ContactsContract.Data.MIMETYPE + "=?" + ")";
		String[] selectionArgs = new String[]{ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE};
		String sortOrder = ContactsContract.Data.CONTACT_ID ;

		List<ContactItem> contactList = new ArrayList<>();
		// Maps a contact id to the index of its entry in contactList; the indexes hold only until
		// the sort below reorders the list.
		Map<String, Integer> contactMap = new HashMap<>();
		Map<String, PhoneProperties> numberToEntries = new HashMap<>();
		try {
			Uri baseUri = ContactsContract.Data.CONTENT_URI;
			Cursor cursor = context.getContentResolver().query(baseUri, mProjection, selection, selectionArgs, sortOrder);
			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				for (int position = 0; position < count; position++) {
					cursor.moveToPosition(position);
					// Comes back null when the number is empty or parses as a negative int, and
					// such rows are skipped.
					ContactEntry calllogResultDetail = populateCalllogResultForContact(cursor, mProjection);
					if (calllogResultDetail != null) {
						String contactId = calllogResultDetail.getEntryId();
						String contactNumber = calllogResultDetail.getFirstNumber().getPhoneNumber();
						String contactNumberLabel = calllogResultDetail.getFirstNumber().getPhoneType();
						String contactName = calllogResultDetail.getName();
						// When two contacts share a number, the first row in contact-id order
						// keeps it in the map and later ones are ignored.
						if(!numberToEntries.containsKey(contactNumber)){
							numberToEntries.put(contactNumber, new PhoneProperties(contactNumber, contactNumberLabel, contactName));
						}
						// A second phone row for a contact that is already known adds its number
						// to the existing entry. For example, contact 7 with a mobile row and a
						// work row ends up as one entry with two numbers.
						if (contactMap.containsKey(contactId)) {
							int pos = contactMap.get(contactId);
							((ContactEntry) contactList.get(pos)).addNumber(contactNumber, contactNumberLabel);
						} else {
							contactList.add(calllogResultDetail);
							contactMap.put(contactId, contactList.size() - 1);
						}
					}
				}
				Log.d("TotalCount", "count==" + count);
			}

			// Returns only the sign of String.compareTo on the names, so the order is
			// case-sensitive by UTF-16 value ("bob" sorts after "Zoe"). A null name throws
			// NullPointerException, which the catch below handles.
			Comparator<ContactItem> displayComparator = new Comparator<ContactItem>() {
				@Override
				public int compare(ContactItem lhs, ContactItem rhs) {
					return ((ContactEntry) lhs).getName().compareTo(((ContactEntry) rhs).getName()) < 0 ? -1 :
								   (((ContactEntry) lhs).getName().compareTo(((ContactEntry) rhs).getName()) > 0 ? 1 : 0);
				}
			};
			Collections.sort(contactList, displayComparator);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return new ContactSummaryResult(contactList, numberToEntries);
	}


	private static String getListDump(List<String> keyList) {
		String allContact = "";
		for (String contactKey : keyList) {
			allContact += contactKey;
		}
		return allContact;
	}

	// Doubles single quotes so a value can sit inside a quoted SQL literal.
	private static String escapeSqlValue(String value) {
		return value.replace("'", "''");
	}


	private static String buildContactWhereClause(OfflineQueryParams params) {
		StringBuilder sBuilder = new StringBuilder(" has_phone_number =1 ");
		if (params.startTime >= 0) {
			sBuilder.append(" and  times_contacted >=" + params.startTime);
		}
		if (params.contactName != null && !"".equals(params.contactName)) {
			sBuilder.append(" and display_name like '%" + escapeSqlValue(params.contactName) + "%'");
		}
		if (params.phoneNumber != null && !"".equals(params.phoneNumber)) {
			sBuilder.append(" and last_time_contacted>=" + params.totalCount);
		}
		return sBuilder.toString();
	}

	/**
	 * Builds a ContactEntry from the cursor's current row. The label it passes on is the
	 * phonebook_label_alt column. The type is CarPhoneUtils.getPhoneType applied to the type and
	 * data10 values, with a count of 1.
	 */
	private static ContactEntry populateCalllogResultForContact(Cursor cursor, String[] mProjection) {

		ContactEntry calllogResultDetail = null;
		Uri baseUri = ContactsContract.Data.CONTENT_URI;

		String contactName = cursor.getString(
				cursor.getColumnIndex(mProjection[0]));
		String contactPhotoUri = cursor.getString(
				cursor.getColumnIndex(mProjection[1]));
		String contactId = cursor.getString(
				cursor.getColumnIndex(mProjection[2]));
		String contactNumber = cursor.getString(
				cursor.getColumnIndex(mProjection[4]));
		if(contactNumber!=null){
			// Removes formatting characters, so "(555) 123-4567" becomes "5551234567".
			contactNumber = PhoneNumberUtils.stripSeparators(contactNumber);
		}

		String contactNumberLabel = cursor.getString(
				cursor.getColumnIndex(mProjection[5]));
		String contactNumberType = cursor.getString(
				cursor.getColumnIndex(mProjection[6]));
		String contactNumberData10 = cursor.getString(
				cursor.getColumnIndex(mProjection[7]));
		contactNumberType = CarPhoneUtils.getPhoneType(contactNumberType, contactNumberData10);
		if (contactNumber != null && !"".equals(contactNumber)) {
			boolean blockingNumber = false;
			try {
				// Only a number that parses as a negative int is dropped. A value that is not
				// numeric, or is beyond int range such as 5551234567, throws
				// NumberFormatException, which is swallowed, so the entry is kept.
				int contactNumberInt = Integer.parseInt(contactNumber);
				if (contactNumberInt < 0) {
					blockingNumber = true;
				}
			} catch (Exception e) {
			}
			if (!blockingNumber) {
				calllogResultDetail = new ContactEntry(contactId, contactName,
						contactNumber, contactPhotoUri, contactNumberLabel, contactNumberType, 1);
			}
		}
		return calllogResultDetail;
	}


	/**
	 * Logs every projected column of the current cursor row.
	 *
	 * @param cursor
	 * @param mProjection
	 */
	@SuppressWarnings("unused")
	private static void dumpResult(Cursor cursor, String[] mProjection) {
		String message = "";
		for (int i = 0; i < mProjection.length; i++) {
			String columnName = mProjection[i];
			String columnContent = cursor.getString(
					cursor.getColumnIndex(mProjection[i]));
			message += " " + mProjection[i] + "== " + columnContent;
		}
		Log.d("Result ", message);
	}


	/**
	 * Returns one ContactEntry per call-log row in the page chosen by params, newest first,
	 * filtered by buildCallLogWhereClause. Rows that populateCalllogResultForCallLog rejects are
	 * left out, so the list can be shorter than pageSize. The cursor is closed in finally; an
	 * exception is printed and the entries read so far are returned.
	 */
	public static List<ContactItem> getCallLogsByParams(Context context, OfflineQueryParams params, int uiSize) {
		Cursor cursor = null;
		List<ContactItem> resultList = new ArrayList<>();
		Map<String, Integer> contactMap = new HashMap<>();
		try {
			String[] mProjection = {
					CallLog.Calls.DATE,//0
					CallLog.Calls.DURATION,//1
					CallLog.Calls.CACHED_LOOKUP_URI,//2
					CallLog.Calls.NUMBER,//3
					CallLog.Calls.CACHED_NAME,//4
					CallLog.Calls.CACHED_PHOTO_ID,//5
					CallLog.Calls.TYPE,//6
			};
			// This query overload has no separate limit argument, so the LIMIT clause rides on the
			// sort order. With the defaults it reads "  date desc  limit 0 , 20", which gives the
			// 20 newest matching calls.
			String sortOrder = "  date desc " + addPaginationClause(params);
			String selection = buildCallLogWhereClause(params);
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, mProjection, selection, null, sortOrder);

			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				Log.d("TotalCount", "count==" + count);
				String allContact = "";
				for (int position = 0; position < count; position++) {
					// The cursor starts before the first row, so count calls to moveToNext visit
					// each row once.
					cursor.moveToNext();

					String number2 = cursor.getString(
							cursor.getColumnIndex(mProjection[3]));
					String info = cursor.getString(cursor.getColumnIndex(mProjection[4]));
					ContactEntry calllogResultDetail = populateCalllogResultForCallLog(cursor, mProjection);
					if (calllogResultDetail != null) {
						// to get the key.
						int comboKey = calllogResultDetail.getComboKey().hashCode();

						allContact += "\"" + comboKey + "\",";

						if (calllogResultDetail != null) {
							resultList.add(calllogResultDetail);
						}
						// Logs the batch when position+1 is a multiple of 20, e.g. after rows 20
						// and 40. Rejected rows still advance position, so a batch can hold fewer
						// than 20 keys.
						int jj = (position + 1) % 20;
						if (jj == 0) {
							Log.d("aa", allContact);
							allContact = "";
						}
					}
				}
				// Logs the keys left over after the last full batch of 20.
				Log.d("aa", allContact);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}

	/**
	 * Runs the same paged, newest-first read as getCallLogsByParams, but with
	 * buildCallLogWhereClauseTwo and _ID at index 5; the populate helper never reads index 5. The
	 * cursor is closed in finally, and on an exception the rows read so far are returned.
	 */
	public static List<ContactItem> getCallLogsRecord(Context context, OfflineQueryParams params) {
		Cursor cursor = null;
		List<ContactItem> resultList = new ArrayList<>();

		try {
			String[] mProjection = {
					CallLog.Calls.DATE,//0
					CallLog.Calls.DURATION,//1
					CallLog.Calls.CACHED_LOOKUP_URI,//2
					CallLog.Calls.NUMBER,//3
					CallLog.Calls.CACHED_NAME,//4
					CallLog.Calls._ID,//5
					CallLog.Calls.TYPE,//6
			};
			String sortOrder = "  date desc " + addPaginationClause(params);
			String selection = buildCallLogWhereClauseTwo(params);
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, mProjection, selection, null, sortOrder);

			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				Log.d("TotalCount", "count==" + count);
				String allContact = "";
				for (int position = 0; position < count; position++) {
					cursor.moveToNext();

					ContactEntry calllogResultDetail = populateCalllogResultForCallLog(cursor, mProjection);
					if (calllogResultDetail != null) {

						if (calllogResultDetail != null) {
							resultList.add(calllogResultDetail);
						}
					}

				}
				Log.d("aa", allContact);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}

		return resultList;
	}

	/**
	 * Inserts one call-log row through the content resolver. There is no try block, so a failing
	 * insert, such as one without call-log write permission, throws out to the caller.
	 */
	public static void writeVolteCalllogByParams(Context context, String number, long date, long duration, int type) {
		ContentValues values=new ContentValues();
		values.put(CallLog.Calls.NUMBER, number);
		values.put(CallLog.Calls.DATE,date);
		values.put(CallLog.Calls.DURATION, duration);
		// Type 1, 2 and 3 map to incoming, outgoing and missed. Any other value leaves the TYPE
		// column out of the insert.
		if (type == 1){
        	values.put(CallLog.Calls.TYPE, CallLog.Calls.INCOMING_TYPE);
        } else if (type == 2){
        	values.put(CallLog.Calls.TYPE, CallLog.Calls.OUTGOING_TYPE);
        } else if (type == 3){
        	values.put(CallLog.Calls.TYPE, CallLog.Calls.MISSED_TYPE);
        }
		// Marks the call as new and fills the cached name, number type and label with blank
		// values.
		values.put(CallLog.Calls.NEW, 1);
		values.put(CallLog.Calls.CACHED_NAME, "");
		values.put(CallLog.Calls.CACHED_NUMBER_TYPE, 0);
		values.put(CallLog.Calls.CACHED_NUMBER_LABEL, "");
		context.getContentResolver().insert(CallLog.Calls.CONTENT_URI, values);
	}


	/**
	 * Maps each call-log row in the page to a MessageDetailsModel, newest first. It stops early at
	 * the first row dated at or before params.startTime.
	 */
	public static List<MessageDetailsModel> getCallLogsDetailsByParams(Context context, OfflineQueryParams params) {
		Cursor cursor = null;
		List<MessageDetailsModel> resultList = new ArrayList<>();
		try {
			String[] mProjection = {
					CallLog.Calls.DATE,//0
					CallLog.Calls.DURATION,//1
					CallLog.Calls.CACHED_LOOKUP_URI,//2
					CallLog.Calls.NUMBER,//3
					CallLog.Calls.CACHED_NAME,//4
					CallLog.Calls._ID,//5
					CallLog.Calls.TYPE,//6
			};
			String sortOrder = "  date desc " + addPaginationClause(params);
			String selection = buildCallLogWhereClause(params);
			cursor = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, mProjection, selection, null, sortOrder);

			if (cursor != null && cursor.getCount() > 0) {
				int count = cursor.getCount();
				Log.d("TotalCount", "count==" + count);
				String allContact = "";
				for (int position = 0; position < count; position++) {
					cursor.moveToNext();

					String number2 = cursor.getString(
							cursor.getColumnIndex(mProjection[3]));
					String info = cursor.getString(cursor.getColumnIndex(mProjection[4]));
					if (info != null && !info.equals("")) {
						allContact += info + ",";
					} else {
						allContact += number2 + ",";
					}

					MessageDetailsModel calllogResultDetail = populateCalllogDetails(cursor, mProjection);
					// Rows arrive in descending date order, so once one row is at or before
					// startTime every row after it is older too.
					if (calllogResultDetail.getCreatedTime() <= params.startTime) {
						break;
					}


					if (calllogResultDetail != null) {
						resultList.add(calllogResultDetail);
					}
				}

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return resultList;
	}


	/**
	 * Builds the WHERE text for call-log queries. With startTime 1000, endTime 0 and phone
	 * "5551234" it yields " date >1000 and (number like '%5551234%' or matched_number='5551234' or
	 * number like '%(555)%1234%')". An endTime of 0 adds no upper bound.
	 */
	private static String buildCallLogWhereClause(OfflineQueryParams params) {
		StringBuilder sBuilder = new StringBuilder("");

		long start1 = params.startTime;
		if (params.startTime >= 0) {
			sBuilder.append(" date >").append(start1);
		}
		if (params.endTime > 0) {
			sBuilder.append(" and  date <").append(params.endTime);
		}
		if (params.phoneNumber != null && !"".equals(params.phoneNumber)) {
			sBuilder.append(" and (number like '%").append(escapeSqlValue(params.phoneNumber) + "%'")
					.append(" or matched_number='").append(escapeSqlValue(params.phoneNumber) + "'");
			// Also matches numbers stored with the first three digits in parentheses, such as
			// "(555) 1234". The closing "%')" appended below completes this pattern.
			if (params.phoneNumber.length() >= 4) {
				sBuilder.append(" or number like '%(" + escapeSqlValue(params.phoneNumber.substring(0, 3))
						+ ")%" + escapeSqlValue(params.phoneNumber.substring(3)));
			}
			sBuilder.append("%')");
		}
		return sBuilder.toString();
	}

	/**
	 * Builds the same text as buildCallLogWhereClause, character for character; getCallLogsRecord
	 * is the caller that uses this copy.
	 */
	private static String buildCallLogWhereClauseTwo(OfflineQueryParams params) {
		StringBuilder sBuilder = new StringBuilder("");

		long start1 = params.startTime;
		if (params.startTime >= 0) {
			sBuilder.append(" date >").append(start1);
		}
		if (params.endTime > 0) {
			sBuilder.append(" and  date <").append(params.endTime);
		}
		if (params.phoneNumber != null && !"".equals(params.phoneNumber)) {
			sBuilder.append(" and (number like '%").append(escapeSqlValue(params.phoneNumber) + "%'")
					.append(" or matched_number='").append(escapeSqlValue(params.phoneNumber) + "'");
			if (params.phoneNumber.length() >= 4) {
				sBuilder.append(" or number like '%(" + escapeSqlValue(params.phoneNumber.substring(0, 3))
						+ ")%" + escapeSqlValue(params.phoneNumber.substring(3)));
			}
			sBuilder.append("%')");
		}
		return sBuilder.toString();
	}



	/**
	 * Both fields must be non-null, because the comparisons unbox them. startPosition 40 with
	 * pageSize 20 gives " limit 40 , 20", which is rows 41 to 60. A negative offset or a page size
	 * of zero or less returns "", which means no limit at all.
	 */
	private static String addPaginationClause(OfflineQueryParams params) {
		String paginationClause = "";
		if (params.startPosition >= 0 && params.pageSize > 0) {
			paginationClause = " limit " + params.startPosition + " , " + params.pageSize;
		}
		return paginationClause;
	}

	/**
	 * Turns the current call-log row into a ContactEntry carrying the number, name, call time,
	 * duration and the column-2 value as photo URI. It returns null when the number is empty,
	 * parses as a negative long, or is below 10 on a call of type 5.
	 */
	private static ContactEntry populateCalllogResultForCallLog(Cursor cursor, String[] mProjection) {

		ContactEntry calllogResultDetail = null;
		long callTime = cursor.getLong(cursor.getColumnIndex(mProjection[0]));
		long duration = cursor.getLong(cursor.getColumnIndex(mProjection[1]));
		String contactPhotoUri = cursor.getString(cursor.getColumnIndex(mProjection[2]));
		String contactNumber = cursor.getString(cursor.getColumnIndex(mProjection[3]));
		if (contactNumber != null && contactNumber.length() > 0) {
			char firstChar = contactNumber.charAt(0);
			if(firstChar=='+'){
				// Drops the leading '+' so that "+15551234567" becomes "15551234567", which
				// Long.parseLong accepts.
				contactNumber = contactNumber.substring(1);
			}
			contactNumber = PhoneNumberUtils.stripSeparators(contactNumber);
		}

		String contactName = cursor.getString(cursor.getColumnIndex(mProjection[4]));
		int callType = cursor.getInt(cursor.getColumnIndex(mProjection[6]));
		if (contactNumber != null && !"".equals(contactNumber)) {
			boolean blockingNumber = false;
			try {
				long contactNumberInt = Long.parseLong(contactNumber);
				if (contactNumberInt < 0 || (callType == 5 && contactNumberInt < 10)) {
					blockingNumber = true;
				}
			} catch (Exception e) {
				// A number that cannot be parsed, such as one containing '*', is logged and kept
				// rather than dropped.
				Log.e(TAG, e);
			}
			if (!blockingNumber) {
				calllogResultDetail = new ContactEntry(contactName, contactNumber, 1, callTime, 0, contactPhotoUri, null, 0);
				calllogResultDetail.setCallDuration(duration);
			}
		}
		return calllogResultDetail;
	}

	/**
	 * Never returns null and never filters rows. Types listed in missedList become type 3 with
	 * direction flag 1, and types in incomingList become type 1. Every other type is kept as is
	 * with direction flag 2.
	 */
	private static MessageDetailsModel populateCalllogDetails(Cursor cursor, String[] mProjection) {
		long callTime = cursor.getLong(cursor.getColumnIndex(mProjection[0]));
		int duration = cursor.getInt(cursor.getColumnIndex(mProjection[1]));
		String contactPhotoUri = cursor.getString(cursor.getColumnIndex(mProjection[2]));
		String contactNumber = cursor.getString(cursor.getColumnIndex(mProjection[3]));
		if (contactNumber != null && contactNumber.length() > 0 && contactNumber.charAt(0) == '+') {
			contactNumber = contactNumber.substring(1);
		}
		if (contactNumber != null) {
			contactNumber = PhoneNumberUtils.stripSeparators(contactNumber);
		}
		String contactName = cursor.getString(cursor.getColumnIndex(mProjection[4]));
		int calllogId = cursor.getInt(cursor.getColumnIndex(mProjection[5]));
		int callType = cursor.getInt(cursor.getColumnIndex(mProjection[6]));

		int callIncomingOutgoing = 2;
		if (MessageDetailsModel.missedList.contains(callType)) {
			callIncomingOutgoing = 1;
			callType = 3;
		} else if (MessageDetailsModel.incomingList.contains(callType)) {
			callType = 1;
		}
		MessageDetailsModel messageDetailsModel = new MessageDetailsModel(calllogId, contactName, contactNumber, callTime, 2, callIncomingOutgoing, duration, callType);
		return messageDetailsModel;
	}
}
