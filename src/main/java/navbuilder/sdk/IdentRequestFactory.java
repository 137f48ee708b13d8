/*
 * Builds the "iden" XML body for identification requests and supplies the host, port and
 * properties that a connection needs. buildIdentRequest picks one of two layouts, depending on
 * whether NbInternal reports the session as disabled for the given settings. One is a fixed short
 * form that demands an MDN; the other is the fuller form from buildIdentBody. Instances keep the
 * RequestConfig from setConfig and derive hostName and port from it, so setConfig must run before
 * getHostName, getPort or getProperty are used. The no-argument constructor leaves config null.
 */
package navbuilder.sdk;

import java.io.UnsupportedEncodingException;

public class IdentRequestFactory implements HeaderProvider
{

	public IdentRequestFactory()
	{
	}

	public IdentRequestFactory(RequestConfig requestconfig, boolean flag)
	{
		// rawHost must be assigned before setConfig, because setConfig reads it to choose the host
		// form.
		rawHost = flag;
		setConfig(requestconfig);
	}

	public static XmlNode buildIdentRequest(SettingsStore settingsstore, RequestConfig requestconfig)
	{
		NbInternal nbinternal = NbInternal.getInstance();
		XmlNode xmlnode;
		// The session-disabled path writes a fixed set of fields: "min" and "platform-id" get
		// zeroStr rather than config values, and "gps" is a one-byte attachment holding 1.
		if(nbinternal.isSessionDisabled(settingsstore))
		{
			XmlNode xmlelement1 = new DataNode("iden");
			xmlnode = xmlelement1;
			// This path dereferences the authentication token without a check, so it needs a
			// non-null token.
			xmlelement1.putAttachment("credential", requestconfig.getAuthenticationToken().getBytes());
			String s1 = TextUtils.nullToEmpty(requestconfig.getUserName());
			// A user name of zero or one characters (null counts as empty) is rejected with
			// SecurityException. A longer name must still parse as a long, or Long.parseLong
			// throws NumberFormatException; for example "12345" is written as mdn 12345.
			if(s1.length() == 0 || s1.length() == 1)
				throw new SecurityException("NBNetworkCommon.getIdentTPSBody needs MDN.");
			XmlLongs.putLong(xmlelement1, "mdn", Long.parseLong(s1));
			xmlelement1.putEncodedText("min", zeroStr);
			xmlelement1.putEncodedText("platform-id", zeroStr);
			xmlelement1.putEncodedText("device", requestconfig.getDevice());
			xmlelement1.putEncodedText("language", requestconfig.getLocale());
			xmlelement1.putEncodedText("carrier", requestconfig.getCarrier());
			xmlelement1.putEncodedText("os", "java");
			xmlelement1.putAttachment("gps", new byte[] {
				1
			});
			// "gwsubid" is added only when the config has a "gwsid" property, in both layouts.
			String s2 = requestconfig.getProperty("gwsid");
			if(s2 != null)
				xmlelement1.putEncodedText("gwsubid", s2);
			if(SdkFlags.DEBUG && ErrorReporter.isEnabled(0x1000000000000000L))
				ErrorReporter.report(xmlelement1.toString(), 0x1000000000000000L, (byte)8);
		} else
		{
			xmlnode = buildIdentBody(requestconfig);
		}
		return xmlnode;
	}

