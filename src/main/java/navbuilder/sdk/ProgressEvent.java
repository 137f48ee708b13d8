package navbuilder.sdk;

/**
 * Queued event with a type code and a progress value. A mutable event is copied when queued,
 * because its sender may reuse it.
 */
public class ProgressEvent extends StateHolder implements Cloneable
{
	public ProgressEvent(boolean mutable)
	{
		super(3);
		this.mutable = mutable;
	}

	@Override
	public Object clone()
	{
		try
		{
			// This class adds only primitive fields, and the copy holds them by value.
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			// Cannot happen, since the class implements Cloneable.
			throw new InternalError(e.toString());
		}
	}

	int type;
	int progress;
	boolean mutable;
}
