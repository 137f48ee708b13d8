/*
 * Answers locale questions from a fixed table that maps two-letter language codes to country
 * lists, whose first entry is that language's default country. A tag is exactly five characters:
 * language, a separator, then country, as in "en-US". The extract methods split a tag,
 * buildLocaleTag joins one, and isSupportedLocale checks a pair against the table.
 */
package navbuilder.sdk;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class LocaleUtils {

    /**
     * Keys are lowercase language codes; each value is read back as a Vector of country codes, and
     * element 0 is the default.
     */
    private static Hashtable countryTable = new Hashtable();

    static {
        countryTable.put("en", new EnglishCountryList());
        countryTable.put("es", new SpanishCountryList());
        countryTable.put("de", new GermanCountryList());
        countryTable.put("it", new ItalianCountryList());
        countryTable.put("fr", new FrenchCountryList());
    }

    /**
     * Walks the keys instead of calling get so the language matches case-insensitively; returns
     * null for a null or unknown language.
     */
    private static String getDefaultCountry(String language) {
        if (language != null) {
            Enumeration languageEnumeration = countryTable.keys();
            while (languageEnumeration.hasMoreElements()) {
                String i = (String) languageEnumeration.nextElement();
                if (i.equalsIgnoreCase(language)) {
                    return (String) ((Vector) countryTable.get(i)).elementAt(0);
                }
            }
        }
        return null;
    }

    public static boolean isSupportedLocale(String localeTag) {
        boolean result = false;

        if (localeTag != null) {
            String language = extractLanguage(localeTag);
            String country = extractCountry(localeTag);
            // A tag that is not exactly five characters gives null parts and so false; the middle
            // character is never checked, so "en_US" passes like "en-US".
            if (language != null && country != null) {
                Enumeration languageEnumeration = countryTable.keys();
                while (languageEnumeration.hasMoreElements()) {
                    String i = (String) languageEnumeration.nextElement();
                    if (i.equalsIgnoreCase(language)) {
                        Vector list = (Vector) countryTable.get(i);
                        for (int j = 0; j < list.size(); j++) {
                            String country2 = (String) list.elementAt(j);
                            if (country2.equalsIgnoreCase(country)) {
                                return true;
                            }
                        }
                        return result;
                    }
                }
                return result;
            }
        }
        return result;


    }

    public static String extractLanguage(String localeTag) {
        if (localeTag != null && localeTag.length() == 5) {
            return localeTag.substring(0, 2);
        } else {
            return null;
        }
    }

    public static String extractCountry(String localeTag) {
        if (localeTag != null && localeTag.length() == 5) {
            return localeTag.substring(3);
        } else {
            return null;
        }
    }

    public static String buildLocaleTag(String language, String country) {
        if (language == null || country == null || language.length() != 2 || country.length() != 2) {
            return null;
        }
        // Normalises case, so ("ES", "mx") gives "es-MX"; if either code is not two characters
        // long the result is null.
        return (new StringBuffer()).append(language.toLowerCase()).append("-").append(country.toUpperCase()).toString();
    }

    public static String getDefaultLocaleTag() {
        return (new StringBuffer()).append("en").append("-").append(getDefaultCountry("en")).toString();
    }

    public static String getLocaleTag(String language) {
        // Null when the language is unknown, since the missing default country makes
        // buildLocaleTag return null.
        return buildLocaleTag(language, getDefaultCountry(language));
    }

}
