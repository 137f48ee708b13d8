/*
 * Collects the data of one performance as it is filled in: each setter replaces one scalar value,
 * and addPair appends key/value pairs in call order, keeping duplicates.
 */
package navbuilder.sdk;

import java.util.Vector;

/**
 * One performance of an event: its time span, flags and extra key/value pairs.
 */
public final class EventPerformance
{
	/**
	 * Both times are stored as given; nothing checks that the end follows the start.
	 */
	private long startTime;
	private long endTime;
	private int utcOffset;
	private boolean allDay;
	private boolean indeterminateTime;
	private boolean bargainPrice;
	private Vector pairs = new Vector(1);

	public final void setStartTime(long startTime)
	{
		this.startTime = startTime;
	}

	public final void setEndTime(long endTime)
	{
		this.endTime = endTime;
	}

	public final void setUtcOffset(int utcOffset)
	{
		this.utcOffset = utcOffset;
	}

	public final void setAllDay(boolean allDay)
	{
		this.allDay = allDay;
	}

	public final void setIndeterminateTime(boolean indeterminateTime)
	{
		this.indeterminateTime = indeterminateTime;
	}

	public final void setBargainPrice(boolean bargainPrice)
	{
		this.bargainPrice = bargainPrice;
	}

	public final void addPair(KeyValue pair)
	{
		pairs.addElement(pair);
	}
}
