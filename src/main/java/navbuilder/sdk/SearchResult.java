/*
 * Holds one search response: its count, time, UTC offset, place category, filters and listings.
 * The filter accessors delegate to the FilterList when one is set. parseFuelPrice separately
 * builds a fuel price model from a response element.
 */
package navbuilder.sdk;

import java.util.Vector;

public class SearchResult
{
    private Category place;
    private FilterList filters;
    private Vector results;
    private int count;
    private long time;
    private long utcOffset;

    public SearchResult()
    {
    }

    /**
     * Only this constructor creates the results vector, so addResult needs an object built here.
     */
    public SearchResult(int count, long time, long utcOffset)
    {
        results = new Vector(1);
        this.count = count;
        this.time = time;
        this.utcOffset = utcOffset;
    }

    public void setFilters(FilterList filters)
    {
        this.filters = filters;
    }

    public void addResult(EventContent listing)
    {
        results.addElement(listing);
    }

    public void setPlace(Category place)
    {
        this.place = place;
    }

    public Category getPlace()
    {
        return place;
    }

    public int getCount()
    {
        return count;
    }

    /**
     * Returns null when no filters have been set.
     */
    public String getFilter(String name)
    {
        String temp = null;
        if(filters != null)
            temp = filters.getValue(name);
        return temp;
    }

    /**
     * Requires setFilters to have been called.
     */
    public int getFilterCount()
    {
        return filters.getFilterCount();
    }

    public long getTime()
    {
        return time;
    }

    public long getUtcOffset()
    {
        return utcOffset;
    }

    /**
     * Returns the filter entry at offset from the FilterList, not an element of results; filters
     * must be set.
     */
    public KeyValue getResult(int offset)
        throws IndexOutOfBoundsException
    {
        return filters.getFilter(offset);
    }

    /**
     * The price child is required. currency, units and each fuel-type attribute default to empty
     * or are skipped when absent, and modtime is set only if present.
     */
    public static RouteOptions2 parseFuelPrice(XmlNode element)
    {
        RouteOptions2 fuelPrice = new RouteOptions2();
        XmlNode priceChild = XmlUtil.getSingleChild(element, "price");
        FuelSettings fuelSettings = new FuelSettings();
        fuelSettings.setValue(XmlDoubles.getDouble(priceChild, "value"));
        fuelSettings.setCurrency(XmlAttrs.getStringOrEmpty(priceChild, "currency"));
        if(priceChild.hasAttribute("modtime"))
            fuelSettings.setModTime(XmlLongs.getLong(priceChild, "modtime"));
        fuelPrice.setFuelSettings(fuelSettings);
        if(element.hasAttribute("units"))
            fuelPrice.setFuelUnit(XmlAttrs.getStringOrEmpty(element, "units"));
        if(XmlUtil.hasChild(element, "fuel-type"))
        {
            XmlNode fuelTypeChild = XmlUtil.getSingleChild(element, "fuel-type");
            VehiclePreferences fuelProfile = new VehiclePreferences();
            // One local is reused for the product name, code and type name in turn.
            String productName;
            if(fuelTypeChild.hasAttribute("product-name"))
            {
                productName = XmlAttrs.getStringOrEmpty(fuelTypeChild, "product-name");
                fuelProfile.setProductName(productName);
            }
            if(fuelTypeChild.hasAttribute("code"))
            {
                productName = XmlAttrs.getStringOrEmpty(fuelTypeChild, "code");
                fuelProfile.setCode(productName);
            }
            if(fuelTypeChild.hasAttribute("type-name"))
            {
                productName = XmlAttrs.getStringOrEmpty(fuelTypeChild, "type-name");
                fuelProfile.setTypeName(productName);
            }
            fuelPrice.setVehicleProfile(fuelProfile);
        }
        // average and low are flags set by whether those child elements exist, whatever they
        // contain.
        fuelPrice.setAverage(XmlUtil.hasChild(element, "average"));
        fuelPrice.setLow(XmlUtil.hasChild(element, "low"));
        return fuelPrice;
    }
}
