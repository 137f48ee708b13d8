package navbuilder.sdk;

/**
 * A CDMA cell as the telephony layer reports it: system id (SID), network id (NID), base
 * station id and signal strength.
 */
public final class CdmaCellId implements CellIdentity
{
	private final int systemId;
	private final int networkId;
	private final int cellId;
	private final int signalStrength;

	public CdmaCellId(int systemId, int networkId, int cellId, int signalStrength)
	{
		this.systemId = systemId;
		this.networkId = networkId;
		this.cellId = cellId;
		this.signalStrength = signalStrength;
	}

	public final int getSystemId()
	{
		return systemId;
	}

	/**
	 * getSid and getSystemId return the same field, as do getNid and getNetworkId, and
	 * getPowerLevel and getSignalStrength.
	 */
	public final int getSid()
	{
		return systemId;
	}

	public final int getNetworkId()
	{
		return networkId;
	}

	public final int getNid()
	{
		return networkId;
	}

	public final int getCellId()
	{
		return cellId;
	}

	public final int getSignalStrength()
	{
		return signalStrength;
	}

	public final int getPowerLevel()
	{
		return signalStrength;
	}
}
