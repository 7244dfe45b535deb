/*
 * Static helpers with no shared state except one preferences file, which the save and get methods
 * use and checkVersionUpdate also writes. deserializeMap decodes base64, then walks the bytes
 * recursively through readSerialized and readUntil, which share one position cursor. The image
 * loaders build on getImageSize and loadScaledBitmap to choose a power-of-two sample size before
 * decoding. The file readers all go through readBytes, which closes its stream. Failures are
 * mostly printed and become null or an empty result rather than being thrown.
 */
package com.jalnebex.huilinwj.common;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Base64;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnebex.huilinwj.activity.BaseSupportActivity;
import com.jalnebex.huilinwj.shop.VersionInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Static helpers shared by the screens: stored settings, formatting, images, files and the version
 * check.
 */
public class AppUtils {

    /**
     * One preferences file holds every value saved here, so a value is read back under the name it
     * was saved with.
     */
    static final String PREFS_NAME = "huilinwj";

    /**
     * Mainland mobile numbers: 11 digits starting with 1.
     */
    static final Pattern PHONE_PATTERN = Pattern.compile("^1\\d{10}$");

    /* ---------------------------------- stored settings ---------------------------------- */

    static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE keeps the file readable by this app only. Every helper opens it again
        // rather than keeping an instance.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void saveString(Context context, String key, String value) {
        // commit writes to disk before it returns. Its success flag is ignored, so a failed write
        // goes unnoticed.
        getPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveInt(Context context, String key, int value) {
        getPreferences(context).edit().putInt(key, value).commit();
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * An unsaved key reads as the empty string.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    /**
     * An unsaved key reads as 0.
     */
    public static int getInt(Context context, String key) {
        return getPreferences(context).getInt(key, 0);
    }

    /**
     * Lets a caller tell an unsaved key from a stored 0 by passing a default it never saves.
     */
    public static int getIntOrDefault(Context context, String key, int defaultValue) {
        return getPreferences(context).getInt(key, defaultValue);
    }

    /**
     * An unsaved key reads as false.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /* ---------------------------------- network and JSON ---------------------------------- */

    /**
     * Turns the cookies of a response into request headers: one "Cookie" header holding
     * name=value pairs separated by "; ". No cookies give an empty map.
     */
    public static HashMap<String, String> cookiesToMap(List<Cookie> cookies) {
        // Example: cookies sid=ab and lang=zh give {Cookie=sid=ab; lang=zh}.
        HashMap<String, String> headers = new HashMap<String, String>();
        if (cookies != null && !cookies.isEmpty()) {
            StringBuilder sb = new StringBuilder();
            for (Cookie cookie : cookies) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(cookie.getName()).append("=").append(cookie.getValue());
            }
            headers.put("Cookie", sb.toString());
        }
        return headers;
    }

    /**
     * The named member when it is a JSON object; null when it is missing or of another kind
     * (the server sends "" or false for an empty one).
     */
    public static JSONObject getJsonObject(JSONObject json, String name) {
        return json.optJSONObject(name);
    }

