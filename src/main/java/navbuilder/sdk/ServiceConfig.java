package navbuilder.sdk;

import java.io.InputStream;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Settings of one client: int-keyed parameters (e.g. 11 the connectivity mode given to the
 * constructor, 23 and 28-30 the screen info, 31 the language), object values by key, and the
 * identity values the request configuration is built from. The server host and port are the
 * values stored under "host" and "port" by the caller; nothing here supplies an address.
 */
public final class ServiceConfig
{
    /**
     * Hashtable rejects null keys and values, so every setter below removes the entry on null
     * instead of storing it.
     */
    private final Hashtable parameters = new Hashtable();

    private final Hashtable values = new Hashtable();

    private final Hashtable headers = new Hashtable();

    private String authToken;

    private String userId;

    private String device;

    private String carrier;

    private String deviceUniqueId;

    private String productName;

    private String productVersion;

    private String model;

    private String osVersion;

    private String platform;

    public ServiceConfig(int mode)
    {
        // The connectivity mode is stored as text, like every other parameter.
        setParameter(11, String.valueOf(mode));
    }

    public final void setParameter(int id, String value)
    {
        if (value == null) {
            this.parameters.remove(new Integer(id));
        } else {
            // Equal Integer keys hash alike, so lookups with a new Integer find this entry.
            this.parameters.put(new Integer(id), value);
        }
    }

    private static void putHeader(Hashtable table, String key, String value)
    {
        if (value == null) {
            table.remove(key);
        } else {
            table.put(key, value);
        }
    }

    public final String getParameter(int id)
    {
        return (String) this.parameters.get(new Integer(id));
    }

    /**
     * A parameter is enabled when it is stored as "true" or as a non-zero number.
     */
    public final boolean isEnabled(int id)
    {
        String value = getParameter(id);
        if (value == null) {
            return false;
        }
        // Any case of "true" counts, "-1" counts as enabled, and "0", "yes" or other text do not.
        if ("true".equalsIgnoreCase(value)) {
            return true;
        }
        try {
            return Integer.parseInt(value) != 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public final Object get(String key)
    {
        return this.values.get(key);
    }

    /**
     * A null value removes the key.
     */
    public final void put(String key, Object value)
    {
        if (value == null) {
            this.values.remove(key);
        } else {
            this.values.put(key, value);
        }
    }

    public final String describeLocation(Object obj)
    {
        return obj == null ? null : obj.toString();
    }

    /**
     * Keeps only the digits of the number.
     */
    public final String describePhoneNumber(Object obj)
    {
        return obj == null ? null : TrafficFlowSet.digitsOnly(obj.toString());
    }

    public final String describeRouteOptions(Object obj)
    {
        return obj == null ? null : obj.toString();
    }

    public final void setAuthToken(String token)
    {
        this.authToken = token;
    }

    public final void setUserId(String userId)
    {
        this.userId = userId;
    }

    public final void setDevice(String device)
    {
        this.device = device;
    }

    public final void setCarrier(String carrier)
    {
        this.carrier = carrier;
    }

    /**
     * Records the name of the platform family the client runs on.
     */
    public final void markChanged(String platformFamily)
    {
        // Stored as the "os" header, so it is sent with every configuration built afterwards.
        putHeader(this.headers, "os", platformFamily);
    }

    public final void setDeviceUniqueId(String id)
    {
        this.deviceUniqueId = id;
    }

    public final void setProductName(String name)
    {
        this.productName = name;
    }

    public final void setProductVersion(String version)
    {
        this.productVersion = version;
    }

    public final void setVendor(String vendor)
    {
        putHeader(this.headers, "vendor", vendor);
    }

    public final void setModel(String model)
    {
        this.model = model;
    }

    public final void setOsVersion(String version)
    {
        this.osVersion = version;
    }

    public final void setPlatform(String platform)
    {
        this.platform = platform;
    }

    /**
     * Stores the screen size and density as parameters 28, 29 and 30 and enables sending them
     * (parameter 23).
     */
    public final void setTileInfo(int width, int height, int dpi)
    {
        setParameter(28, String.valueOf(width));
        setParameter(29, String.valueOf(height));
        setParameter(30, String.valueOf(dpi));
        // Parameter 23 stays "true" until it is removed with setParameter(23, null).
        setParameter(23, "true");
    }

    /**
     * Builds a fresh request configuration from the stored values. Unset values stay unset; the
     * locale is parameter 31, else the default locale.
     */
    public final RequestConfig buildRequest()
    {
        RequestConfig config = new RequestConfig();
        if (this.authToken != null) {
            config.setAuthenticationToken(this.authToken);
        }
        // User name, app id, client name, OS version and model are passed even when null. The
        // guarded values are skipped when null, and device and device id are also skipped when
        // empty.
        config.setUserName(this.userId);
        if (this.device != null && this.device.length() > 0) {
            config.setDevice(this.device);
        }
        if (this.carrier != null) {
            config.setCarrier(this.carrier);
        }
        if (this.deviceUniqueId != null && this.deviceUniqueId.length() > 0) {
            config.setDeviceId(this.deviceUniqueId);
        }
        config.setAppId(this.productName);
        config.setClientName(this.platform);
        config.setOsVersion(this.osVersion);
        config.setModel(this.model);
        String language = getParameter(31);
        // Locale.toString gives forms like "en_US".
        config.setLocale(language != null ? language : Locale.getDefault().toString());
        Object host = get("host");
        if (host != null) {
            config.setHostName(host.toString());
        }
        Object port = get("port");
        if (port != null) {
            try {
                config.setBufferSize(Integer.parseInt(port.toString()));
            } catch (NumberFormatException e) {
                // keeps the default port
            }
        }
        // A fresh copy for each build, so later setVendor or markChanged calls do not change a
        // configuration already built.
        Hashtable table = new Hashtable();
        table.putAll(this.headers);
        // A null product name, version or platform leaves that header out instead of failing.
        putHeader(table, "product-name", this.productName);
        putHeader(table, "product-version", this.productVersion);
        putHeader(table, "platform", this.platform);
        config.setHeaders(table);
        return config;
    }

    /**
     * The template library for this client: the one shipped with the SDK.
     */
    public final InputStream openConfigStream()
    {
        return EmptyCharSource.openStream(0);
    }
}
