package navbuilder.sdk;

/**
 * Source of network connectivity state: byte 0 asks about wifi and 1 about mobile.
 */
public interface RouteSource
{
	void setListener(LifecycleListener listener);

	void destroy();

	CouponDataMapper getNetworkStatus(byte type);

	/**
	 * Only delegates, so it behaves exactly like setListener.
	 */
	default void addListener(final LifecycleListener listener)
	{
		setListener(listener);
	}

	/**
	 * The same query as getNetworkStatus: pass 0 for wifi or 1 for mobile.
	 */
	default CouponDataMapper getSource(final byte type)
	{
		return getNetworkStatus(type);
	}

	default CouponDataMapper getDataMapper(final byte type)
	{
		return getNetworkStatus(type);
	}
}