	/**
	 * Builds the full "iden" body from the config and the global settings. Most optional fields
	 * are added only when their value is non-empty, so missing data leaves the element out rather
	 * than writing an empty one.
	 */
	private static XmlNode buildIdentBody(RequestConfig requestconfig)
	{
		XmlNode xmlelement = new DataNode("iden");

		SettingsStore settings = NbInternal.getInstance().getSettings();

		// Setting 13 adds an empty "emulator" marker child.
		if(settings.isEnabled(13))
			new DataNode("emulator", xmlelement);

		new DataNode("want-iden-receipt", xmlelement);
		
		// The client GUID comes from the config first, and otherwise from setting 12 as ISO-8859-1
		// bytes, one byte per char. If that encoding is unavailable, the platform default charset
		// is used instead.
		byte[] clientUUID = requestconfig.getClientGuid();
		if(clientUUID == null) {
			String tmp = settings.getSetting(12);
			if(tmp != null)
				try {
					clientUUID = tmp.getBytes("ISO-8859-1");
				}
				catch(UnsupportedEncodingException unsupportedencodingexception) {
					clientUUID = tmp.getBytes();
				}
		} 
		
		// Without any GUID the body carries a "want-client-guid-assigned" marker; with one, the
		// GUID is sent as a raw attachment.
		if(clientUUID == null)
			new DataNode("want-client-guid-assigned", xmlelement);
		else
			xmlelement.putAttachment("client-guid", clientUUID);
		
		if(!TextUtils.isEmpty(requestconfig.getAuthenticationToken()))
			xmlelement.putAttachment("credential", requestconfig.getAuthenticationToken().getBytes());
		
		xmlelement.putEncodedText("language", requestconfig.getLocale());
		xmlelement.putEncodedText("device", requestconfig.getDevice());
		
		// A non-empty user name must be numeric, or parseLong throws NumberFormatException, which
		// is not caught here.
		if(!TextUtils.isEmpty(requestconfig.getUserName()))
			XmlLongs.putLong(xmlelement, "mdn", Long.parseLong(requestconfig.getUserName()));
		
		String countryCode = TextUtils.nullToEmpty(requestconfig.getCountryCode());
		if(countryCode.length() > 0)
			ResponseStrings.putEncoded(xmlelement, "country-code", countryCode);
		
		xmlelement.putEncodedText("carrier", requestconfig.getCarrier());
		
		// "client-session" always carries NbInternal.epochOffset, whatever the config holds.
		XmlLongs.putLong(xmlelement, "client-session", NbInternal.epochOffset);
		
		String s8 = requestconfig.getProperty("gwsid");
		if(s8 != null)
			xmlelement.putEncodedText("gwsubid", s8);
		
		// Tag names and their source getters do not match by name, for example
		// "device-serial-number" from getDeviceClass and "class-id" from getLanguage. Keep each
		// pairing exactly as written when editing.
		if(!TextUtils.isEmpty(requestconfig.getDeviceClass()))
			xmlelement.putEncodedText("device-serial-number", requestconfig.getDeviceClass());
		
		// Setting 39 is sent as "fileset" only when it is non-empty.
		String s9 = settings.getSetting(39);
		if(!TextUtils.isEmpty(s9))
			xmlelement.putEncodedText("fileset", s9);
		
		if(!TextUtils.isEmpty(requestconfig.getAppId()))
			xmlelement.putEncodedText("min", requestconfig.getAppId());
		
		if(!TextUtils.isEmpty(requestconfig.getClientName()))
			xmlelement.putEncodedText("platform-id", requestconfig.getClientName());
		
		if(!TextUtils.isEmpty(requestconfig.getOsVersion()))
			xmlelement.putEncodedText("firmware-version", requestconfig.getOsVersion());
		
		if(!TextUtils.isEmpty(requestconfig.getLanguage()))
			xmlelement.putEncodedText("class-id", requestconfig.getLanguage());
		
		if(!TextUtils.isEmpty(requestconfig.getModel()))
			xmlelement.putEncodedText("price-type", requestconfig.getModel());
		
		if(!TextUtils.isEmpty(requestconfig.getSessionId()))
			xmlelement.putEncodedText("ads-app-id", requestconfig.getSessionId());
		
		if(!TextUtils.isEmpty(requestconfig.getDeviceId()))
			xmlelement.putEncodedText("device-unique-id", requestconfig.getDeviceId());
		
		if(SdkFlags.DEBUG && ErrorReporter.isEnabled(0x1000000000000000L))
			ErrorReporter.report(xmlelement.toString(), 0x1000000000000000L, (byte)8);
		
		return xmlelement;
	}

	@Override
	public int getPort()
	{
		return port;
	}

	@Override
	public final String getPath()
	{
		// Always null: this provider supplies no path.
		return null;
	}

	/**
	 * Unless rawHost is set, the host is prefixed with the SHA-1 hex of the token and a dot.
	 * Option 32 drops that prefix. No host stays no host.
	 */
	final void setConfig(RequestConfig requestconfig)
	{
		config = requestconfig;
		// A null host name is taken as is even without rawHost, so the token is never hashed in
		// that case. Otherwise the token must be non-null for the prefix to be built.
		if(rawHost || requestconfig.getHostName() == null)
			hostName = requestconfig.getHostName();
		else
			hostName = (SdkFlags.enableOption32 ? "" : (new StringBuilder()).append(CodecUtil.sha1Hex(requestconfig.getAuthenticationToken())).append(".").toString()) + requestconfig.getHostName();
		// The port comes from getBufferSize, and zero or negative values fall back to 8128; for
		// example, a size of 0 gives port 8128.
		port = requestconfig.getBufferSize();
		if(port <= 0)
			port = 8128;
	}

	@Override
	public final Object lookup(String s)
	{
		// Only the key "default_apn" resolves, to the client info's security tokens. Every other
		// key, including null, yields null.
		Object obj = null;
		if("default_apn".equals(s))
			obj = NbInternal.getInstance().getClientInfo().getSecurityTokens();
		return obj;
	}

	@Override
	public final String getHostName()
	{
		return hostName;
	}

	@Override
	public String getProperty(String s)
	{
		// Delegates to config, so calling it on an instance built with the no-argument constructor
		// before setConfig throws NullPointerException.
		return config.getProperty(s);
	}

	private boolean rawHost;
	private String hostName;
	private int port;
	private RequestConfig config;
	private static String zeroStr = "\0";
}
