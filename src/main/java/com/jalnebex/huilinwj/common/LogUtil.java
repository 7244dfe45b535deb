/*
 * Writes log lines under one tag, with every method doing nothing while enabled is false;
 * logObject also logs the class, method and line number of its caller.
 */
package com.jalnebex.huilinwj.common;

import android.util.Log;

public class LogUtil {

    final static String LINE_FORMAT = "%s.%s()  Line:%d";
    /**
     * Package-visible and non-final, so other classes in this package can switch all logging off
     * or change the tag.
     */
    static boolean enabled = true;
    static String TAG = "mallapp";

    public static void logObject(Object message) {
        if (enabled) {
            // Element 3 is read as the frame of whoever called logObject, so calling it through
            // another helper method shifts which frame is reported.
            StackTraceElement captionElement = Thread.currentThread()
                    .getStackTrace()[3];
            logError("信息来自:"
                    + String.format(LINE_FORMAT,
                    captionElement.getClassName(),
                    captionElement.getMethodName(),
                    captionElement.getLineNumber()));
            logError(String.valueOf(message));
            // A blank error line separates one logged object from the next.
            LogUtil.logError(" ");
        }
    }

    public static void logVerbose(String message) {
        if (enabled) {
            Log.v(TAG, message);
        }
    }

    public static void logDebug(String message) {
        if (enabled) {
            Log.d(TAG, message);
        }
    }

    public static void logInfo(String message) {
        if (enabled) {
            Log.i(TAG, message);
        }
    }

    public static void logWarn(String message) {
        if (enabled) {
            Log.w(TAG, message);
        }
    }

    public static void logError(String message) {
        if (enabled) {
            Log.e(TAG, message);
        }
    }
}
