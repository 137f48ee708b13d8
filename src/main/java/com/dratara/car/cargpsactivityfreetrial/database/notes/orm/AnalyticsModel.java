/*
 * Holds one stored snapshot of usage analytics: call context flags and times plus a fixed set of
 * event counters, saved as one ORMLite row. The full constructor takes the call details directly
 * and fills each counter by looking up an event key in the supplied map through getValue, which
 * turns a missing key into zero. Once the counters are filled it derives isSideShareCall from
 * them, so the map must be assigned before any lookup and the flag computed last. The map is not a
 * database column, so only the counters and flags it produced are saved.
 */
package com.dratara.car.cargpsactivityfreetrial.database.notes.orm;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.analytics.event.AnalyticsStatEvent;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * With no table name given, ORMLite derives the table name from the class, and every field marked
 * with DatabaseField becomes a column.
 */
@DatabaseTable
public class AnalyticsModel {

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	/**
	 * One logger shared by all instances; the constructor and getValue write debug lines through
	 * it under TAG.
	 */
	static CarLogger Log = new CarLogger(AnalyticsModel.class);

	private final String TAG = "AnalyticsData";
	/**
	 * ORMLite fills this in when the row is created, so it stays 0 on an object that has not been
	 * inserted yet.
	 */
	@DatabaseField(generatedId = true)
	int id;

	/**
	 * Each counter is a boxed Long starting at 0 in Java and carrying a column default of 0, so an
	 * object built with the empty constructor and an older row missing the column both read as
	 * zero rather than null.
	 */
	@DatabaseField(defaultValue = "0")
	Long tabApplicationsCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long tabShareCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long tabHistoryCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long historyTrainCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long maximizeCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long minimizeCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long saveContactCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long savePictureCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long navigationCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long cancelContactCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long cancelGalleryCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long cancelPictureCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long cancelMapCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long cancelTextCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long sentMapCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long sentPictureCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long sentTextCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long sentContactCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long receivedMapCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long receivedPictureCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long receivedContactCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long receivedTextCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long shareQuickTextCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long shareGalleryCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long shareContactCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long shareCameraCount = 0l;

	@DatabaseField(defaultValue = "0")
	Long shareLocationCount = 0l;

	/**
	 * Filled from a StatsGeneral key rather than a UI action or message key, and isSideShareCall
	 * does not look at it.
	 */
	@DatabaseField(defaultValue = "0")
	Long sideShareTextLength = 0l;

	@DatabaseField(defaultValue = "0")
	Long replyQuickText = 0l;

	@DatabaseField(defaultValue = "0")
	Long replyPicture = 0l;

	@DatabaseField(defaultValue = "0")
	Long replyMap = 0l;

	@DatabaseField(defaultValue = "0")
	Long replyContact = 0l;

	@DatabaseField(defaultValue = "0")
	Long applicationUsedCount = 0l;

	/**
	 * Derived value that isSideShareCall() overwrites each time it is called, so a value set any
	 * other way lasts only until the next call.
	 */
	@DatabaseField(defaultValue = "false")
	boolean isSideShareCall = false;

	@DatabaseField(defaultValue = "0")
	Long imageOpenedCount = 0l;

	@DatabaseField(defaultValue = "false")
	boolean quickTextToOther = false;
	/**
	 * Has no DatabaseField, so ORMLite neither stores nor restores it; it only feeds the counters
	 * during construction, and objects loaded from the database get a new empty map.
	 */
	private Map<String, Long> analyticsMap = new HashMap<String, Long>();

	// ##### CALL RELATED INFO
	@DatabaseField(defaultValue = "0")
	Long callDuration;

	/**
	 * These flags carry no default value, so they start false in Java until the constructor or a
	 * setter writes them.
	 */
	@DatabaseField
	boolean isMultiTasking;

	@DatabaseField
	boolean isHeadSetAttached;

	@DatabaseField
	boolean isSpeakerOn;

	@DatabaseField
	boolean isScreenLocked;

	@DatabaseField
	boolean isContactInAddressBook;

	@DatabaseField
	boolean isWifiOn;

	@DatabaseField(defaultValue = "UNKNOWN")
	String networkType;

	@DatabaseField
	String recipient;

	/**
	 * Unlike the counters, the call times and callDuration have no Java initializer, so they are
	 * null on an object built with the empty constructor until set.
	 */
	@DatabaseField(defaultValue = "0")
	Long callStartTime;

