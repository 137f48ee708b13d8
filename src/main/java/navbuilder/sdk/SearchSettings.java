/*
 * Extends MapCameraState with three display strings and sticky, visible2, traffic-button and
 * zoom-button flags, set and read through plain accessors. copy makes a new SearchSettings, lets
 * MapCameraState.copyTo fill the inherited state, then assigns the fields of this class.
 */
package navbuilder.sdk;

public final class SearchSettings extends MapCameraState
{
    private String primaryText;
    private String secondaryText;
    private String tertiaryText;
    private boolean sticky;
    private boolean visible2;
    /**
     * These two flags have setters but no getters here; copy is their only reader.
     */
    private boolean trafficButton;
    private boolean zoomButtons;

    public final void setPrimaryText(String primaryText)
    {
        this.primaryText = primaryText;
    }

    public final void setSecondaryText(String secondaryText)
    {
        this.secondaryText = secondaryText;
    }

    public final void setTertiaryText(String tertiaryText)
    {
        this.tertiaryText = tertiaryText;
    }

    /**
     * The strings are shared by reference; String is immutable, so a later setter on either object
     * replaces its own text without touching the other.
     */
    @Override
    public final Object copy()
    {
        SearchSettings searchsettings = new SearchSettings();
        super.copyTo(searchsettings);
        searchsettings.primaryText = primaryText;
        searchsettings.secondaryText = secondaryText;
        searchsettings.tertiaryText = tertiaryText;
        searchsettings.zoomButtons = zoomButtons;
        searchsettings.trafficButton = trafficButton;
        searchsettings.visible2 = visible2;
        return searchsettings;
    }

    public final String getPrimaryText()
    {
        return primaryText;
    }

    public final String getSecondaryText()
    {
        return secondaryText;
    }

    public final String getTertiaryText()
    {
        return tertiaryText;
    }

    public final boolean isSticky()
    {
        return sticky;
    }

    public final boolean isVisible2()
    {
        return visible2;
    }

    public final void setSticky(boolean sticky)
    {
        this.sticky = sticky;
    }

    /**
     * Writes the flag read by isVisible2.
     */
    public final void setVisible(boolean visible2)
    {
        this.visible2 = visible2;
    }

    public final void setTrafficButton(boolean trafficButton)
    {
        this.trafficButton = trafficButton;
    }

    public final void setZoomButtons(boolean zoomButtons)
    {
        this.zoomButtons = zoomButtons;
    }

}
