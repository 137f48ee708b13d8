/*
 * Every IdentityKey equals every other one and shares a fixed hash, so all instances act as a
 * single map key.
 */
package navbuilder.sdk;

public final class IdentityKey
{

	public IdentityKey()
	{
	}

	@Override
	public final boolean equals(Object obj)
	{
		return obj == this || (obj instanceof IdentityKey);
	}

	@Override
	public final int hashCode()
	{
		return 954237711;
	}
}