	@DatabaseField(defaultValue = "0")
	Long callEndTime;

	public Long getCallStartTime() {
		return callStartTime;
	}

	public void setCallStartTime(Long callStartTime) {
		this.callStartTime = callStartTime;
	}

	public Long getCallEndTime() {
		return callEndTime;
	}

	public void setCallEndTime(Long callEndTime) {
		this.callEndTime = callEndTime;
	}

	// ###### END ##############

	public boolean getMultiTaskingEvents() {
		// Reads the same field as isMultiTasking(); both accessor pairs write one column, which
		// toString labels multiTaskingEvents.
		return isMultiTasking;
	}

	public void setMultiTaskingEvents(boolean multiTaskingEvents) {
		isMultiTasking = multiTaskingEvents;
	}

	public boolean isHeadSetAttached() {
		return isHeadSetAttached;
	}

	public void setHeadSetAttached(boolean headSetAttached) {
		isHeadSetAttached = headSetAttached;
	}

	public boolean isSpeakerOn() {
		return isSpeakerOn;
	}

	public void setSpeakerOn(boolean speakerOn) {
		isSpeakerOn = speakerOn;
	}

	public boolean isScreenLocked() {
		return isScreenLocked;
	}

	public void setScreenLocked(boolean screenLocked) {
		isScreenLocked = screenLocked;
	}

	public String getRecipient() {
		return recipient;
	}

	public void setRecipient(String recipient) {
		this.recipient = recipient;
	}

	public boolean isContactInAddressBook() {
		return isContactInAddressBook;
	}

	public void setContactInAddressBook(boolean contactInAddressBook) {
		isContactInAddressBook = contactInAddressBook;
	}

	public boolean isWifiOn() {
		return isWifiOn;
	}

	public void setWifiOn(boolean wifiOn) {
		isWifiOn = wifiOn;
	}

	public boolean isMultiTasking() {
		return isMultiTasking;
	}

	public void setMultiTasking(boolean isMultiTasking) {
		this.isMultiTasking = isMultiTasking;
	}

	/**
	 * Can be null when the empty constructor was used and nothing set it, so unboxing the result
	 * into a long would throw.
	 */
	public Long getCallDuration() {
		return callDuration;
	}

	public void setCallDuration(Long callDuration) {
		this.callDuration = callDuration;
	}

	/**
	 * ORMLite needs a no-argument constructor to build objects for rows it reads; counters stay 0,
	 * the map stays empty and the flag false.
	 */
	public AnalyticsModel() {

	}

