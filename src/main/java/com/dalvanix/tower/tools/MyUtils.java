package com.dalvanix.tower.tools;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.dalvanix.tower.base.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers: the app's directories, number parsing, sizes, hashing, time formats and the
 * camera intents.
 */
public class MyUtils {
    private static final String ROOT = Environment.getExternalStorageDirectory().getAbsolutePath() + "/tower/";
    /** Working copies of edited media; names are appended directly, so the path ends with "/". */
    public static final String sueCrach = ROOT + "sue/";
    /** Player cache (.v data and .i map files keyed by MD5). */
    public static final String cachePath = ROOT + "cache/";
    public static final String chatCache = ROOT + "chat";
    public static final String downloadPath = ROOT + "download";
    public static final String recordPath = ROOT + "record";
    public static final String assetsPath = ROOT + "assets";
    public static final String errorPath = ROOT + "error";
    public static final String userInfopath = ROOT + "userinfo";

    private static long lastClickTime;

    /**
     * True when called again within 500 ms of the last accepted click; that repeat is dropped
     * and does not move the window.
     */
    public static synchronized boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (time - lastClickTime < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /** Parses a count that may come as "12" or "12.0"; anything unparsable counts as 0. */
    public static int stringToDouble(String s) {
        return (int) stringToDouble_1(s);
    }

    public static double stringToDouble_1(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int stringToIngter(String s) {
        if (TextUtils.isEmpty(s)) {
            return 0;
        }
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return (int) stringToDouble_1(s);
        }
    }

    public static float convertDpToPixel(float dp) {
        DisplayMetrics metrics = MyApplication.getContext().getResources().getDisplayMetrics();
        return dp * metrics.density;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getSystemStatusBarHeigth(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** The MediaStore content Uri of an image file, added to the store when it is not there yet. */
    public static Uri getImageContentUri(Context context, String filePath) {
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                long id = cursor.getLong(0);
                return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "" + id);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        if (!new File(filePath).exists()) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, filePath);
        try {
            return context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
            // Android 11 and later refuse a row by file path (_data): the file itself is shown then.
            return Uri.fromFile(new File(filePath));
        }
    }

    public static String encryptMD5(String s) {
        return MD5(s);
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String MD5(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static String timeDateFormat(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    /** Milliseconds as mm:ss, or HH:mm:ss from one hour on. */
    public static String ms2HMS(int ms) {
        int sec = Math.max(ms, 0) / 1000;
        int h = sec / 3600;
        int m = sec % 3600 / 60;
        int s = sec % 60;
        if (h > 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d", h, m, s);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", m, s);
    }

    /** Milliseconds to whole seconds. */
    public static long SecFormat(long ms) {
        return ms / 1000;
    }

    /**
     * Starts the camera with the given action, the picture going to a new MediaStore entry whose
     * Uri is returned (null when the store refuses it).
     */
    public static Uri toSystemPhotograph(Activity activity, int requestCode, String action) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, System.currentTimeMillis() + ".jpg");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        Uri uri = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        Intent intent = new Intent(action);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(intent, requestCode);
        return uri;
    }

    public static Uri openCamera(Activity activity, int requestCode, String action) {
        return toSystemPhotograph(activity, requestCode, action);
    }

    /** Creates the player cache directory if missing. */
    public static void checkCechePath() {
        File file = new File(cachePath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bmp.recycle();
        }
        return output.toByteArray();
    }
}
