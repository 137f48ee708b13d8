/*
 * Process-wide flags with static defaults, overwritten from a SettingsStore by loadFlags. Each
 * setting id maps to one field; id 1 also switches DebugLog, and id 16 supplies the appVariant
 * string.
 */
package navbuilder.sdk;

public class SdkFlags {
    public static String appVariant;
    public static boolean DEBUG;
    public static boolean enableOption2;
    public static boolean enableOption20;
    public static boolean enableOption3;
    public static boolean enableOption32;
    public static boolean enableOption4;
    public static boolean enableOption6;
    public static boolean enableOption10;

    static {
        appVariant = "AB";
        DEBUG = true;
        enableOption2 = false;
        enableOption3 = false;
        enableOption6 = false;
        enableOption4 = false;
        enableOption10 = false;
        enableOption20 = true;
        enableOption32 = false;
    }

    public static void loadFlags(SettingsStore settingsStore) {
        // Ids are read one at a time; their order has no effect because each case writes a
        // different field.
        int[] iArr = {1, 2, 6, 4, 10, 16, 5, 20, 32, 3};
        for (int i = 0; i < iArr.length; i++) {
            try {
                switch (iArr[i]) {
                    case 1:
                        // DebugLog.enabled receives the same value as DEBUG, so both switch
                        // together.
                        DebugLog.enabled = SdkFlags.DEBUG = settingsStore.isEnabled(1);
                        break;
                    case 2:
                        enableOption2 = settingsStore.isEnabled(2);
                        break;
                    case 3:
                        enableOption3 = settingsStore.isEnabled(3);
                        break;
                    case 4:
                        enableOption4 = settingsStore.isEnabled(4);
                        break;
                    case 5:
                        settingsStore.isEnabled(5);
                        break;
                    case 6:
                        enableOption6 = settingsStore.isEnabled(6);
                        break;
                    case 10:
                        enableOption10 = settingsStore.isEnabled(10);
                        break;
                    case 16:
                        String variant = settingsStore.getString(16);
                        // A null or empty variant leaves the current appVariant, "AB" by default,
                        // in place.
                        if (variant != null && variant.length() > 0) {
                            appVariant = variant;
                        }
                        break;
                    case 20:
                        enableOption20 = settingsStore.isEnabled(20);
                        break;
                    case 32:
                        enableOption32 = settingsStore.isEnabled(32);
                        break;
                    default:
                        break;
                }
            } catch (IllegalArgumentException e) {
            }
        }
    }
}