	/**
	 * Builds a complete record in one step; the call details are copied as given, and every
	 * counter comes from analyticsMap.
	 */
	public AnalyticsModel(
			Long callStartTime,
			Long callEndTime,
			Long callDuration,
			boolean isMultiTasking,
			boolean isHeadSetAttached,
			boolean isSpeakerOn,
			boolean isScreenLocked,
			boolean isContactInAddressBook,
			boolean isWifiOn,
			String networkType,
			String recipient,
			boolean isSideShareCall,
			boolean quickTextToOther,
			Map<String, Long> analyticsMap
	) {
		Log.d(TAG, "AnalyticsData constructor");
		// Must come first, because every getValue call below reads this map; a null map makes the
		// first lookup throw NullPointerException.
		this.analyticsMap = analyticsMap;
		this.callDuration = callDuration;
		this.isMultiTasking = isMultiTasking;
		this.isHeadSetAttached = isHeadSetAttached;
		this.isSpeakerOn = isSpeakerOn;
		this.isScreenLocked = isScreenLocked;
		this.isContactInAddressBook = isContactInAddressBook;
		this.isWifiOn = isWifiOn;
		this.networkType = networkType;
		this.recipient = recipient;
		this.callStartTime = callStartTime;
		this.callEndTime = callEndTime;

		// Each key is the string the event constant's toString() returns, so the map must be keyed
		// the same way: a map holding only TAB_APPS's string with 3 gives tabApplicationsCount 3
		// and 0 for every other counter.
		tabApplicationsCount = getValue(AnalyticsStatEvent.UIActionTab.TAB_APPS.toString());
		tabHistoryCount = getValue(AnalyticsStatEvent.UIActionTab.TAB_NOTES.toString());
		tabShareCount = getValue(AnalyticsStatEvent.UIActionTab.TAB_SHARE.toString());
		historyTrainCount = getValue(AnalyticsStatEvent.UIActionOther.HISTORY_TRAIN_ITEM.toString());
		maximizeCount = getValue(AnalyticsStatEvent.UIActionOther.MAXIMIZE_WINDOW.toString());
		minimizeCount = getValue(AnalyticsStatEvent.UIActionOther.MINIMIZE_WINDOW.toString());
		shareQuickTextCount = getValue(AnalyticsStatEvent.UIActionShare.SHARE_QUICKTEXT.toString());
		shareGalleryCount = getValue(AnalyticsStatEvent.UIActionShare.SHARE_GALLERY.toString());
		shareContactCount = getValue(AnalyticsStatEvent.UIActionShare.SHARE_CONTACT.toString());
		shareCameraCount = getValue(AnalyticsStatEvent.UIActionShare.SHARE_CAMERA.toString());
		shareLocationCount = getValue(AnalyticsStatEvent.UIActionShare.SHARE_LOCATION.toString());
		saveContactCount = getValue(AnalyticsStatEvent.UIActionOther.SAVE_CONTACT.toString());
		savePictureCount = getValue(AnalyticsStatEvent.UIActionOther.SAVE_PICTURE.toString());
		navigationCount = getValue(AnalyticsStatEvent.UIActionOther.NAVIGATION.toString());
		cancelContactCount = getValue(AnalyticsStatEvent.UIActionCancel.CANCEL_CONTACT.toString());
		cancelGalleryCount = getValue(AnalyticsStatEvent.UIActionCancel.CANCEL_GALLERY.toString());
		cancelPictureCount = getValue(AnalyticsStatEvent.UIActionCancel.CANCEL_PICTURE.toString());
		cancelMapCount = getValue(AnalyticsStatEvent.UIActionCancel.CANCEL_MAP.toString());
		cancelContactCount = getValue(AnalyticsStatEvent.UIActionCancel.CANCEL_CONTACT.toString());
		cancelTextCount = getValue(AnalyticsStatEvent.UIActionCancel.CANCEL_TEXT.toString());
		sentMapCount = getValue(AnalyticsStatEvent.StatsSentMessages.SENT_MAP.toString());
		sentPictureCount = getValue(AnalyticsStatEvent.StatsSentMessages.SENT_PICTURE.toString());
		sentTextCount = getValue(AnalyticsStatEvent.StatsSentMessages.SENT_TEXT.toString());
		sentContactCount = getValue(AnalyticsStatEvent.StatsSentMessages.SENT_CONTACT.toString());
		receivedMapCount = getValue(AnalyticsStatEvent.StatsReceivedMessages.RECEIVED_MAP.toString());
		receivedPictureCount = getValue(AnalyticsStatEvent.StatsReceivedMessages.RECEIVED_PICTURE.toString());
		receivedContactCount = getValue(AnalyticsStatEvent.StatsReceivedMessages.RECEIVED_CONTACT.toString());
		receivedTextCount = getValue(AnalyticsStatEvent.StatsReceivedMessages.RECEIVED_TEXT.toString());
		replyQuickText = getValue(AnalyticsStatEvent.UIActionOther.REPLY_TO_QUICK_TEXT.toString());
		replyContact = getValue(AnalyticsStatEvent.UIActionOther.REPLY_TO_CONTACT.toString());
		replyMap = getValue(AnalyticsStatEvent.UIActionOther.REPLY_TO_MAP.toString());
		replyPicture = getValue(AnalyticsStatEvent.UIActionOther.REPLY_TO_PICTURE.toString());
		applicationUsedCount = getValue(AnalyticsStatEvent.UIActionOther.APPS_ITEM.toString());
		// Read from the same map as the counters, though the value is stored under a text-length
		// name.
		sideShareTextLength = getValue(AnalyticsStatEvent.StatsGeneral.SIDESHARE_SEND_TEXT_LENGTH.toString());
		imageOpenedCount = getValue(AnalyticsStatEvent.UIActionOther.IMAGE_OPENED.toString());

		this.quickTextToOther = quickTextToOther;
		// Runs after all counters are filled, since isSideShareCall() reads them; moving it above
		// them would base the flag on the initial zeros.
		this.isSideShareCall =isSideShareCall();
	}

