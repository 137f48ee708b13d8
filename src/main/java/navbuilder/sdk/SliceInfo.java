package navbuilder.sdk;

/**
 * A slice of a long result list: the items from start to end of total.
 */
public final class SliceInfo
{
	private int start;
	private int end;
	/**
	 * Stays 0 until setTotal is called, since neither constructor sets it.
	 */
	private int total;

	public SliceInfo()
	{
	}

	/**
	 * start and end are not checked against each other or against total.
	 */
	public SliceInfo(int start, int end)
	{
		this.start = start;
		this.end = end;
	}

	public final int getStart()
	{
		return start;
	}

	public final void setStart(int start)
	{
		this.start = start;
	}

	public final int getEnd()
	{
		return end;
	}

	public final void setEnd(int end)
	{
		this.end = end;
	}

	public final int getTotal()
	{
		return total;
	}

	public final void setTotal(int total)
	{
		this.total = total;
	}
}
