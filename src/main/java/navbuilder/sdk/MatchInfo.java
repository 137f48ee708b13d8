/*
 * Holds a match made of two text lines, a filter list of parameters and a numeric type code parsed
 * from a type string.
 */
package navbuilder.sdk;

public class MatchInfo
{
	private int matchType;
	private String line1;
	private String line2;
	private FilterList parameters;

	/**
	 * Leaves matchType at 0, outside the 1 to 5 range the other constructor sets, and leaves every
	 * reference null.
	 */
	public MatchInfo()
	{
		super();
	}

	/**
	 * Maps the type string to a code: poi 1, address 2, airport 3, gas 4, category 5. A null or
	 * any other string throws IllegalArgumentException before any field is set.
	 */
	public MatchInfo(String line1, String line2, String type, FilterList parameters)
	{
		if(type != null)
		{
			if(type.equals("poi"))
			{
				matchType = 1;
			}
			else
			{
				if(type.equals("address"))
				{
					matchType = 2;
				}
				else if(type.equals("airport"))
				{
					matchType = 3;
				}
				else if(type.equals("gas"))
				{
					matchType = 4;
				}
				else
				{
					if(!type.equals("category"))
					{
						throw new IllegalArgumentException("invalid match type : " + type);
					}

					matchType = 5;
				}
			}

			this.line1 = line1;
			this.line2 = line2;
			this.parameters = parameters;
		}
		else
		{
			throw new IllegalArgumentException("match type is null");
		}
	}

	public final FilterList getParameters()
	{
		return parameters;
	}

	public final String getLine1()
	{
		return line1;
	}

	public final String getLine2()
	{
		return line2;
	}

	public final int getMatchType()
	{
		return matchType;
	}
}
