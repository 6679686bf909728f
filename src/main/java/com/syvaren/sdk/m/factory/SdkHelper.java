/*
 * Initializes MimoSdk when it has not yet reported success, and hands out MAdFactory instances for
 * loading ads.
 */
package com.syvaren.sdk.m.factory;

import android.content.Context;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.syvaren.sdk.AdFactory;
import com.syvaren.sdk.client.ConfigHelper;
import com.syvaren.sdk.function.Log;

public class SdkHelper {

    public static final String TAG = "XM";

    public static void init(Context context, String appId) {
        Log.e(TAG, "init -> ");
        // Init is skipped once isInitSuccess is true, so repeated calls do not init again. Any
        // exception is only logged and never reaches the caller.
        try {
            if (!MimoSdk.isInitSuccess()) {
                MimoSdk.init(context);
                MimoSdk.setDebugOn(ConfigHelper.getInstance().isDebug());
                MimoSdk.setPersonalizedAdEnabled(true);
            }
        } catch (Exception e) {
            Log.e(TAG, "init -> " + Log.getStackTraceString(e));
        }
    }

    public static AdFactory createAdFactory() {
        return new MAdFactory();
    }
}
