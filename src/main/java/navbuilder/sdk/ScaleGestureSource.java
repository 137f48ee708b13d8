/*
 * Supplies a scale gesture's current and previous finger spans and its focal point.
 */
package navbuilder.sdk;

/**
 * Source of scale gesture values.
 */
public abstract class ScaleGestureSource
{
    public abstract float getCurrentSpan();
    
    public abstract float getFocusX();
    
    public abstract float getFocusY();
    
    public abstract float getPreviousSpan();
}
