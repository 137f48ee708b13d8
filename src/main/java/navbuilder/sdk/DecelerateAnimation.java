/*
 * Drives a decelerating Android animation and turns its 0-to-1 progress into a value scaled by
 * durationMs, which goes to the registered step listener on each frame. That listener also
 * receives the standard start, end and repeat callbacks.
 */
package navbuilder.sdk;

import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Transformation;

/**
 * A decelerating animation that reports each step, scaled by durationMs,
 * to its listener.
 */
public final class DecelerateAnimation extends Animation
{
    /**
     * Scale factor for reported steps: at the default 200, half-way progress reports 100.
     */
    private float durationMs         = 200.0f;

    private AnimationStepListener listener;

    public DecelerateAnimation(float unitsPerMs)
    {
    }

    public final void setListener(AnimationStepListener l)
    {
        listener = l;
        super.setAnimationListener(listener);
    }

    @Override
    protected final void applyTransformation(float interpolatedTime, Transformation t)
    {
        if (listener != null)
            listener.onStep(interpolatedTime * durationMs);
    }

    public final void setDurationMs(float durationMs)
    {
        this.durationMs = durationMs;
    }

    @Override
    public final void initialize(int width, int height, int parentWidth, int parentHeight)
    {
        super.initialize(width, height, parentWidth, parentHeight);
        // The played duration is fixed here at 200 ms, and fill-after keeps the final frame
        // applied.
        int currentDurationMs = 200;
        setDuration(currentDurationMs);
        setFillAfter(true);
        setInterpolator(new DecelerateInterpolator());
    }
}
