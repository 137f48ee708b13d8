/*
 * Supplies the MathFunctions operations by passing each argument straight to the matching
 * java.lang.Math method, so results and special cases are those of Math.
 */
package navbuilder.sdk;

/**
 * MathFunctions on java.lang.Math.
 */
public final class DefaultMathFunctions implements MathFunctions
{
	public double log(double value)
	{
		return Math.log(value);
	}

	public double atan(double value)
	{
		return Math.atan(value);
	}

	public double sinh(double value)
	{
		return Math.sinh(value);
	}

	public double exp(double value)
	{
		return Math.exp(value);
	}
}
