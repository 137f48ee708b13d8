/*
 * The console phone's finger on the icon at the right end of a text field (a compound drawable,
 * such as the search icon of the search screens' filter box): a touch down and up at the icon's
 * centre. The Device's command for it would call DrawableTap.right(view).
 */
package device;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

public class DrawableTap {

    public static void right(TextView field) {
        Drawable icon = field.getCompoundDrawables()[2];
        if (icon == null) {
            throw new IllegalStateException("no icon at the right of the field");
        }
        float x = field.getWidth() - field.getPaddingRight() - icon.getBounds().width() / 2f;
        float y = field.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        field.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        field.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
