/*
 * Builds a store-request element and appends it to the request element. It then passes that child
 * to four RequestCallbackAdapter helpers, which add position, location filter, enforce-slice-size
 * and point data drawn from the held settings holder and its filters.
 */
package navbuilder.sdk;

/**
 * Request that writes a store-request element for the given settings.
 */
public final class StoreRequest extends CouponHandler {
    private SettingsHolder request;

    public StoreRequest(SettingsHolder settings, RequestListener listener) {
        super(settings, listener);
        this.request = settings;

    }

    @Override
    public final void writeRequest(XmlNode element) {
        XmlNode loyaltyProgramRequest = new DataNode("store-request");
        element.addChild(loyaltyProgramRequest);
        RequestCallbackAdapter.addPosition(loyaltyProgramRequest, request.getSettings());
        RequestCallbackAdapter.addLocationFilter(loyaltyProgramRequest, request);
        RequestCallbackAdapter.addEnforceSliceSize(loyaltyProgramRequest, request);
        RequestCallbackAdapter.addPoint(loyaltyProgramRequest, request.getFilters());
    }
}
