/*
 * Static helpers for an Android app. They write and read files in a folder on external storage; a
 * name without a slash resolves into that folder through getFullFileName, and getStringFromFile
 * reads text back. Marker files hold the version code and a first-use time. Location vCards and
 * full vCards are parsed, contacts and the call log are queried, and SMS, email, gallery and
 * home-screen intents are launched. The static initializer creates the folder tree when the class
 * first loads, before any file helper can run. createLocationVCard writes geo.vcf in that folder,
 * and parseMapVCard can read the coordinates back from it; the email helpers start their intents
 * on new threads.
 */
package com.dratara.car.cargpsactivityfreetrial.Carutils;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SmsManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarCallback;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarCatrMapItemCar;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarFields;
import com.dratara.car.cargpsactivityfreetrial.CarGeneral.CarLogger;
import com.dratara.car.cargpsactivityfreetrial.R;
import com.dratara.car.cargpsactivityfreetrial.noneuse.carv.VEntryConstructor;
import com.dratara.car.cargpsactivityfreetrial.noneuse.carv.VParser;
import com.dratara.car.cargpsactivityfreetrial.noneuse.carv.VParser_V21;
import com.dratara.car.cargpsactivityfreetrial.noneuse.carv.VParser_V30;
import com.dratara.car.cargpsactivityfreetrial.noneuse.carv.VParser_V40;
import com.dratara.car.cargpsactivityfreetrial.object.MessageType;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member except createLocationVCard is static, so that one method alone needs an instance of
 * the class.
 */
public class CarAppUtils {

    /**
     * Tag passed to most logging calls here; a few calls pass their own literal tags instead.
     */
    private static final String TAG = "AppUtil";
    /**
     * Prefix parseMapVCard searches for to find a home address; the address text starts right
     * after the two empty fields, so the prefix length is added to the match index.
     */
    public static final String VCARD_ADR_PREF_HOME = "ADR;PREF;HOME:;;";
    /**
     * Fallback prefix, which parseMapVCard tries only when the home prefix is absent from the
     * text.
     */
    public static final String VCARD_ADR_WORK = "ADR;WORK:;;";
    /**
     * Tag createLocationVCard writes in front of the coordinates; parseMapVCard extracts an
     * address only when the text contains this tag.
     */
    public static final String VZW_LOC_TAG = "X-VZW-NGM-LOC";
    private static PendingIntent pi;
    /**
     * vCard 2.1 template with one location line: for latitude 40.5 and longitude -74.2 it becomes
     * X-VZW-NGM-LOC:40.5;-74.2, whose number pair matches parseMapVCard's coordinate pattern.
     */
    private static String LOCATION_CHOICE = "BEGIN:VCARD\nVERSION:2.1\n" + VZW_LOC_TAG + ":$coord1;$coord2\nEND:VCARD\n";

    static CarLogger Log = new CarLogger(CarAppUtils.class);

    /**
     * Root folder on external storage for the files this class writes, computed once when the
     * class loads; getFullFileName puts any name without a slash under it.
     */
    public static final String DEFAULT_DIR_STRING = Environment.getExternalStorageDirectory().getAbsolutePath()
            + "/Alarms";

    /**
     * Subfolder holding the marker files sideshare-version.txt and system.txt.
     */
    public static final String DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING = DEFAULT_DIR_STRING
            + "/system";

    /**
     * Class names added by the static initializer; the set is public and mutable, so other code
     * can read it or add to it.
     */
    public static Set<String> INCALL_APP_NAMES = new HashSet<String>();

    public static File DEFAULT_DIR = new File(DEFAULT_DIR_STRING);

    static {
        // mkdir creates only the last path part, so the external storage root must already exist;
        // a failure is only printed.
        if (!DEFAULT_DIR.exists()) {
            boolean succeed = DEFAULT_DIR.mkdir();
            if (!succeed) {
                System.out.println("Failed to create dir " + DEFAULT_DIR_STRING);
            }
        }

        // Has to come after DEFAULT_DIR is made, because mkdir cannot create a missing parent; if
        // the two steps were swapped, the subfolder would not be created when the parent does not
        // exist yet.
        File DEFAULT_VERSION_UPGRADE_DIR = new File(DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING);
        if (!DEFAULT_VERSION_UPGRADE_DIR.exists()) {
            if (!DEFAULT_VERSION_UPGRADE_DIR.mkdir()) {
                System.out.println("Failed to create dir " + DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING);
            }

        }

        // Added once, when the class loads; because this is a set, adding the same name again
        // elsewhere creates no duplicate.
        INCALL_APP_NAMES.add("com.android.phone.InCallScreen");
        INCALL_APP_NAMES.add("com.android.incallui.InCallActivity");

        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inDither = false;
        opts.inPurgeable = true;
    }

    /**
     * Checks only that the file exists, not what it holds; it turns true once
     * write_current_version_to_file has succeeded and stays true until the file is removed.
     */
    public static boolean sideshareVersionFileIsExist() {
        File deviceInfo = new File(
                DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING + "/sideshare-version.txt");
        boolean deviceInfoFileIsExist = deviceInfo.exists();
        return deviceInfoFileIsExist;
    }

