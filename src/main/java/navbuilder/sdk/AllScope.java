/*
 * A filter list whose constructor sets its label to "all".
 */
package navbuilder.sdk;

public final class AllScope extends FilterList
{
	public AllScope()
	{
		this.label = "all";
	}
}
