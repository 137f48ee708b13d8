/*
 * Stand-in for the phone's hardware behind page 3's dash-cam: one back camera whose pictures are
 * its own (Robolectric's ShadowCamera hands the JPEG callback an empty array, which no bitmap
 * decodes), external storage kept in a folder of the host, and the screen turning between
 * portrait and landscape.
 */
package device;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Hardware {

    /**
     * At start: puts in camera 0, facing back with its sensor turned 90 degrees as on most phones,
     * and mounts external storage (Environment.getExternalStorageDirectory, the app's /sdcard) on
     * the folder sdcard.
     */
    public static void install(java.nio.file.Path sdcard) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        Files.createDirectories(sdcard);
        ShadowEnvironment.setExternalStorageDirectory(sdcard.toAbsolutePath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * Turns the screen to "land" or "port". An activity whose manifest entry handles the change
     * (configChanges) gets onConfigurationChanged, any other is recreated, as on a phone.
     */
    public static void rotate(ActivityController<? extends Activity> top, String to) {
        if (!to.equals("land") && !to.equals("port")) {
            throw new IllegalArgumentException("rotate land|port");
        }
        RuntimeEnvironment.setQualifiers("+" + to);
        top.configurationChange();
    }

    /**
     * The camera: takePicture fires the shutter, stops the preview as a phone's camera does, and
     * then delivers on the main thread a JPEG at the camera's picture size of the road ahead,
     * stamped with the time it was taken. The sensor is fixed in the phone, turned 90 degrees
     * (CameraInfo.orientation): held in landscape the picture comes out upright, held in portrait
     * it comes out on its side, sky to the left, and needs a quarter turn clockwise.
     */
    @Implements(Camera.class)
    public static class BackCamera extends ShadowCamera {

        @RealObject
        Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw,
                final Camera.PictureCallback jpeg) {
            // The jpeg callback is withheld from ShadowCamera, which would hand it an empty array,
            // and is delivered below instead.
            super.takePicture(shutter, raw, null);
            stopPreview();
            if (jpeg == null) return;
            Camera.Size size = camera.getParameters().getPictureSize();
            boolean portrait = RuntimeEnvironment.getApplication().getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_PORTRAIT;
            final byte[] data = picture(size.width, size.height, portrait, new Date());
            // Always the main looper here; a real camera calls back on the looper of the thread
            // that opened it, and only falls back to the main looper when that thread has none.
            new Handler(Looper.getMainLooper()).post(() -> jpeg.onPictureTaken(data, camera));
        }

        static byte[] picture(int sensorW, int sensorH, boolean portrait, Date when) {
            Bitmap b = Bitmap.createBitmap(sensorW, sensorH, Bitmap.Config.ARGB_8888);
            Canvas c = new Canvas(b);
            int w = sensorW;
            int h = sensorH;
            if (portrait) {
                // The scene stands upright in a sensorH x sensorW frame, laid on its side.
                c.translate(0, sensorH);
                c.rotate(-90);
                w = sensorH;
                h = sensorW;
            }
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            int horizon = h * 2 / 5;
            c.drawColor(Color.rgb(0x87, 0xCE, 0xEB));
            p.setColor(Color.rgb(0x55, 0x7A, 0x3A));
            c.drawRect(0, horizon, w, h, p);
            Path road = new Path();
            road.moveTo(w * 0.45f, horizon);
            road.lineTo(w * 0.55f, horizon);
            road.lineTo(w, h);
            road.lineTo(0, h);
            road.close();
            p.setColor(Color.rgb(0x44, 0x44, 0x44));
            c.drawPath(road, p);
            p.setColor(Color.WHITE);
            for (int y = horizon + h / 20; y < h; y += h / 8) {
                float half = w * 0.005f + w * 0.02f * (y - horizon) / (h - horizon);
                c.drawRect(w / 2f - half, y, w / 2f + half, y + h / 20f, p);
            }
            p.setColor(Color.YELLOW);
            p.setTextSize(h / 16f);
            c.drawText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(when), w / 40f, h / 40f + h / 16f, p);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            b.compress(Bitmap.CompressFormat.JPEG, 85, out);
            b.recycle();
            return out.toByteArray();
        }
    }
}
