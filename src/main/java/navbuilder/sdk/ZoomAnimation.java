/*
 * Drives a map zoom as a platform view animation. It does not transform the view; it computes a
 * current scale each frame and invalidates the map view so it redraws. The interpolator installed
 * in initialize records each interpolated time, and applyTransformation blends start and end scale
 * with it, in modes 4 and 5 only. resetDefaults restores a 200 ms, no-change setup in mode 1, and
 * setDuration keeps the local duration in step with the base class.
 */
package navbuilder.sdk;

import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import com.alvatec.map.data.Rectangle;

public final class ZoomAnimation extends Animation
{
    private MapView2.MapItem mapView;
    float currentScale;
    private float[] matrixReuse;
    private float currentWeight;
    int mode;
    float startScale;
    float endScale;
    long holdDuration;
    float interpolatedTime;
    private long duration;
    private Rectangle startRect;
    private Rectangle endRect;
    private Rectangle currentRect;
    private Rectangle targetRect;
    
    public ZoomAnimation(final MapView2.MapItem mv) {
        this.matrixReuse = new float[9];
        this.mapView = mv;
        // All four rectangles start at the map's full bounds with origin 0, 0.
        final Rectangle rect = mv.getBounds();
        final int w = rect.getWidth();
        final int h = rect.getHeight();
        (this.startRect = new Rectangle()).set(0, 0, w, h);
        (this.endRect = new Rectangle()).set(0, 0, w, h);
        (this.currentRect = new Rectangle()).set(0, 0, w, h);
        (this.targetRect = new Rectangle()).set(0, 0, w, h);
        this.resetDefaults();
    }
    
    protected final void applyTransformation(final float interpolatedTime, final Transformation t) {
        final Matrix matrix = t.getMatrix();
        // Other modes, including the default 1, leave the scale untouched. Example: start 1 and
        // end 2 at time 0.25 give 1.25.
        if (this.mode == 4 || this.mode == 5) {
            this.currentScale = this.startScale + (this.endScale - this.startScale) * this.interpolatedTime;
            this.currentWeight = this.currentScale;
            // The matrix is only read into the reuse array, never changed.
            matrix.getValues(this.matrixReuse);
            this.mapView.getView().invalidate();
            MapView2.Log2.log("ZoomAnimation", "Zoom(iterpolatedTime: " + Float.toString(interpolatedTime) + ", mCurrentWeight: " + Float.toString(this.currentScale) + ")");
        }
    }
    
    public final void resetIfRunning() {
        // Resets only while still running; an ended animation keeps its end state.
        if (!this.hasEnded()) {
            super.reset();
        }
    }
    
    public final void initialize(final int width, final int height, final int parentWidth, final int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        this.interpolatedTime = 0.0f;
        final ZoomAnimation mZoomAnimation = this;
        // Replaces any earlier interpolator with a linear one that records each value for
        // applyTransformation.
        this.setInterpolator(new LinearInterpolator() {
            public final float getInterpolation(final float input) {
                final float value = super.getInterpolation(input);
                mZoomAnimation.interpolatedTime = value;
                MapView2.Log2.log("ZoomAnimation", "getInterpolation() - value: " + value);
                return value;
            }
        });
    }
    
    public final float getCurrentWeight() {
        return this.currentWeight;
    }
    
    public final void resetDefaults() {
        super.reset();
        this.startScale = 1.0f;
        this.currentScale = 1.0f;
        this.endScale = 1.0f;
        this.duration = 200L;
        this.holdDuration = 500L;
        this.mode = 1;
        this.interpolatedTime = 0.0f;
        this.setDuration(this.duration);
        // A repeat count of 1 makes the animation run twice in all.
        this.setRepeatCount(1);
    }
    
    public final void setDuration(final long durationMillis) {
        // Keeps the field equal to the base class duration, so resetDefaults and callers see the
        // same value.
        super.setDuration(durationMillis);
        this.duration = durationMillis;
    }
}
