/*
 * A 400 ms linear Android animation that changes no view itself: on each frame it multiplies
 * progress by the set scale and reports the value to a listener. Call setScale before starting,
 * because scale is read on every frame.
 */
package navbuilder.sdk;

import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

public final class ZoomAnimation2 extends Animation
{
    private double scale;
    private AnimationStepListener listener;

    public final void setListener(AnimationStepListener listener)
    {
        this.listener = listener;
        // The same listener also receives the animation's start, end and repeat events.
        super.setAnimationListener(listener);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation transformation)
    {
        // Progress runs from 0 to 1, so the reported values run from 0 to scale; with scale 2.0,
        // halfway reports 1.0.
        double value = interpolatedTime * scale;
        if (listener != null)
        {
            listener.onStep(value);
        }
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        setDuration(400L);
        setFillAfter(true);
        setInterpolator(new LinearInterpolator()
        {
            @Override
            public final float getInterpolation(final float input)
            {
                final float interpolation = super.getInterpolation(input);

                Log2.instance.info("ZoomAnimation", "getInterpolation() - value: " + interpolation);
                return interpolation;
            }
        });
    }

    public final void setScale(double paramDouble)
    {
        this.scale = paramDouble;
    }
}
