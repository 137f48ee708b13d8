/*
 * Filter list labelled "all" that holds a fuel-type filter; the public constructor uses "r" and
 * adds default source 0.
 */
package navbuilder.sdk;

public final class FuelParams extends FilterList {
	private FuelParams(String fuelType) {
		label = "all";
		setFuelType(fuelType);
	}

	public FuelParams() {
		this("r");
		addDefaultSource((byte)0);
	}
	
	public final void setFuelType(String fuelType) {
		this.putFilter(new KeyValue("fuel-type", fuelType));
	}
}
