/*
 * Collects the settings a network request needs: identity strings, host, headers, buffer size and
 * a table of named properties. The constructor seeds retry and timeout properties as strings.
 * String and boolean properties share one table, and each getter casts to its own type. Some
 * setters reject null or empty input, and isValid checks that the required fields are set before
 * use.
 */
package navbuilder.sdk;

import java.util.Hashtable;

public final class RequestConfig
{
  /**
   * Shared Boolean instances, so every boolean property stores one of these two objects.
   */
  private static final Boolean TRUE_VALUE = new Boolean(true);
  private static final Boolean FALSE_VALUE = new Boolean(false);

  /**
   * Buffer size used until setBufferSize replaces it; the setter applies no range check.
   */
  private int bufferSize = 8128;
  private boolean enabled = true;
  private Hashtable properties;
  private Hashtable headers;
  private String userName;
  private String hostName;
  private String authenticationToken;
  private String device;
  private String locale;
  private String carrier;
  private byte[] clientGuid;
  private String deviceId;
  private String appId;
  private String clientName;
  private String osVersion;
  private String language;
  private String model;
  private String sessionId;

  public RequestConfig()
  {
    this.properties = new Hashtable();

    // Defaults are stored as decimal strings such as "3" and "10000", so getProperty reads them,
    // while getBooleanProperty on these keys fails its Boolean cast.
    this.properties.put("retry_times", String.valueOf(3));
    this.properties.put("retry_interval", String.valueOf(10000));
    this.properties.put("conn_idle_timeout", String.valueOf(60));
    this.properties.put("req_timeout", String.valueOf(30));
    this.properties.put("connection_read_timeout", String.valueOf(10000));
  }

  public final int getBufferSize()
  {
    return this.bufferSize;
  }

  public final void setBooleanProperty(String key, boolean value)
  {
    // Stores a Boolean, so getProperty on the same key then throws ClassCastException.
    this.properties.put(key, value ? TRUE_VALUE : FALSE_VALUE);
  }

  public final String getAuthenticationToken()
  {
    return this.authenticationToken;
  }

  public final String getDevice() {
    return this.device;
  }

  public final String getLocale() {
    return this.locale;
  }

  public final void setHostName(String hostName)
  {
    this.hostName = hostName;
  }

  public final void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * A missing key reads as false; a key holding a String throws ClassCastException.
   */
  public final boolean getBooleanProperty(String key) {
    Boolean result = (Boolean)this.properties.get(key);
    return result != null ? result.booleanValue() : false;
  }

  public final void setBufferSize(int bufferSize) {
    this.bufferSize = bufferSize;
  }

  public final void setHeaders(Hashtable headers) {
    this.headers = headers;
  }

  public final void setAuthenticationToken(String authenticationToken) {
    // Null is rejected, but an empty token is accepted.
    if (authenticationToken == null) {
      throw new IllegalArgumentException("authenticationToken is null");
    }
    this.authenticationToken = authenticationToken;
  }

  public final void setCarrier(String carrier) {
    // Null is rejected, but an empty carrier is accepted.
    if (carrier == null) {
      throw new IllegalArgumentException("carrier is null");
    }

    this.carrier = carrier;
  }

  public final boolean isEnabled() {
    return this.enabled;
  }

  public final String getUserName() {
    return this.userName;
  }

  public final Hashtable getHeaders() {
    return this.headers;
  }

  public final IdentityKey[] getSecurityTokens()
  {
    return null;
  }

  public final String getDeviceClass() {
    return null;
  }

  public final String getDeviceId() {
    return this.deviceId;
  }

  public final String getAppId() {
    return this.appId;
  }

  public final String getClientName() {
    return this.clientName;
  }

  public final String getOsVersion() {
    return this.osVersion;
  }

  public final String getModel() {
    return this.model;
  }

  public final String getSessionId() {
    return this.sessionId;
  }

  public final String getLanguage() {
    return this.language;
  }

  public final String getCarrier() {
    return this.carrier;
  }

  public final byte[] getClientGuid() {
    return this.clientGuid;
  }

  public final String getCountryCode() {
    return null;
  }

  public final String getHostName() {
    return this.hostName;
  }

  public final String getProperty(String key) {
    return (String)this.properties.get(key);
  }

  public final void setDevice(String device) {
    if (device == null) {
      throw new IllegalArgumentException("device is null");
    }

    // Empty strings are rejected as well as null, unlike setLocale and setCarrier.
    if (device.length() == 0) {
      throw new IllegalArgumentException("device is an empty string");
    }

    this.device = device;
  }

  public final void setLocale(String locale) {
    if (locale == null) {
      throw new IllegalArgumentException("locale is null");
    }

    this.locale = locale;
  }

  public final void setClientGuid(byte[] clientGuid) {
    this.clientGuid = clientGuid;
  }

  public final void setDeviceId(String deviceId) {
    if (deviceId == null) {
      throw new IllegalArgumentException("deviceId is null");
    }

    if (deviceId.length() == 0) {
      throw new IllegalArgumentException("deviceId is an empty string");
    }

    this.deviceId = deviceId;
  }

  public final void setAppId(String appId) {
    this.appId = appId;
  }

  public final void setClientName(String clientName) {
    this.clientName = clientName;
  }

  public final void setOsVersion(String osVersion) {
    this.osVersion = osVersion;
  }

  public final void setLanguage(String language) {
    this.language = language;
  }

  public final void setModel(String model) {
    this.model = model;
  }

  public final void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public final void setProperty(String key, String value) {
    // Any key can be overwritten, including the seeded retry and timeout entries; Hashtable throws
    // NullPointerException for a null key or value.
    this.properties.put(key, value);
  }

  public final boolean isValid(boolean allowAnonymous) {
    // Requires host, device, locale, carrier and headers, and allows a null user name only when
    // allowAnonymous is true. With every field but userName set, isValid(false) is false and
    // isValid(true) is true. Headers have no default, so setHeaders must run first; fields such as
    // deviceId and appId are not checked.
    return ((this.userName != null) || (allowAnonymous)) && (this.hostName != null) && (this.device != null) && (this.locale != null) && (this.carrier != null) && (this.headers != null);
  }
}
