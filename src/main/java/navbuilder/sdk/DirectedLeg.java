package navbuilder.sdk;

/**
 * A leg that knows its direction of travel.
 */
public interface DirectedLeg
{
	double getHeading();
}