    public static boolean isNetworkAvailable(Context context) {
        // A missing active network makes getActiveNetworkInfo return null, and a network that is
        // still connecting reads as offline too.
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Reads the "encode" value of a shop search link: base64 of a PHP serialized array. String
     * values come back as byte arrays, numbers as Long or Double, nested arrays as maps. Input
     * that cannot be read gives an empty map.
     */
    @SuppressWarnings("unchecked")
    public static HashMap<String, Object> deserializeMap(String encoded) {
        try {
            // Invalid base64 throws IllegalArgumentException, a RuntimeException, so it lands in
            // the catch below and gives an empty map.
            byte[] data = Base64.decode(encoded, Base64.DEFAULT);
            // The one-element array is a shared cursor. Each nested call moves pos[0], and the
            // caller continues from that point.
            Object value = readSerialized(data, new int[]{0});
            // A top-level value that is not an array, including N, falls through to the empty map.
            if (value instanceof HashMap) {
                return (HashMap<String, Object>) value;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return new HashMap<String, Object>();
    }

    /**
     * Reads one serialized value at pos[0] and moves pos[0] past it.
     */
    static Object readSerialized(byte[] data, int[] pos) {
        // Example for a:1:{s:1:"k";i:5;}: the array reads count 1 and skips '{' to index 5. The
        // key reads length 1 and copies "k", which reaches index 13. The value reads 5 up to index
        // 17, and the closing '}' leaves pos at 18, giving {k=5}.
        char type = (char) data[pos[0]];
        pos[0] += 2; // the type letter and the ':' (or ';' for N)
        switch (type) {
            case 'N':
                return null;
            case 'b':
                // Only the text "1" is true; any other text is false.
                return readUntil(data, pos, ';').equals("1");
            case 'i':
                // Integers become Long; a value outside the long range throws
                // NumberFormatException.
                return Long.valueOf(readUntil(data, pos, ';'));
            case 'd':
                return Double.valueOf(readUntil(data, pos, ';'));
            case 's': {
                // The length counts bytes, not characters, so the payload is copied as raw bytes
                // and exactly that many are skipped.
                int length = Integer.parseInt(readUntil(data, pos, ':'));
                pos[0]++; // opening quote
                byte[] bytes = new byte[length];
                System.arraycopy(data, pos[0], bytes, 0, length);
                pos[0] += length + 2; // the bytes, the closing quote and ';'
                return bytes;
            }
            case 'a': {
                int count = Integer.parseInt(readUntil(data, pos, ':'));
                pos[0]++; // '{'
                HashMap<String, Object> map = new HashMap<String, Object>();
                for (int i = 0; i < count; i++) {
                    // Keys and values alternate, count pairs in all, and each call moves the
                    // shared cursor past what it read.
                    Object key = readSerialized(data, pos);
                    Object value = readSerialized(data, pos);
                    // String keys are decoded with the platform charset, and integer keys become
                    // decimal text, so key 0 is stored as "0". A repeated key keeps the later
                    // value.
                    String name = key instanceof byte[] ? new String((byte[]) key) : String.valueOf(key);
                    map.put(name, value);
                }
                pos[0]++; // '}'
                return map;
            }
            default:
                throw new IllegalArgumentException("unknown serialized type " + type);
        }
    }

    static String readUntil(byte[] data, int[] pos, char end) {
        // Returns the text from pos[0] up to the end character, which is left out, and leaves the
        // cursor just past it. Example: at "12;" with end ';' it returns "12" and moves three
        // bytes.
        int start = pos[0];
        while (data[pos[0]] != end) {
            pos[0]++;
        }
        String text = new String(data, start, pos[0] - start);
        pos[0]++;
        return text;
    }

    /* ---------------------------------- text ---------------------------------- */

    public static boolean isPhoneNumber(String phone) {
        // Null is false. The whole string must match, so spaces, a +86 prefix or a twelfth digit
        // all fail.
        return phone != null && PHONE_PATTERN.matcher(phone).matches();
    }

    public static String getStringRes(Context context, int resId) {
        return context.getString(resId);
    }

    public static void showLongToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    /**
     * Server times are unix seconds.
     */
    public static String formatDate(long seconds) {
        // Multiplying by 1000 in long arithmetic gives milliseconds. Formatting uses the device's
        // default time zone, and a new formatter is made on each call.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(seconds * 1000));
    }

    public static String formatDateTime(long seconds) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    public static String formatChineseDate(long seconds) {
        return new SimpleDateFormat("yyyy年MM月dd日").format(new Date(seconds * 1000));
    }

    /**
     * Seconds left as HH:MM:SS.
     */
    public static String formatCountdown(long seconds) {
        // Hours are not folded into days. Example: 3725 gives 01:02:05, and 90000 gives 25:00:00.
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A promotion countdown. toStart true counts down to the start and shows the days; false
     * counts down to the end in hours.
     */
    public static String formatRemainingTime(long seconds, boolean toStart) {
        if (toStart) {
            // Example: 90061 gives 1 day then 01:01:01, because 90061/3600 is 25 and 25 % 24 is 1.
            return String.format("距开始%d天%02d:%02d:%02d", seconds / 86400,
                    seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
        }
        // With no day part, the hours can go past 24, as in formatCountdown.
        return String.format("距结束%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60,
                seconds % 60);
    }

    /**
     * An eight-character lead then DD天HH时MM分SS秒, so the numbers sit at 8, 11, 14 and 17 for
     * highlighting.
     */
    public static String formatActivityCountdown(long seconds, boolean running) {
        String lead = running ? "距离活动结束还剩" : "距离活动开始还剩";
        // Both leads are eight characters, so the offsets are the same in either state. They hold
        // only while days stay at two digits; 100 days or more shifts each later field one place
        // right.
        return String.format("%s%02d天%02d时%02d分%02d秒", lead, seconds / 86400,
                seconds / 3600 % 24, seconds / 60 % 60, seconds % 60);
    }

    public static String formatPurchaseLimit(int maxPerPerson) {
        return "每人限购" + maxPerPerson + "件";
    }

    /**
     * Colours the text of the view from start (inclusive) to end (exclusive).
     */
    public static void highlightRange(TextView textView, int color, int start, int end) {
        // Building from the current text keeps the spans already on it, so repeated calls add
        // colours. start and end must lie within the text, or setSpan throws.
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        text.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /**
     * Colours the text of the view from start to its end.
     */
    public static void highlightFrom(TextView textView, int color, int start) {
        highlightRange(textView, color, start, textView.getText().length());
    }

    /**
     * Colours each range starts[i] to ends[i] (exclusive).
     */
    public static void highlightRanges(TextView textView, int color, int[] starts, int[] ends) {
        SpannableStringBuilder text = new SpannableStringBuilder(textView.getText());
        // starts drives the loop, so ends must be at least as long. All spans go on one copy,
        // which is set once at the end.
        for (int i = 0; i < starts.length; i++) {
            text.setSpan(new ForegroundColorSpan(color), starts[i], ends[i],
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(text);
    }

    /* ---------------------------------- images ---------------------------------- */

    /**
     * Width and height of an image file; -1 for a file that is not an image.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{options.outWidth, options.outHeight};
    }

    /**
     * Loads the image halved as often as needed to fit within maxWidth x maxHeight.
     */
    public static Bitmap loadScaledBitmap(String path, int maxWidth, int maxHeight) {
        int[] size = getImageSize(path);
        int sampleSize = 1;
        // Doubles the sample size until both scaled sides fit, since BitmapFactory uses powers of
        // two. Example: 2000x1500 into 480x800 tries 2, 4 and 8 and stops at 8, where 250x187
        // fits. An unreadable file reports sides of -1, so the loop stays at 1 and decodeFile
        // returns null.
        while (size[0] / sampleSize > maxWidth || size[1] / sampleSize > maxHeight) {
            sampleSize *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }

    public static Drawable loadScaledDrawable(String path, int maxWidth, int maxHeight) {
        Bitmap bitmap = loadScaledBitmap(path, maxWidth, maxHeight);
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(Resources.getSystem(), bitmap);
    }

    /**
     * The whole image, unscaled; null when the file cannot be decoded.
     */
    public static Drawable loadDrawable(String path) {
        return Drawable.createFromPath(path);
    }

    /**
     * The image scaled to the screen width, keeping its proportions.
     */
    public static Drawable loadFittedDrawable(Context context, String path) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // Only the width is limited, to twice the screen width; the Integer.MAX_VALUE height bound
        // never causes doubling.
        Bitmap bitmap = loadScaledBitmap(path, screenWidth * 2, Integer.MAX_VALUE);
        if (bitmap == null) {
            return null;
        }
        // The height keeps the aspect ratio and is computed in long so the product cannot overflow
        // int. Example: a 4000x3000 file on a 1080-pixel screen decodes at sample 2 to 2000x1500,
        // then 1500*1080/2000 gives 810.
        int height = (int) ((long) bitmap.getHeight() * screenWidth / bitmap.getWidth());
        // createScaledBitmap needs a positive height, so a very wide image whose height rounds to
        // 0 is given 1.
        Bitmap fitted = Bitmap.createScaledBitmap(bitmap, screenWidth, Math.max(height, 1), true);
        return new BitmapDrawable(context.getResources(), fitted);
    }

    /**
     * Writes the bitmap to the file as a JPEG.
     */
    public static void compressBitmapToFile(Bitmap bitmap, File file) {
        try {
            OutputStream out = new FileOutputStream(file);
            // JPEG at quality 80 of 100. The file is created or overwritten.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The file's bytes as a data URI, e.g. "data:image/jpeg;base64,...", for image uploads.
     */
    public static String toBase64DataUri(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode, used just to learn the MIME type. A file that is not a recognised
        // image is still encoded, under the image/jpeg fallback.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        String mimeType = options.outMimeType != null ? options.outMimeType : "image/jpeg";
        try {
            // The whole file is read into memory, and a missing file gives null through the catch.
            byte[] bytes = readBytes(new FileInputStream(path));
            // NO_WRAP keeps the base64 on one line with no newlines.
            return "data:" + mimeType + ";base64," + Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens the image file in the system's image viewer.
     */
    public static void viewImageFile(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // Uri.fromFile gives a file: URI. If no app can show images, startActivity throws
        // ActivityNotFoundException, which is not caught here.
        intent.setDataAndType(Uri.fromFile(new File(path)), "image/*");
        context.startActivity(intent);
    }

    /* ---------------------------------- files ---------------------------------- */

    static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int count;
        try {
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            // The stream is closed even after a read error, so callers hand it over and must not
            // use it again.
            in.close();
        }
        return out.toByteArray();
    }

    /**
     * The file's text (UTF-8); null when it cannot be read.
     */
    public static String readFile(String path) {
        try {
            // A missing file throws FileNotFoundException, an IOException, so it also reads as
            // null.
            return new String(readBytes(new FileInputStream(path)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Replaces the file's content with the text (UTF-8).
     */
    public static void writeFile(String content, String path) {
        try {
            // FileOutputStream truncates an existing file or creates a new one; the parent
            // directory must exist. Only IOException is caught, so null content throws.
            OutputStream out = new FileOutputStream(path);
            out.write(content.getBytes("UTF-8"));
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readRawResource(Context context, int resId) {
        try {
            // An unknown resId throws Resources.NotFoundException, which is not an IOException and
            // is not caught.
            return new String(readBytes(context.getResources().openRawResource(resId)), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /* ---------------------------------- app and version ---------------------------------- */

    /**
     * This app's package info, with versionName and versionCode.
     */
    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Opens a chat with the shop's customer service in the chat app.
     */
    public static void openQqChat(Context context) {
        try {
            Intent intent = Intent.parseUri(
                    "intent://im/chat?chat_type=crm&uin=YOUR_QQ_UIN&version=1&" +
                    "src_type=web&web_src=file:://" +
                    "#Intent;scheme=mqqwpa;action=android.intent.action.VIEW;end", 0);
            context.startActivity(intent);
        } catch (URISyntaxException e) {
            e.printStackTrace();
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the server's version code with the installed one. A newer version shows the update
     * dialog; when the installed version is below the server's mandatory version the dialog
     * cannot be dismissed, and the need is stored ("need_update", "min_version", "update_url") so
     * the home page asks again on the next start. With sayWhenLatest, an up-to-date install is
     * told so.
     */
    public static void checkVersionUpdate(BaseSupportActivity activity, VersionInfo remote,
                                          PackageInfo installed, boolean sayWhenLatest) {
        // Only a strictly greater server code counts as new. Example: installed 5 and server 7
        // with mandatory 6 give a forced update, while installed 6 with the same server gives an
        // optional one.
        if (remote.versionCode > installed.versionCode) {
            boolean mandatory = installed.versionCode < remote.mandatoryVersion;
            if (mandatory) {
                // Saved before the dialog appears, with one commit per value, so the need is
                // stored even if the app is closed from the dialog.
                saveBoolean(activity, "need_update", true);
                saveInt(activity, "min_version", remote.mandatoryVersion);
                saveString(activity, "update_url", remote.url);
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("发现新版本");
            builder.setMessage(TextUtils.isEmpty(remote.content) ? "是否下载新版本？" : remote.content);
            // The positive button passes the download URL to UpdateDialogListener.
            builder.setPositiveButton("立即更新", new UpdateDialogListener(activity, remote.url));
            if (mandatory) {
                // Back and outside taps cannot close a mandatory dialog, and it has no negative
                // button.
                builder.setCancelable(false);
            } else {
                builder.setNegativeButton("以后再说", null);
            }
            builder.create().show();
        } else if (sayWhenLatest) {
            // Shown only when asked for, so checks without sayWhenLatest stay silent when nothing
            // is new.
            activity.showShortToast("当前已是最新版本");
        }
    }
}
