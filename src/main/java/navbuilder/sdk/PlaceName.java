/*
 * Parses one place-name XML node into fixed strings and flags. Presence-only child elements become
 * booleans, named children supply the primary, secondary and pronunciation text, and an optional
 * country-info child becomes a CountryInfo. With a null node, every field keeps its default: the
 * text getters return empty strings, and getCountryCode and getCountryInfo return null. Nothing
 * changes after construction.
 */
package navbuilder.sdk;

public final class PlaceName {
    private String primary;
    private String secondary;
    private String pronunciation;
    private CountryInfo countryInfo;
    private boolean unnamed;
    private boolean toward;
    private boolean oneWay;
    private boolean toll;
    private long translationCode;

    public PlaceName(XmlNode xmlNode) {
        if (xmlNode != null) {
            this.unnamed = MapAnimationController.hasChild(xmlNode, "unnamed");
            // The translation code is read only when SdkFlags.enableOption10 is on and the node
            // has an unnamed child. A missing trans attribute is ignored, which leaves
            // translationCode at 0.
            if (SdkFlags.enableOption10 && this.unnamed) {
                try {
                    XmlNode unnamedNode = MapAnimationController.getSingleChild(xmlNode, "unnamed");
                    this.translationCode = FieldReader.getLong(unnamedNode, "trans");
                } catch (AttributeNotFoundException unused) {
                }
            }
            this.toward = MapAnimationController.hasChild(xmlNode, "toward");
            this.oneWay = MapAnimationController.hasChild(xmlNode, "one-way");
            this.toll = MapAnimationController.hasChild(xmlNode, "toll");
            // primary uses getString, while secondary and pronunciation use getStringOrEmpty.
            // getPrimary and getSecondary still map a null field to the empty string.
            this.primary = ResponseStrings.getString(xmlNode, "primary");
            this.secondary = ResponseStrings.getStringOrEmpty(xmlNode, "secondary");
            this.pronunciation = ResponseStrings.getStringOrEmpty(xmlNode, "pronun");
            MapAnimationController.hasChild(xmlNode, "unpaved");
            XmlNode countryInfoNode = MapAnimationController.getSingleChild(xmlNode, "country-info");
            // country-info is optional. Without it, countryInfo stays null and getCountryCode
            // returns null.
            if (countryInfoNode != null) {
                this.countryInfo = new CountryInfo(countryInfoNode);
            }
        }
    }

    public final String getCountryCode() {
        return this.countryInfo == null ? null : this.countryInfo.getCountryCode();
    }

    public final CountryInfo getCountryInfo() {
        return this.countryInfo;
    }

    public final boolean isCountryUnknown() {
        return this.countryInfo == null ? true : this.countryInfo.isDrivingOnRight();
    }

    public final String getPrimary() {
        return this.primary == null ? "" : this.primary;
    }

    public final String getSecondary() {
        return this.secondary == null ? "" : this.secondary;
    }

    public final boolean isUnnamed() {
        return this.unnamed;
    }

    public final boolean isToward() {
        return this.toward;
    }

    /**
     * True when the node has a "one-way" child, like the other road flags.
     */
    public final boolean isOneWay() {
        return this.oneWay;
    }

    /**
     * True when the node has a "toll" child.
     */
    public final boolean isToll() {
        return this.toll;
    }

    @Override
    public final String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // Appends the fields directly, so a null primary, secondary or pronunciation prints as
        // "null", and a missing country info prints as "country info=null".
        stringBuffer.append(this.primary).append("(primary), ").append(this.secondary).append("(secondary), ").append(this.pronunciation).append("(pronun), ").append(this.translationCode).append("(translation code).").append(" country info=").append(this.countryInfo);
        return stringBuffer.toString();
    }
}
