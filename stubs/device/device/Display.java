/*
 * The console phone's screen. While the phone's time passes (the wait command) it draws the top
 * window's views frame by frame, every FRAME_MS of the phone's clock, as a phone's display does:
 * view animations advance only when drawn, and views that start work when drawn (the SDK's map
 * asks for the tiles it is about to draw) do it as they would on a phone. It also takes a finger's
 * tap at a point of the screen (tap X Y) and a swipe across it, for what is drawn rather than a
 * view: a map's pins, a map dragged along.
 */
package device;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

public class Display {

    /**
     * One frame every 50 ms of the phone's clock, fewer than a real display draws.
     */
    static final long FRAME_MS = 50;

    private static Bitmap frame;

    /** Lets ms pass on the phone's clock and in real time (for the app's own threads), drawing root every frame. */
    public static void run(View root, long ms) throws InterruptedException {
        for (long left = ms; left > 0; left -= FRAME_MS) {
            long step = Math.min(FRAME_MS, left);
            Thread.sleep(step);
            ShadowLooper.idleMainLooper(step, TimeUnit.MILLISECONDS);
            draw(root.getRootView());
        }
    }

    /** A finger's tap at x, y of the window (pixels from its top left corner). */
    public static void tap(View root, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        root.getRootView().dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, x, y, 0);
        root.getRootView().dispatchTouchEvent(up);
        down.recycle();
        up.recycle();
    }

    /**
     * A finger's swipe across the window, two thirds down (below what a map centres on), dx pixels
     * to the right (negative: left), in ten moves.
     */
    public static void swipe(View root, int dx) {
        View window = root.getRootView();
        int x = window.getWidth() / 2 - dx / 2;
        int y = window.getHeight() * 2 / 3;
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            window.dispatchTouchEvent(MotionEvent.obtain(now, now + i * 20, MotionEvent.ACTION_MOVE, x + dx * i / 10, y, 0));
        }
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 220, MotionEvent.ACTION_UP, x + dx, y, 0));
    }

    /** Draws one frame of the window at the phone's time, as the window's own drawing pass would. */
    static void draw(View root) {
        if (root.getWidth() <= 0 || root.getHeight() <= 0) {
            return;
        }
        if (frame == null || frame.getWidth() != root.getWidth() || frame.getHeight() != root.getHeight()) {
            frame = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Object attachInfo = ReflectionHelpers.getField(root, "mAttachInfo");
        if (attachInfo != null) {
            ReflectionHelpers.setField(attachInfo, "mDrawingTime", SystemClock.uptimeMillis());
        }
        root.draw(new Canvas(frame));
    }
}
