/*
 * Keeps one shared set of location settings: timing limits in milliseconds, feature flags, an
 * alternate GPS provider and an API key. initialize builds the shared object once, copying a given
 * config if one is passed, and registers it for resets; getInstance is simply initialize(null).
 * After a stage-1 reset, the next getInstance or initialize call builds a fresh object. Timing
 * getters treat a stored value of zero or less as unset and return a built-in default, so setters
 * store raw values and the default is applied on read.
 */
package navbuilder.sdk;

import com.navbuilder.nb.ResetListener;

final public class LocationConfig2 implements ResetListener {

	/**
	 * Null until the first initialize call, and null again after a stage-1 reset.
	 */
	private static LocationConfig2 instance = null;

	/** Maximum age of a WiFi probe */
	private int maxWiFiAge = 0;

	/** Maximum time to wait for a network location */
	private int networkLocationTimeout = 0;

	/** Maximum time to wait for a full WiFi scan */
	private int wiFiNetworkScanTimeout = 0;

	/** Maximum age of the fast GPS location */
	private int maxFastSGPSAge = 0;

	/** Maximum age of the normal GPS location */
	private int maxNormalSGPSAge = 0;

	/** Fast GPS fix timeout */
	private int fastSGPSFixTimeout = 0;

	/** Normal GPS fix timeout */
	private int normalSGPSFixTimeout = 0;

	/** Most accurate GPS fix timeout */
	private int accurateSGPSFixTimeout = 0;

	/** Period to request cell ID location */
	private int cellIDRequestTimer = 0;

	/** Timer interval for WiFi full scan */
	private int wiFiScanTimer = 0;

	/** Maximum time to wait for a warm-up fix */
	private int warmupFixTimeout = 0;

	/** For emulation */
	private boolean emulationMode = false;
	private String locationFilename = "";
	private boolean roaming = false;
	private int emuPlayStart = 0;
	private boolean warmUpFix = true;
	private boolean collectWiFiProbes = false;

	private AGPSProvider mAGPSProvider = null;
	private boolean useOwnNetworkLocation = true;
	private boolean allowMockLocation = false;
	private String apiKey;

	/**
	 * Builds a standalone object with field initializer values, which initialize can then copy
	 * into the shared instance.
	 */
	protected LocationConfig2() {
		this(null);
	}

	/**
	 * Timing values are copied through getters, so unset values in the source arrive here as
	 * defaults; for example, a source fastSGPSFixTimeout of 0 is stored as 1000. maxWiFiAge and
	 * wiFiNetworkScanTimeout have no getters, so their defaults of 10000 and 6000 are applied
	 * inline. The provider and key references are shared with the source, not copied. With a null
	 * argument every field keeps its initializer.
	 */
	private LocationConfig2(LocationConfig2 locationConfig) {
		roaming = false;
		emuPlayStart = 0;
		locationFilename = "";
		roaming = false;
		this.mAGPSProvider = null;
		if (locationConfig != null) {
			this.maxWiFiAge = (locationConfig.maxWiFiAge > 0) ? locationConfig.maxWiFiAge : 10 * 1000;
			this.networkLocationTimeout = locationConfig.getNetworkLocationTimeout();
			this.wiFiNetworkScanTimeout = (locationConfig.wiFiNetworkScanTimeout > 0) ? locationConfig.wiFiNetworkScanTimeout : 6 * 1000;
			this.maxFastSGPSAge = locationConfig.getMaxFastSGPSAge();
			this.maxNormalSGPSAge = locationConfig.getMaxNormalSGPSAge();
			this.fastSGPSFixTimeout = locationConfig.getFastSGPSFixTimeout();
			this.normalSGPSFixTimeout = locationConfig.getNormalSGPSFixTimeout();
			this.accurateSGPSFixTimeout = locationConfig.getAccurateSGPSFixTimeout();
			this.cellIDRequestTimer = locationConfig.getCellIDRequestTimer();
			this.wiFiScanTimer = locationConfig.getwiFiScanTimer();
			this.warmupFixTimeout = locationConfig.getWarmupFixTimeout();
			this.emulationMode = locationConfig.emulationMode;
			this.locationFilename = locationConfig.locationFilename;
			this.roaming = locationConfig.roaming;
			this.emuPlayStart = locationConfig.emuPlayStart;
			this.warmUpFix = locationConfig.warmUpFix;
			this.collectWiFiProbes = locationConfig.collectWiFiProbes;
			this.mAGPSProvider = locationConfig.mAGPSProvider;
			this.useOwnNetworkLocation = locationConfig.useOwnNetworkLocation;
			this.allowMockLocation = locationConfig.allowMockLocation;
			this.apiKey = locationConfig.apiKey;
		}
	}

	/**
	 * initializes new Location configuration object
	 * 
	 * @param lc,
	 *            can be null
	 * @return configuration object that is used to configure constraints,
	 *         providers etc
	 */
	public static LocationConfig2 initialize(LocationConfig2 lc) {
		// Once the instance exists, the argument is ignored, so settings passed to a later call
		// never take effect; use the setters on the returned object instead.
		if (instance == null) {
			instance = new LocationConfig2(lc);
			// Registration happens only when a new instance is made, so each instance created
			// after a reset registers itself again.
			NbInternal.getInstance().addListener(instance);
		}
		return instance;
	}

