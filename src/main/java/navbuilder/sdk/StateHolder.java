/*
 * Holds a defaultMode field, which the constructor always sets to 3.
 */
package navbuilder.sdk;

public class StateHolder
{

	public StateHolder(int i)
	{
		defaultMode = 3;
	}

	int defaultMode;
}