    /**
     * Stores this package's version code as decimal text in sideshare-version.txt; if the package
     * lookup fails, the stored value is 0.
     */
    public static void write_current_version_to_file(Context mContext) {
        File deviceInfo = new File(
                DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING + "/sideshare-version.txt");
        int CurrentVersionCode = 0;
        try {
            CurrentVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        }
        catch (NameNotFoundException e) {
            Log.e(TAG, e);
        }
        // Both branches end with a fresh file holding only the version code; an existing file is
        // deleted and recreated first, and FileWriter would also truncate it.
        if (!deviceInfo.exists()) {
            try {
                deviceInfo.createNewFile();
                writeStringToFile(String.valueOf(CurrentVersionCode), deviceInfo);
            } catch (IOException e) {
                Log.e(TAG, e);
            }
        } else {
            try {
                deviceInfo.delete();
                deviceInfo.createNewFile();
                writeStringToFile(String.valueOf(CurrentVersionCode), deviceInfo);
            } catch (IOException e1) {
                Log.e(TAG, e1);
            }
        }
    }

    /**
     * True while the keyguard restricts input, as KeyguardManager.inKeyguardRestrictedInputMode
     * reports.
     */
    public static boolean isScreenLocked(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        return myKM.inKeyguardRestrictedInputMode();
    }

