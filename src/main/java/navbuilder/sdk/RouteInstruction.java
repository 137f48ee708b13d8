package navbuilder.sdk;

/**
 * One instruction of a route as the leg and delay totals read it.
 */
public interface RouteInstruction
{
	String getCommand();

	double getDistance();

	/**
	 * Summed by the leg and delay totals.
	 */
	double getTotalDelay();

	/**
	 * getLegTime casts this to long, so any fraction of a second is dropped.
	 */
	double getTravelTime();
}