	/**
	 * Sets and returns true when any of twelve listed counters shows activity: tabShareCount must
	 * exceed 1 while the other eleven need only exceed 0. Example: tabShareCount 1 with all others
	 * 0 gives false, tabShareCount 2 gives true, and a single saved picture also gives true. The
	 * maximize, minimize, navigation, cancel, sent, received, reply, image and text-length values
	 * are not checked.
	 */
	public boolean isSideShareCall() {
		this.isSideShareCall =tabApplicationsCount > 0 || tabShareCount > 1 ||
				tabHistoryCount > 0 || historyTrainCount > 0 || applicationUsedCount >0 ||
				shareContactCount > 0 || shareLocationCount > 0 ||
				shareCameraCount > 0 || shareGalleryCount > 0 || shareQuickTextCount > 0 || saveContactCount > 0 || savePictureCount>0;
		return isSideShareCall;
	}

	/**
	 * Builds a single line of name=value pairs, starting for example with "id=5,
	 * multiTaskingEvents=false", for log output; it does not use analyticsMap.
	 */
	@Override
	public String toString() {
		StringBuilder fields = new StringBuilder();
		fields.append("id=").append(id);
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss.S");
		fields.append(", ").append("multiTaskingEvents=").append(isMultiTasking);
		fields.append(", ").append("isHeadSetAttached=").append(isHeadSetAttached);
		fields.append(", ").append("isSpeakerOn=").append(isSpeakerOn);
		fields.append(", ").append("isScreenLocked=").append(isScreenLocked);
		fields.append(", ").append("isContactInAddressBook=").append(isContactInAddressBook);
		fields.append(", ").append("networkType=").append(networkType);

		fields.append(", ").append("tabApplicationsCount=").append(tabApplicationsCount);
		fields.append(", ").append("tabHistoryCount=").append(tabHistoryCount);
		fields.append(", ").append("tabShareCount=").append(tabShareCount);
		fields.append(", ").append("historyTrainCount=").append(historyTrainCount);
		fields.append(", ").append("maximizeCount=").append(maximizeCount);
		fields.append(", ").append("minimizeCount=").append(minimizeCount);
		fields.append(", ").append("saveContactCount=").append(saveContactCount);
		fields.append(", ").append("savePictureCount=").append(savePictureCount);
		fields.append(", ").append("navigationCount=").append(navigationCount);
		fields.append(", ").append("cancelContactCount=").append(cancelContactCount);
		fields.append(", ").append("cancelGalleryCount=").append(cancelGalleryCount);
		fields.append(", ").append("cancelPictureCount=").append(cancelPictureCount);
		fields.append(", ").append("cancelMapCount=").append(cancelMapCount);
		fields.append(", ").append("cancelTextCount=").append(cancelTextCount);
		fields.append(", ").append("sentMapCount=").append(sentMapCount);
		fields.append(", ").append("sentPictureCount=").append(sentPictureCount);
		fields.append(", ").append("sentTextCount=").append(sentTextCount);
		fields.append(", ").append("sentContactCount=").append(sentContactCount);
		fields.append(", ").append("receivedMapCount=").append(receivedMapCount);
		fields.append(", ").append("receivedPictureCount=").append(receivedPictureCount);
		fields.append(", ").append("receivedContactCount=").append(receivedContactCount);
		fields.append(", ").append("receivedTextCount=").append(receivedTextCount);
		fields.append(", ").append("shareCameraCount=").append(shareCameraCount);
		fields.append(", ").append("shareContactCount=").append(shareContactCount);
		fields.append(", ").append("shareGalleryCount=").append(shareGalleryCount);
		fields.append(", ").append("shareQuickTextCount=").append(shareQuickTextCount);
		fields.append(", ").append("shareLocationCount=").append(shareLocationCount);
		fields.append(",").append("applicationUsedCount").append(applicationUsedCount);
		fields.append(", ").append("isSideShareCall=").append(isSideShareCall);
		fields.append(",").append("sideShareTextLength=").append(sideShareTextLength);
		fields.append(",").append("imageOpenedCount=").append(imageOpenedCount);
		fields.append(",").append("quickTextToOther=").append(quickTextToOther);
		return fields.toString();
	}

	public Long getSavePictureCount() {
		return savePictureCount;
	}

	public void setSavePictureCount(Long savePictureCount) {
		this.savePictureCount = savePictureCount;
	}

	/**
	 * Looks the key up in analyticsMap and maps a missing key or a stored null to 0, so the
	 * counters are never null after construction.
	 */
	private Long getValue(String key) {
		Log.d(TAG, "key :" + key);
		// Example: with a map of one key to 7, that key yields 7 and any other key yields 0.
		return analyticsMap.get(key) == null ? 0l : analyticsMap.get(key);
	}

}