    /**
     * Opens the launcher as the Home key would; NEW_TASK allows the start from a context that is
     * not an Activity.
     */
    public static void startActivityToAndroidHomeScreen(Context context) {
        Intent startMain = new Intent(Intent.ACTION_MAIN);
        startMain.addCategory(Intent.CATEGORY_HOME);
        startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startMain);
    }

    /**
     * Tries DCIM/Camera, then DCIM, then Pictures, and returns the absolute path of the first one
     * that exists; if none exists the result is the empty string, so callers have to check for it.
     */
    public static String getCameraDirectory() {
        String dirPath = "";
        File cameraDir = new File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM),
                "Camera");
        if (cameraDir.exists()) {
            dirPath = cameraDir.getAbsolutePath();
        } else {
            cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
            if (cameraDir.exists()) {
                dirPath = cameraDir.getAbsolutePath();
            }
            else {
                cameraDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (cameraDir.exists()) {
                    dirPath = cameraDir.getAbsolutePath();
                }
                else {
                    try {
                        cameraDir.createNewFile();
                    }
                    catch (IOException e) {
                        Log.e(TAG, e);
                    }
                }
            }
        }
        return dirPath;
    }

    /**
     * Sends the media scanner a broadcast with the file: URI so that gallery apps index and list
     * the picture.
     */
    public static void addPicToGallery(Context context, File picFile) {
        Intent mediaScanIntent = new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE");
        Uri contentUri = Uri.fromFile(picFile);
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    /**
     * Copies raw bytes in 1024-byte chunks until read returns -1 at end of stream;
     * FileOutputStream creates dst or truncates an existing dst.
     */
    public static void copyFile(File src, File dst) throws IOException {
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(dst);

        // Transfer bytes from in to out
        byte[] buf = new byte[1024];
        int len;
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    /**
     * Marks one message row as read: in the sms provider for TEXT, in the mms provider for every
     * other type; a null id does nothing.
     */
    public static void setSmsAsRead(Context context, String id, MessageType msgType) {
        String urlString = "content://mms/";
        if (msgType == MessageType.TEXT) {
            urlString = "content://sms/";
        }
        if (id != null) {
            // Everything from the first "part" on is cut from the id, so "42part3" becomes "42",
            // which is the value matched against _id.
            int idx = id.indexOf("part");
            String s = idx >= 0 ? id.substring(0, idx) : id;

            ContentValues values = new ContentValues();
            values.put("read", true);
            context.getContentResolver().update(Uri.parse(urlString), values,
                    "_id=" + s, null);
        }
    }


    /**
     * Runs logcat once and forwards each output line to the debug log; only the first varargs list
     * is used, and its entries become extra logcat arguments.
     */
    public static StringBuilder grabLog(ArrayList<String>... params) {
        StringBuilder log = new StringBuilder();
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("logcat");
            // -d makes logcat dump the current buffer and exit, so readLine reaches end of stream
            // and the loop ends instead of blocking forever.
            commandLine.add("-d");

            ArrayList<String> list = null;
            // With params[0] = [-s, MyTag] the command becomes logcat -d -s MyTag; null or empty
            // varargs leave just logcat -d.
            if (params != null && params.length > 0) {
                list = params[0];
            }
            if (list != null) {
                commandLine.addAll(list);
            }
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                Log.d(TAG, line + "\n");
            }

        }
        catch (IOException e) {
            Log.e(TAG, "CollectLogTask.doInBackground failed:" + e.getLocalizedMessage());
        }

        return log;
    }

    /**
     * Works like grabLog but runs dumpsys with no arguments, passing each output line to the debug
     * log.
     */
    public static StringBuilder getSystemDump() {
        StringBuilder log = new StringBuilder();
        try {
            ArrayList<String> commandLine = new ArrayList<String>();
            commandLine.add("dumpsys");
            Process process = Runtime.getRuntime().exec(commandLine.toArray(new String[0]));
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                    process.getInputStream()));
            String line;

            while ((line = bufferedReader.readLine()) != null) {
                Log.d(TAG, line + "\n");
            }
        }
        catch (IOException e) {
            Log.e(TAG, "CollectLogTask.doInBackground failed" + e.getLocalizedMessage());
        }

        return log;
    }

    public static final Pattern EMAIL_ADDRESS_PATTERN = Pattern
            .compile("[a-zA-Z0-9\\+\\.\\_\\%\\-]{1,256}\\@[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}(\\.[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25})+");

    /**
     * An optional +digits prefix, an optional run of digits in parentheses, then at least four
     * characters that start and end with a digit and may hold spaces, dots or hyphens; in +1 (555)
     * 123-4567 the groups are "+1 ", "(555) " and "123-4567".
     */
    public static final Pattern PHONE_PATTERN = Pattern
            .compile("(\\+[0-9]+[\\- \\.]*)?(\\([0-9]+\\)[\\- \\.]*)?([0-9][0-9\\- \\.][0-9\\- \\.]+[0-9])");

    /**
     * Returns at most one entry: the first activity, in PackageManager order, that handles picking
     * from external images and belongs to a system app; if none qualifies the list is empty.
     */
    public static List<ResolveInfo> findDefaultImageApps(Context context) {

        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(intent,
                PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> qualifyApp = new ArrayList<ResolveInfo>();

        if (resolves != null) {
            for (ResolveInfo resolve : resolves) {
                String packageName = resolve.activityInfo.packageName;
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                    // Returning inside the loop stops at the first system app, so later candidates
                    // are never checked.
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        qualifyApp.add(resolve);
                        return qualifyApp;
                    }
                }
                catch (NameNotFoundException e) {
                    Log.e(TAG, e);
                }
            }
        }
        return qualifyApp;
    }


    /**
     * Lists activities for the given action and MIME type that pass the filters below; system apps
     * are appended in query order, and qualifying non-system apps go to the front.
     */
    public static List<ResolveInfo> findAvailableMessagingApps(Context context, String intentAction, String intentType) {
        Intent sendIntent = new Intent(intentAction);
        sendIntent.setType(intentType);
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolves = pm.queryIntentActivities(sendIntent,
                PackageManager.GET_RESOLVED_FILTER);
        List<ResolveInfo> qualifyApp = new ArrayList<ResolveInfo>();

        if (resolves != null) {
            for (ResolveInfo resolve : resolves) {
                String packageName = resolve.activityInfo.packageName;
                boolean isSystem = false;
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(packageName, 0);
                    if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        isSystem = true;
                    }
                }
                catch (NameNotFoundException e) {
                    Log.e(TAG, e);
                }

                // Only the filter's first data type is checked; an entry is dropped when its
                // filter declares no data type, when that first type is *, or when its package
                // name contains bluetooth.
                int count = resolve.filter.countDataTypes();
                if (count > 0) {
                    String type = resolve.filter.getDataType(0);
                    if (packageName.indexOf("bluetooth") < 0
                            && !"*".equals(type)) {
                        // A system app is appended; a non-system app is kept only when its package
                        // name contains the second tested substring, and it is then inserted at
                        // index 0, which sendSms reads. Several such apps end up in reverse query
                        // order.
                        if (isSystem) {
                            qualifyApp.add(resolve);
                        }
                        else if (packageName.indexOf("verizon.messaging") >= 0) {
                            qualifyApp.add(0, resolve);
                        }
                    }
                }
            }
        }

        return qualifyApp;
    }


    /**
     * FileWriter replaces any existing content and uses the platform default charset; the writer
     * is closed in finally, and an IOException goes to the caller.
     */
    public static void writeStringToFile(String string, File file) throws IOException {
        BufferedWriter out = null;
        Log.d(TAG, "getttingfile=" + file.getName());

        try {
            out = new BufferedWriter(new FileWriter(file));
            out.write(string);
        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Replaces the file content with the given bytes; the stream is closed even when write throws,
     * and the exception propagates.
     */
    public static void writeByteToFile(byte[] content, File file) throws IOException {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(content);

        }
        finally {
            if (out != null) {
                out.close();
            }
        }
    }

    /**
     * Copies the whole stream into a file resolved by getFullFileName and leaves the input stream
     * open, so the caller must close it; an IOException is logged, not thrown, so a failed copy
     * can leave a partial file.
     */
    public static void createFile(String fileName, InputStream inputStream, boolean createNew) {
        fileName = getFullFileName(fileName);
        File newFile = new File(fileName);

        FileOutputStream out = null;
        try {
            // createNewFile does nothing for an existing file, and FileOutputStream truncates it
            // anyway, so createNew only makes the file exist before the stream opens.
            if (createNew) {
                newFile.createNewFile();
            }
            out = new FileOutputStream(newFile);
            byte[] buf = new byte[4096];
            int len;
            while ((len = inputStream.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            // Flushed before the close in finally, which also runs after a failed copy; an
            // IOException from close is ignored.
            out.flush();
        }
        catch (IOException e) {
            Log.e(TAG, e);
        }
        finally {
            if (out != null) {
                try {
                    out.close();
                }
                catch (IOException e) {
                }
            }
        }

    }


    /**
     * Sends the text directly through SmsManager and then inserts a copy into the sent-box
     * provider; text that is null, empty or only whitespace sends nothing.
     */
    public static void sendQuickText(Context context, String phoneNumber, String text) {

        if (text != null && !text.trim().equals("")) {
            try {
                // Send from the phone
                SmsManager smsManager = SmsManager.getDefault();
                // divideMessage splits text longer than one SMS into parts; no sent or delivery
                // PendingIntents are passed, so the outcome is not reported back here.
                ArrayList<String> packets = smsManager.divideMessage(text);
                smsManager.sendMultipartTextMessage(phoneNumber, null, packets, null, null);

                // Record the message in the sent box
                ContentValues values = new ContentValues();
                values.put("address", phoneNumber);
                values.put("body", text);
                Log.d("SmsManagerSending..", "address=" + phoneNumber + " body=" + text);
                context.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
            }
            catch (Exception e) {
                Log.e(TAG, e);
            }

        }
    }




    /**
     * A name without a slash goes under DEFAULT_DIR_STRING, so photo.jpg becomes that root plus
     * /photo.jpg; a name containing a slash, relative or absolute, is returned unchanged, and so
     * is null.
     */
    public static String getFullFileName(String fileName) {

        if (fileName != null && fileName.indexOf("/") < 0) {
            fileName = CarAppUtils.DEFAULT_DIR_STRING + "/" + fileName;
        }
        return fileName;
    }

    /**
     * Same rule with the upgrade-flag subfolder as base: system.txt maps to that subfolder plus
     * /system.txt.
     */
    public static String getSideshareVersionFullFileName(String fileName) {

        if (fileName != null && fileName.indexOf("/") < 0) {
            fileName = CarAppUtils.DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING + "/" + fileName;
        }
        return fileName;
    }

    /**
     * Byte-array variant: resolves the name, creates the file first if createNew is set, then
     * overwrites it through writeByteToFile; an IOException is only logged.
     */
    public static void createFile(String fileName, byte[] fileContent, boolean createNew) {
        fileName = getFullFileName(fileName);
        File newFile = new File(fileName);

        try {
            if (createNew) {
                newFile.createNewFile();
            }
            writeByteToFile(fileContent, newFile);

        }
        catch (IOException e) {
            Log.e(TAG, e);
        }
    }


    /**
     * String variant: with createNew, an existing file is deleted and recreated before the write.
     * fileContent must be non-null.
     */
    public static void createFile(String fileName, String fileContent, boolean createNew) {
        fileName = getFullFileName(fileName);
        File file = new File(fileName);

        try {
            if (createNew) {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            }
            writeStringToFile(fileContent.toString(), file);
        }
        catch (IOException e) {
            Log.e(TAG, e);
        }
    }


    /**
     * Same as the string createFile, but a name without a slash resolves into the app's private
     * directory from getFilesDir; fileName must be non-null, since indexOf is called on it.
     */
    public static void createInternalFile(Context context, String fileName, String fileContent, boolean createNew) {
        if (fileName.indexOf("/") < 0) {
            fileName = context.getFilesDir() + "/" + fileName;
        }
        File file = new File(fileName);

        try {
            if (createNew) {
                if (file.exists()) {
                    file.delete();
                }
                file.createNewFile();
            }
            writeStringToFile(fileContent, file);
        }
        catch (IOException e) {
            Log.e(TAG, e);
        }
    }

    /**
     * Resolves bare names into the private files directory; returns null when the file is missing
     * or reading fails, and otherwise the text from getStringFromFile, with a newline after each
     * line.
     */
    public static String loadInternalFileContent(Context context, String fileName) {
        if (fileName.indexOf("/") < 0) {
            fileName = context.getFilesDir() + "/" + fileName;
        }
        File file = new File(fileName);
        String text = null;
        if (file.exists()) {
            try {
                text = getStringFromFile(fileName);
            }
            catch (Exception e) {
                Log.e(TAG, e);
            }
        }
        return text;
    }

    /**
     * Decodes an asset packaged with the app into a Drawable; on an IOException it returns null,
     * and the stream is closed in finally on both paths.
     */
    public static Drawable loadImageFromAsset(Context context, String fileName) {
        Drawable d = null;
        InputStream ims = null;
        try {
            ims = context.getAssets().open(fileName);
            // load image as Drawable
            d = Drawable.createFromStream(ims, null);
        }
        catch (IOException ex) {
            Log.e(TAG, ex);
            return d;
        }
        finally {
            if (ims != null) {
                try {
                    ims.close();
                }
                catch (IOException e) {
                }
            }
        }

        return d;
    }

    /**
     * Counterpart of loadImageFromAsset for external storage; a bare name resolves under
     * DEFAULT_DIR through getFullFileName.
     */
    public static Drawable loadImageFromStorage(Context context, String fileName) {
        Drawable d = null;
        InputStream ims = null;
        try {
            fileName = getFullFileName(fileName);
            File imageFile = new File(fileName);
            if (imageFile.exists()) {
                ims = new FileInputStream(imageFile);
            }
            // load image as Drawable
            d = Drawable.createFromStream(ims, null);
        }
        catch (IOException ex) {
            Log.e(TAG, ex);
            return d;
        }
        finally {
            if (ims != null) {
                try {
                    ims.close();
                }
                catch (IOException e) {
                }
            }
        }

        return d;
    }


    /**
     * Collects each display name PhoneLookup returns for the number, in cursor order, so a number
     * stored under several contacts gives several names. Null or empty input gives an empty list,
     * and a null cursor gives a list holding only the number.
     */
    public static List<String> getContactNames(Context context, String phoneNumber) {
        List<String> contactNames = new ArrayList<String>();
        ContentResolver cr = context.getContentResolver();
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(phoneNumber));
        Cursor cursor = null;
        if (phoneNumber != null && !"".equals(phoneNumber)) {
            try {
                cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME },
                        null, null, null);
                if (cursor != null) {
                    int size = cursor.getCount();
                    // moveToPosition makes row i the current row before its DISPLAY_NAME column is
                    // read.
                    for (int i = 0; i < size; i++) {
                        cursor.moveToPosition(i);
                        String contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                        contactNames.add(contactName);
                    }
                }
                else {
                    contactNames.add(phoneNumber);
                }
            }
            catch (Exception e) {
                Log.e(TAG, e);
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return contactNames;
    }

    /**
     * Returns one name for the number. Null or empty input gives "". One or two matching rows give
     * the first DISPLAY_NAME. Zero rows or a thrown exception give null. A null cursor or more
     * than two rows give the number itself.
     */
    public static String getContactName(Context context, String phoneNumber) {
        String contactName = phoneNumber;

        if (phoneNumber == null || "".equals(phoneNumber)) {
            contactName = "";
        }
        else {
            ContentResolver cr = context.getContentResolver();
            Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            Cursor cursor = null;
            // Reset to null, so that zero rows or an exception return null and not the number.
            contactName = null;
            try {
                cursor = cr.query(uri, new String[] { ContactsContract.PhoneLookup.DISPLAY_NAME }, null, null, null);
                // With three matching rows, for example, the count test fails and the raw number
                // is returned instead of one name.
                if (cursor != null && cursor.getCount() <= 2) {
                    if (cursor.moveToFirst()) {
                        contactName = cursor.getString(cursor.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME));
                    }
                }
                else {
                    contactName = phoneNumber;
                }
            }
            catch (Exception e) {
                Log.e(TAG, e);
            }
            finally {
                if (cursor != null && !cursor.isClosed()) {
                    cursor.close();
                }
            }
        }
        return contactName;
    }


    /**
     * Scales by densityDpi / 160; on a 320 dpi screen the factor is 2, so 10 dp gives 20 px.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return px;
    }
    /**
     * Inverse of convertDpToPixel: at 480 dpi the factor is 3, so 30 px gives 10 dp.
     */
    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / 160f);
        return dp;
    }

    /**
     * Reads a vCard file, picks a parser from its VERSION line and runs it; the parsed entries
     * pass through VEntryConstructor into a CarCallback, whose collected fields are returned.
     */
    public static CarFields parseVCardFromFile(String fileName) {
        InputStream is = null;
        VParser parser = null;
        VEntryConstructor construct = null;
        int versionConstant;
        CarCallback receiver = null;

        Log.d("showContact", "start");
        try {
            final String text = getStringFromFile(getFullFileName(fileName));
            // Choose the parser and vCard type by the declared version (4.0, 3.0, otherwise 2.1)
            if (text != null && text.indexOf("VERSION:4.0") >= 0) {
                // The match is a substring test over the whole text, so VERSION:4.0 anywhere in
                // the file selects the 4.0 parser; text with neither 4.0 nor 3.0 goes to the 2.1
                // parser.
                versionConstant = -1073741822;
                parser = new VParser_V40();
            }
            else if (text != null && text.indexOf("VERSION:3.0") >= 0) {
                versionConstant = -1073741823;
                parser = new VParser_V30();
            }
            else {
                versionConstant = -1073741824;
                parser = new VParser_V21();
            }

            // VEntryConstructor and CarCallback get the same version constant, and the chain must
            // be wired before parse is called: the parser feeds the constructor, which feeds the
            // receiver.
            construct = new VEntryConstructor(versionConstant);
            receiver = new CarCallback(versionConstant);
            construct.addEntryHandler(receiver);

            parser.addInterpreter(construct);

            is = new ByteArrayInputStream(text.getBytes());

            // Parses the in-memory copy of the text; String.getBytes re-encodes it with the
            // platform default charset.
            parser.parse(is);
            return receiver.getContactFields();
        }
        catch (Exception e) {
            Log.e(TAG, e);
        }
        finally {
            if (is != null) {
                try {
                    is.close();
                }
                catch (IOException e) {
                }
            }
        }
        return receiver.getContactFields();
    }


    /**
     * Plays the user's default notification sound once, through a Ringtone obtained with the
     * application context.
     */
    public static void playNotificationSound(Context context) {
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone r = RingtoneManager.getRingtone(context.getApplicationContext(), notification);
        r.play();
    }

    /**
     * Resolves a bare name under DEFAULT_DIR and returns its text, or null when the file is
     * missing or cannot be read.
     */
    public static String loadFileContent(String fileName) throws Exception {
        fileName = getFullFileName(fileName);
        final String text = getStringFromFile(fileName);
        return text;
    }

    /**
     * Reads a location vCard and returns its first latitude/longitude pair with an optional
     * address; returns null when the file is missing or holds no number pair.
     */
    public static CarCatrMapItemCar.ValuesHolder parseMapVCard(String fileName) {
        CarCatrMapItemCar.ValuesHolder holder;
        String text = getStringFromFile(getFullFileName(fileName));
        if (text == null) {
            return null;
        }

        // Two signed decimals joined by ; or , with optional whitespace; in
        // X-VZW-NGM-LOC:40.5;-74.2 the match is 40.5;-74.2. find takes the first such pair
        // anywhere in the text.
        final String coordinatePattern = "((\\-?\\d+(\\.\\d+)?)(;|,)\\s*(\\-?\\d+(\\.\\d+)?))";

        Pattern pattern = Pattern.compile(coordinatePattern);
        Matcher matcher = pattern.matcher(text);
        if (matcher.find()) {
            System.out.println("match: " + matcher.group());
            Log.d("parseMapVCard", text);
            String match = matcher.group();
            // Splits on both , and ;, so the first token is latitude and the second longitude;
            // parseDouble trims surrounding whitespace, so 40.5, -74.2 also parses.
            StringTokenizer token = new StringTokenizer(match, ",;");
            double lat = Double.parseDouble(token.nextToken());
            double lon = Double.parseDouble(token.nextToken());

            //Extract address from vcf if it exists
            String index1 = VCARD_ADR_PREF_HOME;
            String index2 = VCARD_ADR_WORK;
            String address = null;
            // An address is looked for only when the location tag is present; the home prefix
            // wins, and the work prefix is tried only if no home prefix exists.
            if (text.contains(VZW_LOC_TAG)) {
                Log.d("mapParsing", "contains");
                int indexOfAddress = text.indexOf(index1);
                if (indexOfAddress != -1) {
                    Log.d("mapParsing", "indexOfAddress != -1");
                    //If the address could be ADR,PREF,HOME or ADR:WORK
                    indexOfAddress += index1.length(); //Increase the index by the length of the string
                    // The address runs up to the next newline; if the prefix sits on a last line
                    // with no newline, no address is set.
                    int endOfAddress = text.indexOf("\n", indexOfAddress);

                    if (endOfAddress != -1) {
                        Log.d("mapParsing", "endOfAddress != -1");
                        address = text.substring(indexOfAddress, endOfAddress);
                        if (address != null) {
                            Log.d("mapParsing", "address != null");
                            //SW:ST:CI:ZI:CO 
                            address = address.replace(";", " ");
                            // One pass only: Main St;;City;ST becomes Main St  City ST and then
                            // Main St City ST, but three semicolons in a row still leave two
                            // spaces.
                            address = address.replace("  ", " ");
                        }
                    }
                }
                else {
                    indexOfAddress = text.indexOf(index2);
                    if (indexOfAddress != -1) {
                        Log.d("mapParsing", "indexOfAddress != -1");
                        //If the address could be ADR,PREF,HOME or ADR:WORK
                        indexOfAddress += index2.length(); //Increase the index by the length of the string
                        int endOfAddress = text.indexOf("\n", indexOfAddress);

                        if (endOfAddress != -1) {
                            Log.d("mapParsing", "endOfAddress != -1");
                            address = text.substring(indexOfAddress, endOfAddress);
                            if (address != null) {
                                Log.d("mapParsing", "address != null");
                                //SW:ST:CI:ZI:CO 
                                address = address.replace(";", " ");
                                // Same clean-up as in the home branch, applied to the work
                                // address.
                                address = address.replace("  ", " ");
                            }
                        }
                    }
                }
            }
            // ValuesHolder takes longitude before latitude, the reverse of their order in the
            // file; address stays null when no prefix or no line end was found.
            holder = new CarCatrMapItemCar.ValuesHolder(address, lon, lat);
        }
        else {
            holder = null;
        }
        return holder;
    }

    /**
     * Writes geo.vcf in DEFAULT_DIR and replaces any earlier one; the File is returned even when
     * the write failed, with the error only logged.
     */
    public File createLocationVCard(Context context, double latitude, double longitude) {
        File vCardFile = new File(DEFAULT_DIR, "geo.vcf");
        FileOutputStream outputStream = null;
        OutputStreamWriter writer = null;
        // LOCATION_CHOICE is a template whose "$coord1" and "$coord2" placeholders are replaced by
        // latitude and longitude, on the location tag's line that parseMapVCard reads.
        String vCardResult = LOCATION_CHOICE.replace("$coord1", String.valueOf(latitude))
                .replace("$coord2", String.valueOf(longitude));
        try {
            outputStream = new FileOutputStream(vCardFile);
            writer = new OutputStreamWriter(outputStream);
            writer.write(vCardResult);
            writer.flush();
        }
        catch (Exception e) {
            Log.e(TAG, e);
        }
        finally {
            // Closing the writer also closes the FileOutputStream beneath it; the second close on
            // that stream then has no further effect.
            if (writer != null) {
                try {
                    writer.close();
                }
                catch (IOException ignored) {
                }
            }
            if (outputStream != null) {
                try {
                    outputStream.close();
                }
                catch (IOException ignored) {
                }
            }
        }
        return vCardFile;
    }

    /**
     * Reads line by line and ends each line with \n, the last one included, so a\r\nb becomes
     * a\nb\n; the first reader only reports the default encoding for the log and reads nothing.
     */
    public static String convertStreamToString(InputStream is) throws Exception {

        InputStreamReader inputReader = new InputStreamReader(is);
        String eCoding = inputReader.getEncoding();
        Log.d(TAG, "encoding===" + eCoding);

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line).append("\n");
        }
        return sb.toString();
    }

    public static String convertStreamToString_forVersionUpgrade(InputStream is) throws Exception {

        InputStreamReader inputReader = new InputStreamReader(is);
        String eCoding = inputReader.getEncoding();
        Log.d(TAG, "encoding===" + eCoding);

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        String line = null;
        while ((line = reader.readLine()) != null) {
            sb.append(line);
        }
        return sb.toString();
    }

    /**
     * Returns null when the file is missing or reading fails, otherwise the joined text from the
     * variant above.
     */
    public static String getStringFromFile_forVersionUpgrade(String filePath) {
        File fl = new File(filePath);
        FileInputStream fin = null;
        String ret = null;
        if (fl.exists()) {
            try {
                fin = new FileInputStream(fl);
                ret = convertStreamToString_forVersionUpgrade(fin);
            }
            catch (Exception e) {
                Log.e(TAG, e);
            }
            finally {
                if (fin != null) {
                    try {
                        fin.close();
                    }
                    catch (IOException e) {
                    }
                }
            }
        }

        return ret;
    }


    /**
     * Core reader behind the file-loading methods here; the path is used as given, so callers
     * resolve bare names before calling. A missing file or any read error gives null.
     */
    public static String getStringFromFile(String filePath) {
        File fl = new File(filePath);
        FileInputStream fin = null;
        String ret = null;
        if (fl.exists()) {
            try {
                fin = new FileInputStream(fl);
                ret = convertStreamToString(fin);
            }
            catch (Exception e) {
                Log.e(TAG, e);
            }
            finally {
                if (fin != null) {
                    try {
                        fin.close();
                    }
                    catch (IOException e) {
                    }
                }
            }

        }
        return ret;
    }


    /**
     * Reads the file-path column for a content URI; when the provider returns no cursor or a null
     * path, the URI's own path is returned instead, e.g. the file path of a file: URI.
     */
    public static String getGalleryPath(Uri uri, Context context) {
        Cursor cursor = null;
        String selectedImagePath = null;
        try {
            String[] projection = { MediaStore.Video.Media.DATA };
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null) {
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
                cursor.moveToFirst();
                selectedImagePath = cursor.getString(column_index);
            }
            if (selectedImagePath == null) {
                selectedImagePath = uri.getPath();
            }
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return selectedImagePath;
    }



    /**
     * Sends to the support address from the string resources by delegating to the overload that
     * takes a recipient.
     */
    public static void sendMail(final Context context, String subject, String emailBody, boolean exitOnFinish) {
        String supportEmail = context.getResources().getString(R.string.support_email);
        sendMail(context, supportEmail, subject, emailBody, exitOnFinish);
    }

    /**
     * Builds a mailto SENDTO intent on a new thread and starts it; with exitOnFinish, System.exit
     * ends the process as soon as startActivity returns, without waiting for the mail app.
     */
    public static void sendMail(final Context context, final String recipient, final String subject, final String emailBody, final boolean exitOnFinish) {

        new Thread() {

            public void run() {
                StringBuilder body = new StringBuilder();
                // ACTION_SENDTO filters for email messages
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                // A null recipient still gets a mailto URI, with an empty address, so only email
                // apps match the intent.
                if (recipient != null) {
                    sendIntent.setData(Uri.fromParts("mailto", recipient, null));
                }
                else {
                    sendIntent.setData(Uri.fromParts("mailto", "", null));
                }

                if (emailBody != null) {
                    body.append(emailBody);
                }
                if (recipient != null) {
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { recipient });
                }
                else {
                    sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
                }
                // NEW_TASK is needed because context may not be an Activity; the start also
                // happens off the UI thread.
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra("exit_on_sent", true);
                context.startActivity(sendIntent);
                if (exitOnFinish) {
                    System.exit(0);
                }
            }
        }.start();
    }

    /**
     * List variant: the body gets two blank lines before it and, when given, two after. The first
     * address goes into the mailto URI and every address into EXTRA_EMAIL; emails must be
     * non-null, and an empty list sets no data URI.
     */
    public static void sendMail(final Context context, final List<String> emails, final String subject, final String emailBody,
            final boolean exitOnFinish) {
        new Thread() {

            public void run() {
                StringBuilder body = new StringBuilder();
                // ACTION_SENDTO filters for email messages

                Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
                body.append('\n').append('\n');
                if (emailBody != null) {
                    body.append(emailBody).append('\n').append('\n');
                }

                String[] emailArray = new String[emails.size()];
                emails.toArray(emailArray);
                if (emails.size() > 0) {
                    sendIntent.setData(Uri.fromParts("mailto", emails.get(0), null));
                }
                sendIntent.putExtra(Intent.EXTRA_EMAIL, emailArray);
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                sendIntent.putExtra(Intent.EXTRA_TEXT, body.toString());
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sendIntent.putExtra("exit_on_sent", true);
                context.startActivity(sendIntent);
                sendIntent.setType("message/rfc822");
            }
        }.start();

    }

    /**
     * On a new thread, starts a SEND_MULTIPLE intent to the support address with the file attached
     * as a file: URI, or each direct child when the file is a directory.
     */
    public static void sendEmailWithAttachment(final Context context, final String subject, final String emailText, final File file,
            final boolean attach) {
        new Thread() {

            public void run() {
                String supportEmail = context.getResources().getString(R.string.support_email);
                String reportBody = emailText;
                Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                // In Intent, setType and setData each clear the other, so after these calls the
                // intent carries type message/rfc822 and no data; the address reaches the app
                // through EXTRA_EMAIL.
                emailIntent.setType("text/plain");
                emailIntent.setData(Uri.fromParts("mailto", supportEmail, null));
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { supportEmail });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, reportBody);
                //has to be an ArrayList
                ArrayList<Uri> uris = new ArrayList<Uri>();
                //convert from paths to Android friendly Parcelable Uri's
                if (file.exists()) {
                    if (file.isFile()) {
                        Uri u = Uri.fromFile(file);
                        uris.add(u);
                    }
                    else if (file.isDirectory()) {
                        // Only the directory's immediate entries are added, subfolders included as
                        // URIs, with no recursion; if the file does not exist the list is empty
                        // and the mail has no attachments.
                        File[] files = file.listFiles();
                        for (File childFile : files) {
                            Uri u = Uri.fromFile(childFile);
                            uris.add(u);
                        }
                    }
                }
                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                context.startActivity(emailIntent);

            }
        }.start();
    }


    public static String IMAGE_PREFIX = "ic_image";

    /**
     * True when the call log holds at least one entry for exactly this number dated after
     * startTime, in epoch milliseconds like the date column; the matching rows are dumped to the
     * debug log, and any error gives false.
     */
    public static boolean findCallLog(String incallNumber, long startTime, Context context) {
        Cursor mmsCur = null;
        try {
            // The number is bound as a selection argument, while startTime, being a long, is
            // concatenated into the clause.
            mmsCur = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, null, "number=? and  date>" + startTime,
                    new String[] { incallNumber },
                    "date DESC ");
            if (mmsCur != null && mmsCur.getCount() > 0) {
                Log.d("SessionRestore", "calllog: " + DatabaseUtils.dumpCursorToString(mmsCur));
                return true;
            }

        }
        catch (Exception e) {
            Log.e(TAG, e);
        }
        finally {
            if (mmsCur != null) mmsCur.close();
        }
        return false;
    }


    /**
     * Counts contacts in visible groups by running a full contacts query and reading the row
     * count.
     */
    public static int getTotalContactsInAddressBook(Context context) {
        String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '"
                + ("1") + "'";
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, selection, null, null);
        return cursor.getCount();
    }

    /**
     * Counts contacts marked as having at least one phone number, by the same row-count method.
     */
    public static int getTotalContactsWithPhoneNo(Context context) {
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '"
                + ("1") + "'";
        Cursor cursor = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                null, selection, null, null);
        return cursor.getCount();
    }


    /**
     * Default SMS package on API 19 and above; below that the empty string.
     * Telephony.Sms.getDefaultSmsPackage can return null when no default is set.
     */
    @SuppressLint("NewApi")
    public static String getDefaultMsgApp(Context context) {
        String defaultSmsApp = "";
        if (Build.VERSION.SDK_INT >= 19) {
            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);
        }
        return defaultSmsApp;
    }

    public static boolean sendTrackingInfo(Context context) {
        return true;
    }

    /**
     * Use phone apps to send SMS. Use any SMS client to handle it.
     *
     * @param context
     * @param body    optional body
     */
    public static void sendSms(Context context, String body) {
        sendSms(context, body, null);
    }

    /**
     * Picks one of three intents from the API level and the default SMS app, starts it, and shows
     * the error_mms toast if no activity can handle it.
     */
    @SuppressLint("NewApi")
    public static void sendSms(Context context, String body, String number) {
        Intent sendIntent;

        boolean isKitKat = Build.VERSION.SDK_INT >= 19;
        String defaultSmsApp = null;

        if (isKitKat) {
            defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(context);
            Log.d("AppUtils", defaultSmsApp);
        }

        // The else branch runs only on API 19 and above when the default SMS app is the one
        // package compared here; every other case takes the first branch.
        if (!isKitKat || !"com.google.android.talk".equals(defaultSmsApp)) {
            if (isKitKat) {
                // API level 19 and above: hand the text to the default SMS app
                sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                if (number != null) {
                    sendIntent.putExtra("address", number);
                }

                if (body != null) {
                    sendIntent.putExtra(Intent.EXTRA_TEXT, body);
                }

                // setPackage aims the intent at the default SMS app directly; when that is null,
                // any activity for ACTION_SEND with text/plain may respond.
                if (defaultSmsApp != null) {
                    sendIntent.setPackage(defaultSmsApp);
                }
            }
            else {

                // For early API levels, open the messaging app through ACTION_VIEW
                sendIntent = new Intent(Intent.ACTION_VIEW);

                // See if we can locate the default handler for SMS messages
                List<ResolveInfo> mmsApps = CarAppUtils.findAvailableMessagingApps(context, Intent.ACTION_VIEW, "vnd.android-dir/mms-sms");
                // findAvailableMessagingApps puts a preferred non-system app first, so element 0
                // decides the target component; with an empty list no component is set.
                if (mmsApps != null && mmsApps.size() > 0) {
                    String packageName = mmsApps.get(0).activityInfo.packageName;
                    String appName = mmsApps.get(0).activityInfo.name;
                    sendIntent.setClassName(packageName, appName);
                }

                if (number != null) {
                    sendIntent.putExtra("address", number);
                }

                // This path puts the body in sms_body, while both API 19+ paths use EXTRA_TEXT.
                if (body != null) {
                    sendIntent.putExtra("sms_body", body);
                }
            }
        }
        else {
            // Hangouts is the default SMS app: address the recipient through an smsto: URI
            sendIntent = new Intent(Intent.ACTION_SEND, Uri.parse("smsto:" + Uri.encode(number)));
            sendIntent.setType("text/plain");

            if (body != null) {
                sendIntent.putExtra(Intent.EXTRA_TEXT, body);
            }

            if (defaultSmsApp != null) {
                sendIntent.setPackage(defaultSmsApp);
            }
        }

        try {
            context.startActivity(sendIntent);
        }
        catch (ActivityNotFoundException e) {
            // Only ActivityNotFoundException is caught; Toast.makeText needs a thread with a
            // Looper, such as the UI thread.
            Toast.makeText(context, context.getString(R.string.error_mms), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stores the current time in epoch milliseconds as text in system.txt. Each call overwrites
     * the old value, so the first-use time is kept only if this runs just when
     * firstTimeEntryFileIsExist is false.
     */
    public static void write_first_time_entry_to_file(Context mContext) {
        File deviceInfo = new File(
                DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING + "/system.txt");
        long firstTimeUse = System.currentTimeMillis();
        int CurrentVersionCode = 0;
        try {
            CurrentVersionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
        }
        catch (NameNotFoundException e) {
            Log.e(TAG, e);
        }
        if (!deviceInfo.exists()) {
            try {
                deviceInfo.createNewFile();
                writeStringToFile(String.valueOf(firstTimeUse), deviceInfo);
            } catch (IOException e) {
                Log.e(TAG, e);
            }
        } else {
            try {
                deviceInfo.delete();
                deviceInfo.createNewFile();
                writeStringToFile(String.valueOf(firstTimeUse), deviceInfo);
            } catch (IOException e1) {
                Log.e(TAG, e1);
            }
        }
    }

    /**
     * True if system.txt exists, meaning a first-use time has been recorded.
     */
    public static boolean firstTimeEntryFileIsExist() {
        File deviceInfo = new File(
                DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING + "/system.txt");
        boolean deviceInfoFileIsExist = deviceInfo.exists();
        return deviceInfoFileIsExist;
    }

    /**
     * Joins every line of system.txt and parses the result as a long; a file holding 12345 gives
     * 12345L, while empty or non-numeric content throws NumberFormatException.
     */
    public static long read_first_time_entry_from_file(Context mContext) throws IOException {
        File myFile = new File(
                DEFAULT_VERSION_UPGRADE_FLAG_DIR_STRING, "system.txt");
        FileInputStream fIn = null;
        try {
            fIn = new FileInputStream(myFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        BufferedReader myReader = new BufferedReader(
                new InputStreamReader(fIn));
        String aDataRow = "";
        String aBuffer = "";
        try {
            while ((aDataRow = myReader.readLine()) != null) {
                aBuffer += aDataRow;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The reader is closed before parsing, and an IOException from close propagates to the
        // caller.
        myReader.close();

        return Long.parseLong(aBuffer);
    }

}
