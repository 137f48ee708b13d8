package navbuilder.sdk;

/**
 * Remembers the id of the one tile layer that is registered at a time.
 */
public final class GsimHandlerImpl
{
	private static final GsimHandlerImpl instance = new GsimHandlerImpl();

	/**
	 * 0 until an id is set; a new id replaces the old one, as only one is kept.
	 */
	private int registeredId;

	private GsimHandlerImpl()
	{
	}

	public static GsimHandlerImpl getInstance()
	{
		return instance;
	}

	public synchronized int getRegisteredId()
	{
		return registeredId;
	}

	public synchronized void setRegisteredId(int id)
	{
		registeredId = id;
	}
}
