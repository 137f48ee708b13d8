/*
 * Stand-in for a phone: a console that boots the app from the manifest's launcher activity under
 * Robolectric and reads commands, one a line, from standard input, printing what a person would
 * see. Activities and services the app starts within itself are started for real; intents for
 * other apps are only recorded (see "started").
 */
package device;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.BufferedReader;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {Hardware.BackCamera.class, DeviceGeocoder.class})
public class Device {

    public static void main(String[] args) {
        org.junit.runner.Result result = JUnitCore.runClasses(Device.class);
        for (org.junit.runner.notification.Failure f : result.getFailures()) System.out.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<String> started = new ArrayList<>();
    int toastsSeen;
    /** True while an activity of another app is in front: the app's top screen is stopped. */
    boolean away;
    static final String AWAY = "  another app is in front; back returns to this one";
    Application app;

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        Apps.install(app);
        Hardware.install(java.nio.file.Paths.get("target/sdcard"));
        DeviceSearch.install(app);
        DeviceLbs.install(app);
        DeviceRadio.install(app);
        Network.install(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        startActivity(launch);
        settle();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                command(line);
            } catch (Throwable t) {
                System.out.println("error: " + t);
            }
            settle();
        }
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
    }

    void command(String line) throws Exception {
        String[] w = line.split("\\s+", 2);
        String arg = w.length > 1 ? w[1] : "";
        switch (w[0]) {
            case "screen":
                screen();
                break;
            case "tap": {
                if (arg.matches("\\d+ \\d+")) {
                    Display.tap(root(), Integer.parseInt(arg.split(" ")[0]), Integer.parseInt(arg.split(" ")[1]));
                    break;
                }
                View v = away ? inAddedWindows(unquote(arg)) : findAnywhere(unquote(arg));
                if (v == null) {
                    System.out.println(AWAY);
                    break;
                }
                if (v.isClickable()) {
                    v.performClick();
                } else {
                    touch(v);
                }
                break;
            }
            case "icon":
                DrawableTap.right((TextView) find(root(), unquote(arg)));
                break;
            case "rotate":
                Hardware.rotate(stack.get(stack.size() - 1), arg);
                break;
            case "type": {
                if (away) {
                    System.out.println(AWAY);
                    break;
                }
                String[] a = arg.split("\\s+", 2);
                EditText field = (EditText) find(root(), a[0]);
                // A finger puts the field in focus before the keyboard types into it.
                field.requestFocus();
                field.setText(a.length > 1 ? a[1] : "");
                break;
            }
            case "enter": {
                // The keyboard's action (enter/search) key, on the field in focus.
                View focused = root().findFocus();
                // Always sends the search action; on a phone the keyboard sends whatever action
                // the field's imeOptions name.
                if (!(focused instanceof TextView)) throw new IllegalArgumentException("no text field in focus");
                ((TextView) focused).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
                break;
            }
            case "item": {
                if (away) {
                    System.out.println(AWAY);
                    break;
                }
                String[] a = arg.split("\\s+");
                AbsListView list = (AbsListView) find(root(), a[0]);
                int n = Integer.parseInt(a[1]);
                if (a.length == 2 && !list.getAdapter().isEnabled(n)) {
                    // A phone's list does not click a row its adapter disables (a header or divider).
                    System.out.println("  row " + n + " can't be tapped");
                    break;
                }
                View row = list.getChildAt(n - list.getFirstVisiblePosition());
                if (row == null) row = list.getAdapter().getView(n, null, list);
                if (a.length > 2) {
                    View button = find(row, a[2]);
                    if (button == null) throw new IllegalArgumentException("no " + a[2] + " in row " + n);
                    button.performClick();
                } else if (list.getOnItemClickListener() != null && !row.hasOnClickListeners()) {
                    list.performItemClick(row, n, list.getAdapter().getItemId(n));
                } else {
                    // As on a phone, a row with its own click listener takes the tap itself.
                    row.performClick();
                }
                break;
            }
            case "swipe": {
                ViewPager pager = (ViewPager) first(root(), ViewPager.class);
                if (pager == null) {
                    // No pages: the finger drags what is drawn, such as a map, a third of the screen.
                    Display.swipe(root(), (arg.equals("left") ? -1 : 1) * root().getWidth() / 3);
                    break;
                }
                // The page changes at once, with no scroll animation or drag events, unlike a
                // finger swipe.
                pager.setCurrentItem(pager.getCurrentItem() + (arg.equals("left") ? 1 : -1), false);
                break;
            }
            case "menu": {
                Activity a = top();
                RoboMenu menu = new RoboMenu(a);
                a.onCreateOptionsMenu(menu);
                MenuItem chosen = null;
                for (int i = 0; i < menu.size(); i++) {
                    MenuItem m = menu.getItem(i);
                    if (unquote(arg).equalsIgnoreCase(String.valueOf(m.getTitle())) || unquote(arg).equals(name(m.getItemId()))) chosen = m;
                }
                if (chosen == null) throw new IllegalArgumentException("no menu item " + arg);
                a.onOptionsItemSelected(chosen);
                break;
            }
            case "back":
                // Back here dismisses any showing dialog; on Android, back cancels a cancelable
                // dialog, running its cancel listener, and leaves a non-cancelable one open.
                if (dialog() != null) dialog().dismiss();
                else if (away) comeBack();
                else top().onBackPressed();
                break;
            case "dialog": {
                int which = arg.equals("positive") ? AlertDialog.BUTTON_POSITIVE : arg.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
                ((AlertDialog) dialog()).getButton(which).performClick();
                break;
            }
            case "gps": {
                String[] a = arg.split("\\s+");
                LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
                shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
                Location l = new Location(LocationManager.GPS_PROVIDER);
                l.setLatitude(Double.parseDouble(a[0]));
                l.setLongitude(Double.parseDouble(a[1]));
                if (a.length > 2) l.setSpeed(Float.parseFloat(a[2]));
                // Every fix claims 5 m accuracy and comes only from the GPS provider, which is
                // switched on each time; real fixes vary in accuracy and may come from other
                // providers.
                l.setAccuracy(5);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                shadowOf(lm).simulateLocation(l);
                // Listeners on threads of their own (a service's Looper thread) take the fix too.
                for (Looper looper : ShadowLooper.getAllLoopers()) {
                    if (looper != Looper.getMainLooper() && looper.getThread().isAlive()) shadowOf(looper).idle();
                }
                break;
            }
            case "started":
                for (String s : started) System.out.println("  " + s);
                for (Intent b : shadowOf(app).getBroadcastIntents()) System.out.println("  broadcast " + describe(b));
                break;
            case "shot": {
                View v = root();
                Bitmap b = Bitmap.createBitmap(Math.max(1, v.getWidth()), Math.max(1, v.getHeight()), Bitmap.Config.ARGB_8888);
                v.draw(new android.graphics.Canvas(b));
                try (FileOutputStream out = new FileOutputStream(arg)) {
                    b.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
                System.out.println("  saved " + arg);
                break;
            }
            case "setting": {
                // A text setting of the app (its default SharedPreferences), as the phone's owner could change it.
                String[] kv = arg.split("\\s+", 2);
                android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit().putString(kv[0], kv.length > 1 ? kv[1] : "").commit();
                break;
            }
            case "wait": {
                Display.run(root(), Long.parseLong(arg));
                break;
            }
            default:
                System.out.println("unknown command: " + w[0]);
        }
    }

    /** Runs what the app queued, then follows the activities and services it started. */
    void settle() throws Exception {
        for (int round = 0; round < 20; round++) {
            ShadowLooper.idleMainLooper();
            boolean changed = false;
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                changed |= startActivity(next);
            }
            while ((next = shadowOf(app).getNextStartedService()) != null) {
                ComponentName c = next.getComponent();
                if (c != null && c.getPackageName().equals(app.getPackageName())) {
                    @SuppressWarnings("unchecked")
                    Class<? extends Service> cls = (Class<? extends Service>) Class.forName(c.getClassName());
                    // Each start builds a new service instance, so onCreate runs every time and
                    // startId is always 1 with flags 0; Android keeps one running instance, calls
                    // onCreate once and raises startId with each start.
                    Robolectric.buildService(cls, next).create().startCommand(0, 1);
                    started.add("service " + c.getShortClassName());
                    changed = true;
                } else {
                    // Services of other packages are only recorded, never started.
                    started.add("service " + next);
                }
            }
            for (int i = stack.size() - 1; i >= 0; i--) {
                ActivityController<? extends Activity> c = stack.get(i);
                if (c.get().isFinishing()) {
                    // What a finished screen returns to the screen that opened it.
                    Intent result = shadowOf(c.get()).getResultIntent();
                    // The result is only recorded: the opening screen's onActivityResult is never
                    // called, unlike on Android.
                    if (result != null) started.add("result of " + c.get().getClass().getSimpleName() + " (code " + shadowOf(c.get()).getResultCode() + ") " + describe(result));
                    boolean wasTop = i == stack.size() - 1;
                    stack.remove(i);
                    c.pause().stop().destroy();
                    if (wasTop && !stack.isEmpty() && !away) stack.get(stack.size() - 1).restart().start().resume();
                    changed = true;
                }
            }
            if (!changed) break;
        }
    }

    /** Starts one of the app's own activities for real; records anything else. */
    @SuppressWarnings("unchecked")
    boolean startActivity(Intent intent) throws Exception {
        ComponentName c = intent.getComponent();
        // An intent with no component is recorded even when one of the app's own activities would
        // match it; Android resolves such intents through intent filters.
        if (c == null || !c.getPackageName().equals(app.getPackageName())) {
            started.add("activity " + describe(intent));
            if (!stack.isEmpty() && !away) {
                stack.get(stack.size() - 1).pause().stop();
                away = true;
            }
            return false;
        }
        if (!stack.isEmpty() && launchesTask(intent)) {
            // The app's task is running: its launch intent brings that task to the front as it was.
            if (away) comeBack();
            return false;
        }
        if (away) comeBack();
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(c.getClassName());
        if (!stack.isEmpty()) {
            Activity t = top();
            // CLEAR_TOP without SINGLE_TOP also hands newIntent to the running instance, here and
            // in the loop below; Android, for an activity of standard launch mode, finishes that
            // instance and creates a new one.
            if (t.getClass() == cls && (intent.getFlags() & (Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP)) != 0) {
                stack.get(stack.size() - 1).newIntent(intent);
                return true;
            }
            if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == cls) {
                        while (stack.size() > i + 1) stack.remove(stack.size() - 1).pause().stop().destroy();
                        stack.get(i).restart().start().resume().newIntent(intent);
                        return true;
                    }
                }
            }
            // The screen below is paused and stopped before the new one is built; Android pauses
            // it, creates and resumes the new screen, and only then stops it.
            stack.get(stack.size() - 1).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        stack.add(controller);
        return true;
    }

    /** A launcher's start of the app (MAIN/LAUNCHER in a new task), as getLaunchIntentForPackage gives. */
    static boolean launchesTask(Intent intent) {
        return Intent.ACTION_MAIN.equals(intent.getAction()) && intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                && (intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
    }

    /** Leaves the other app: the app's top screen comes back to the front. */
    void comeBack() {
        away = false;
        if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().start().resume();
    }

    String describe(Intent i) {
        StringBuilder s = new StringBuilder();
        if (i.getAction() != null) s.append(i.getAction()).append(' ');
        if (i.getData() != null) s.append(i.getData()).append(' ');
        if (i.getComponent() != null) s.append(i.getComponent().flattenToShortString()).append(' ');
        else if (i.getPackage() != null) s.append("package=").append(i.getPackage()).append(' ');
        if (i.getExtras() != null) {
            for (String key : i.getExtras().keySet()) s.append(key).append('=').append(i.getExtras().get(key)).append(' ');
        }
        return s.toString().trim();
    }

    Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    View root() {
        Dialog d = dialog();
        return d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    void screen() {
        Activity a = top();
        if (away) System.out.println("(another app is in front; back returns to this one)");
        System.out.println("[" + a.getClass().getSimpleName() + "] " + (a.getTitle() == null ? "" : a.getTitle()));
        print(a.getWindow().getDecorView(), 1);
        pins(a);
        Dialog d = dialog();
        if (d != null) {
            System.out.println("[dialog]");
            print(d.getWindow().getDecorView(), 1);
        }
        for (View v : addedWindows()) {
            System.out.println("[window]");
            print(v, 1);
        }
        // Only a toast shown since the last look, as a toast on a phone fades.
        // Every toast shown since the last look, oldest first.
        List<android.widget.Toast> toasts = shadowOf(app).getShownToasts();
        for (int i = toastsSeen; i < toasts.size(); i++) System.out.println("[toast] " + org.robolectric.util.ReflectionHelpers.getField(shadowOf(toasts.get(i)), "text"));
        toastsSeen = toasts.size();
    }

    /** The pins on the screen's Google map (its stand-in draws none): each pin's position. */
    void pins(Activity a) {
        if (!(a instanceof android.support.v4.app.FragmentActivity)) return;
        int mapId = app.getResources().getIdentifier("map", "id", app.getPackageName());
        Object f = ((android.support.v4.app.FragmentActivity) a).getSupportFragmentManager().findFragmentById(mapId);
        if (!(f instanceof com.google.android.gms.maps.SupportMapFragment) || ((com.google.android.gms.maps.SupportMapFragment) f).getMap() == null) return;
        List<com.google.android.gms.maps.model.Marker> markers = org.robolectric.util.ReflectionHelpers.getField(((com.google.android.gms.maps.SupportMapFragment) f).getMap(), "markers");
        for (com.google.android.gms.maps.model.Marker m : markers) System.out.println("[pin] " + m.getPosition().latitude + "," + m.getPosition().longitude);
    }

    void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String n = name(v.getId());
        boolean show = n != null || v instanceof TextView || v instanceof AbsListView;
        int d = depth;
        if (show) {
            StringBuilder s = new StringBuilder("  ".repeat(depth)).append(v.getClass().getSimpleName());
            if (n != null) s.append(" #").append(n);
            if (v instanceof TextView && ((TextView) v).getText().length() > 0) s.append(" \"").append(((TextView) v).getText()).append('"');
            if (v instanceof Checkable) s.append(((Checkable) v).isChecked() ? " [checked]" : " [unchecked]");
            if (v instanceof android.widget.ImageView && ((android.widget.ImageView) v).getDrawable() != null) s.append(" [image]");
            if (!v.isEnabled()) s.append(" [disabled]");
            System.out.println(s);
            d++;
        }
        if (v instanceof AbsListView) {
            AbsListView list = (AbsListView) v;
            if (list.getAdapter() != null) {
                for (int i = 0; i < list.getAdapter().getCount(); i++) {
                    System.out.println("  ".repeat(d) + "row " + i + ":");
                    print(list.getAdapter().getView(i, null, list), d + 1);
                }
            }
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) if (onScreen(g, g.getChildAt(i))) print(g.getChildAt(i), d);
        }
    }

    /** Of a pager's pages, only the one showing. */
    static boolean onScreen(ViewGroup parent, View child) {
        return !(parent instanceof ViewPager) || child.getLeft() == parent.getScrollX();
    }

    String name(int id) {
        if (id == View.NO_ID || id == 0) return null;
        try {
            return app.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }

    /** A visible view by id name or by its text. */
    View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (key.equals(name(v.getId())) || (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString()))) {
            View clickable = v;
            while (!clickable.isClickable() && clickable.getParent() instanceof View) clickable = (View) clickable.getParent();
            return clickable.isClickable() ? clickable : v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = onScreen(g, g.getChildAt(i)) ? find(g.getChildAt(i), key) : null;
                if (f != null) return f;
            }
        }
        if (v == root()) throw new IllegalArgumentException("nothing on screen called " + key);
        return null;
    }

    /** By id name or text, in the windows the app added (they stay over another app); null if none. */
    View inAddedWindows(String key) {
        for (View w : addedWindows()) {
            View f = find(w, key);
            if (f != null) return f;
        }
        return null;
    }

    /** By id name or text: first on the top screen or dialog, then in the windows the app added. */
    View findAnywhere(String key) {
        try {
            return find(root(), key);
        } catch (IllegalArgumentException e) {
            View f = inAddedWindows(key);
            if (f != null) return f;
            throw e;
        }
    }

    /** A finger down and up at the middle of the view. */
    void touch(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 50, android.view.MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Windows the app added through WindowManager, other than activity and dialog windows. */
    List<View> addedWindows() {
        List<View> out = new ArrayList<>();
        WindowManager wm = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            if (!v.getClass().getName().contains("DecorView")) out.add(v);
        }
        return out;
    }

    View first(View v, Class<?> type) {
        if (type.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = first(((ViewGroup) v).getChildAt(i), type);
                if (f != null) return f;
            }
        }
        return null;
    }

    static String unquote(String s) {
        return s.length() > 1 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }
}
