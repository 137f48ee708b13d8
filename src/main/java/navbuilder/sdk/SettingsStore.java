/*
 * Interface for reading settings by int type or string key, storing values by key, and turning
 * objects into key, value and display strings.
 */
package navbuilder.sdk;

import java.io.InputStream;

public interface SettingsStore {

    public boolean isEnabled(int inc);

    public InputStream getInputStream();

    public RequestConfig getRequestConfig();

    public String getString(int type);

    public Object get(String key);

    public void put(String key, Object obj);

    public String toKeyString(Object obj);

    public String toValueString(Object obj);
    public String toDisplayString(Object obj);

    /** The int-keyed setting as a string, null when unset. */
    public default String getValue(int type) {
        return getString(type);
    }

    /**
     * Like getValue and getStringSetting, returns getString(type) unchanged, so overriding
     * getString changes all three.
     */
    public default String getSetting(int type) {
        return getString(type);
    }

    public default String getStringSetting(int type) {
        return getString(type);
    }
}
