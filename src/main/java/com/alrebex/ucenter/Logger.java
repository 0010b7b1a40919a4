/*
 * Formats and writes logcat messages under the shared "UC_" tag prefix, opening each message with
 * the file, method and line of the code that called the logging method. Info and debug output
 * depends on a static switch, while the two error methods always write.
 */
package com.alrebex.ucenter;

import android.text.TextUtils;
import android.util.Log;

public class Logger {

    /**
     * Starts false, so info and debug stay silent until setEnabled(true) is called.
     */
    static boolean enabled;
    static String tagPrefix = "UC_";

    static void setEnabled(boolean enabled) {
        Logger.enabled = enabled;
    }

    public static void info(String tag, String text) {
        if (enabled) {
            Log.i(tagPrefix + tag, buildLogMessage(text, 2));

        }

    }

    public static void debug(String tag, String text) {
        if (enabled)
            Log.d(tagPrefix + tag, buildLogMessage(text, 2));

    }

    public static void errorLog(String tag, String text) {
        Log.e(tagPrefix + tag, buildLogMessage(text, 2));
    }

    public static void errorLogWithThrowable(String tag, String msg, Throwable tr) {
        Log.e(tagPrefix + tag, buildLogMessage(msg, 2), tr);
    }


    /**
     * Frame 0 of a new Throwable is this method and frame 1 is the public Logger method, so
     * methodIndex 2 names the real caller; calling this from one more helper level would report
     * the wrong frame.
     */
    private static String buildLogMessage(String text, int methodIndex) {
        StackTraceElement[] stackTrace = new Throwable().getStackTrace();
        String fileName = "null";
        String methodName = "null";
        int lineNum = 0;
        if (stackTrace.length > methodIndex) {
            fileName = stackTrace[methodIndex].getFileName();
            methodName = stackTrace[methodIndex].getMethodName();
            lineNum = stackTrace[methodIndex].getLineNumber();
        }
        // getFileName() can return null when no source file is recorded, and the null then prints
        // as "null" inside the bracket.
        if (fileName != null) {
            fileName = fileName.replace(".java", "");
        }
        String logText = "[" + fileName + "." + methodName + "():" + lineNum;
        // Text over 4000 characters gets its length inside the bracket, so a 5000-character
        // message starts "[Foo.bar():42 5000]".
        if (!TextUtils.isEmpty(text) && text.length() > 4000)
            logText = logText + " " + text.length();
        return logText + "]" + text;

    }
}
