/*
 * Abstracts the math operations log, arctangent, hyperbolic sine and exponential.
 */
package navbuilder.sdk;

public interface MathFunctions
{
    double log(double value);
    
    double atan(double value);
    
    double sinh(double value);
    
    double exp(double value);
}
