/*
 * Filter list labelled "all", with default source 0 added on construction.
 */
package navbuilder.sdk;

public final class AllItems extends FilterList {
	public AllItems() {
		this.label = "all";
		addDefaultSource((byte) 0);
	}
}
