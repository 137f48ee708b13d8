/*
 * Supplies one int, a maximum satellite count, through a single method.
 */
package navbuilder.sdk;

public interface MaxSatelliteProvider {
	int getMaxSatellites();
}
