/*
 * Builds the coupon query for a request: writeTo attaches a "coupon-request" child to the given
 * node and fills it from the stored parameters.
 */
package navbuilder.sdk;

public final class CouponRequest extends CouponHandler
{

    public CouponRequest(CouponParameters parameters, RequestListener requestlistener)
    {
        super(parameters, requestlistener);
        // Kept locally as well as passed to the superclass, so writeTo can read the filter and
        // point.
        request = parameters;
    }

    @Override
    public final void writeTo(DataNode datanode)
    {
        DataNode datanode1 = new DataNode("coupon-request");
        datanode.addChild(datanode1);
        RequestCallbackAdapter.addPosition(datanode1, request.getLocationFilter());
        RequestCallbackAdapter.addLocationFilter(datanode1, request);
        RequestCallbackAdapter.addEnforceSliceSize(datanode1, request);
        // The point is added after the filter and slice settings; the same parameters object
        // supplies all four parts.
        RequestCallbackAdapter.addPoint(datanode1, request.getPoint());
    }

    private CouponParameters request;
}
