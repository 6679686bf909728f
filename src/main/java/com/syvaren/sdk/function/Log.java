/*
 * Passes error messages and stack-trace text straight to android.util.Log with no formatting of
 * its own.
 */
package com.syvaren.sdk.function;

/**
 * The SDK's logging, handed to android.util.Log.
 */
public final class Log {
    private Log() {
    }

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }

    public static String getStackTraceString(Throwable t) {
        return android.util.Log.getStackTraceString(t);
    }
}
