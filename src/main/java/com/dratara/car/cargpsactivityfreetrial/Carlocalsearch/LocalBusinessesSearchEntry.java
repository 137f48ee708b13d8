package com.dratara.car.cargpsactivityfreetrial.Carlocalsearch;

import com.dratara.car.cargpsactivityfreetrial.Carlocalsearch.model.GeoArea;

/**
 * Local-business row of the search lists and of the saved businesses list: the business's name,
 * phone, address, pictures, website, area and its distance in km from the current location. The
 * view type chooses the row layout. It is also posted on the bus when a business's data changes.
 */
public class LocalBusinessesSearchEntry implements ContactItem {
    private String name;
    private String phoneNumber;
    private String address;
    private int viewType;
    private String ratingPicture;
    private String businessLogoPic;
    private String websiteUrl;
    private GeoArea geographicalArea;
    /**
     * Distance in km from the location at the time the entry was built. There is no setter, so it
     * is not updated when the location moves.
     */
    private float distance;
    /**
     * The constructor does not set this, so every new entry starts unselected. It is the only
     * field that can change, through setSelected.
     */
    private boolean selected;

    public LocalBusinessesSearchEntry(String name, String phoneNumber, String address, int viewType,
                                      String ratingPicture, String businessLogoPic, String websiteUrl,
                                      GeoArea geographicalArea, float distance) {
        this.name = name;
        this.phoneNumber = phoneNumber;
        this.address = address;
        // Stored as given, unlike ContactSectionDivider's fixed 2; the row layout follows this
        // value.
        this.viewType = viewType;
        this.ratingPicture = ratingPicture;
        this.businessLogoPic = businessLogoPic;
        this.websiteUrl = websiteUrl;
        this.geographicalArea = geographicalArea;
        this.distance = distance;
    }

    public String getName() {
        return name;
    }

    public String getphoneNumber() {
        return phoneNumber;
    }

    public String getaddress() {
        return address;
    }

    public String getRatingPicture() {
        return ratingPicture;
    }

    public String getBusinessLogoPic() {
        return businessLogoPic;
    }

    public String getwebsiteUrl() {
        return websiteUrl;
    }

    public GeoArea getGeographicalArea() {
        return geographicalArea;
    }

    public float getdistance() {
        return distance;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int getViewType() {
        return viewType;
    }
}
