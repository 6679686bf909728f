/*
 * Stand-in for the mimo ad SDK (an ad service, not rebuilt): it keeps the init and debug switches,
 * and answers loads from the posId after a short stand-in network time.
 */
package com.miui.zeus.mimo.sdk;

import android.content.Context;
import android.util.Log;

import standin.Placeholder;

public final class MimoSdk {
    /** The error a load gets for an empty posId. */
    static final int ERROR_NO_POS_ID = 100001;

    private static boolean sInitSuccess;
    private static boolean sDebugOn;
    private static boolean sPersonalizedAdEnabled;

    private MimoSdk() {
    }

    public static void init(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        sInitSuccess = true;
    }

    public static boolean isInitSuccess() {
        return sInitSuccess;
    }

    public static void setDebugOn(boolean debugOn) {
        sDebugOn = debugOn;
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        sPersonalizedAdEnabled = enabled;
    }

    /** What every load listener hears when the load fails. */
    public interface FailListener {
        void onAdLoadFailed(int code, String message);
    }

    /** Answers a load: onLoaded for a posId, the failure for an empty one. */
    static void answer(String kind, String posId, FailListener listener, Runnable onLoaded) {
        if (sDebugOn) {
            Log.d("mimo", kind + " load " + posId + (sPersonalizedAdEnabled ? " (personalized)" : ""));
        }
        Placeholder.later(Placeholder.LOAD_MS, () -> {
            if (posId == null || posId.isEmpty()) {
                listener.onAdLoadFailed(ERROR_NO_POS_ID, "posId is empty");
            } else {
                onLoaded.run();
            }
        });
    }
}
