package navbuilder.sdk;

/**
 * A fuel price: its value, currency and the time it was last changed.
 */
public final class FuelSettings
{
	/**
	 * Fields the parser leaves unset stay 0 or null.
	 */
	private double value;
	private String currency;
	private long modTime;

	public final void setValue(double value)
	{
		this.value = value;
	}

	public final void setCurrency(String currency)
	{
		this.currency = currency;
	}

	public final void setModTime(long modTime)
	{
		this.modTime = modTime;
	}
}
