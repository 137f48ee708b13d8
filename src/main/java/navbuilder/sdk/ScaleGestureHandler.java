/*
 * Tracks a pinch-zoom on a MapView2. Each scale event records the focus point and span, and the
 * first event after reset turns map tracking off. setScale clamps a factor so the zoom cannot pass
 * the map's limits, and reset ends the gesture and restores scale 1.
 */
package navbuilder.sdk;

import android.graphics.PointF;

public final class ScaleGestureHandler {
    PointF focus;
    float scale;
    float lastSpan;
    private boolean scaling;
    private MapView2 map;

    public ScaleGestureHandler(MapView2 map2) {
        focus = new PointF();
        map = map2;
    }

    public final void onScale(ScaleGestureSource scaleGestureSource) {
        focus.set(scaleGestureSource.getFocusX(), scaleGestureSource.getFocusY());
        // When the previous span is reported as 0, the current span is used instead.
        if (scaleGestureSource.getPreviousSpan() != 0.0f) {
            lastSpan = scaleGestureSource.getPreviousSpan();
        } else {
            lastSpan = scaleGestureSource.getCurrentSpan();
        }
        if (!scaling) {
            map.setTrackingEnabled(false);
            scaling = true;
        }
    }

    public final boolean setScale(float f) {
        // Each zoom level doubles the scale: at zoom 10 with limits 2 and 18, the factor is held
        // between 1/256 and 256 (1 << 8). The shifts assume the zoom level lies within the limits.
        float maxScale = 1 << (map.getMaxZoomLevel() - map.getZoomLevel());
        float minScale = 1.0f / (1 << (map.getZoomLevel() - map.getMinZoomLevel()));
        if (f > maxScale) {
            f = maxScale;
        } else if (f < minScale) {
            f = minScale;
        }
        scale = f;
        return true;
    }

    public final void reset() {
        scaling = false;
        scale = 1.0f;
    }
}