	/*
	 * To get the instance of the config object
	 */
	public static LocationConfig2 getInstance() {
		return LocationConfig2.initialize(null);
	}

	/*
	 * Called when a reset is done
	 */
	@Override
	public final void onReset(short stage) {
		// Only stage 1 drops the instance; holders of the old reference keep it, but getInstance
		// will then build and return a new one.
		if (stage == 1)
			instance = null;
	}

	public final String getAPIKey() {
		return apiKey;
	}

	public final int getAccurateSGPSFixTimeout() {
		// For example, after setAccurateSGPSFixTimeout(0) or a negative value, this returns
		// 120000.
		return accurateSGPSFixTimeout > 0 ? accurateSGPSFixTimeout : 120 * 1000;
	}

	public final boolean getAllowMockLocation() {
		return allowMockLocation;
	}

	public final AGPSProvider getAlternateGPSLocationProvider() {
		return mAGPSProvider;
	}

	public final int getCellIDRequestTimer() {
		return cellIDRequestTimer > 0 ? cellIDRequestTimer : 15 * 1000;
	}

	public final boolean getCollectWiFiProbes() {
		return collectWiFiProbes;
	}

	public final int getFastSGPSFixTimeout() {
		// The default for a fast fix is 1000, shorter than the 8000 normal and 120000 accurate
		// defaults.
		return fastSGPSFixTimeout > 0 ? fastSGPSFixTimeout : 1 * 1000;
	}

	public final int getMaxFastSGPSAge() {
		return maxFastSGPSAge > 0 ? maxFastSGPSAge : 15 * 1000;
	}

	public final int getMaxNormalSGPSAge() {
		return maxNormalSGPSAge > 0 ? maxNormalSGPSAge : 2 * 1000;
	}

	public final int getNetworkLocationTimeout() {
		return networkLocationTimeout > 0 ? networkLocationTimeout : 30 * 1000;
	}

	public final int getNormalSGPSFixTimeout() {
		return normalSGPSFixTimeout > 0 ? normalSGPSFixTimeout : 8 * 1000;
	}

	public final boolean getUseOwnNetworkLocation() {
		return useOwnNetworkLocation;
	}

	public final int getWarmupFixTimeout() {
		// Defaults to 180000 when unset, the largest of the timing defaults here.
		return warmupFixTimeout > 0 ? warmupFixTimeout : 180 * 1000;
	}

	public final int getwiFiScanTimer() {
		return wiFiScanTimer > 0 ? wiFiScanTimer : 15 * 1000;
	}

	public final boolean isWarmUpFix() {
		return warmUpFix;
	}

	public final void setAPIKey(String apiKeyTimer) {
		apiKey = apiKeyTimer;
	}

	/**
	 * Setters store the value unchecked; a value of zero or less reverts to the default on the
	 * next read.
	 */
	public final void setAccurateSGPSFixTimeout(int accurateSGPSTimeout) {
		accurateSGPSFixTimeout = accurateSGPSTimeout;
	}

	public final void setAllowMockLocation(boolean allow) {
		allowMockLocation = allow;
	}

	public final void setAlternateGPSLocationProvider(AGPSProvider provider) {
		mAGPSProvider = provider;
	}

	public final void setCellIDRequestTimer(int cellIDTimer) {
		cellIDRequestTimer = cellIDTimer;
	}

	public final void setCollectWiFiProbes(boolean collect) {
		collectWiFiProbes = collect;
	}

	public final void setEmuPlayStart(int playStart) {
		emuPlayStart = playStart;
	}

	public final void setEmulationMode(boolean mode) {
		emulationMode = mode;
	}

	public final void setFastSGPSFixTimeout(int fastSGPSTimeout) {
		fastSGPSFixTimeout = fastSGPSTimeout;
	}

	public final void setLocationFilename(String locFilename) {
		locationFilename = locFilename;
	}

	public final void setMaxFastSGPSAge(int maxFastSGPSAgeVal) {
		maxFastSGPSAge = maxFastSGPSAgeVal;
	}

	public final void setMaxNormalSGPSAge(int maxNormalSGPSAgeVal) {
		maxNormalSGPSAge = maxNormalSGPSAgeVal;
	}

	public final void setMaxWiFiAge(int wifiAge) {
		maxWiFiAge = wifiAge;
	}

	public final void setNetworkLocationTimeout(int networkLocTimeout) {
		networkLocationTimeout = networkLocTimeout;
	}

	public final void setNormalSGPSFixTimeout(int normalSGPSTimeout) {
		normalSGPSFixTimeout = normalSGPSTimeout;
	}

	public final void setRoaming(boolean roamingVal) {
		roaming = roamingVal;
	}

	public final void setUseOwnNetworkLocation(boolean own) {
		useOwnNetworkLocation = own;
	}

	/**
	 * Stores the flag returned by isWarmUpFix; booleans get no default-on-read handling, so false
	 * stays false.
	 */
	public final void setWarmUpFix(boolean useNetwork) {
		warmUpFix = useNetwork;
	}

	public final void setWiFiNetworkScanTimeout(int timeout) {
		wiFiNetworkScanTimeout = timeout;
	}

	public final void setWiFiScanTimer(int wiFiTimer) {
		wiFiScanTimer = wiFiTimer;
	}

}
