/*
 * Loads one native ad through the SDK NativeAd and delivers it to the listener as a list of
 * app-facing NativeAd wrappers. On onAdLoadSuccess, callLoaded wraps the returned NativeAdData
 * together with this loader's SDK object in an MNativeAd. The listener is cleared after it is
 * handed onLoaded, onLoadFailed or the E 1005 error.
 */
package com.syvaren.sdk.m.loader;

import com.miui.zeus.mimo.sdk.NativeAd;
import com.miui.zeus.mimo.sdk.NativeAdData;
import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.m.Callback;
import com.syvaren.sdk.m.ad.MNativeAd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

/**
 * MI 原生渲染
 */
public class NativeLoader extends IProxy {

    private final JSONObject mOptions;
    private OnLoadListener<List<com.syvaren.sdk.NativeAd>> mLoadListener;

    /**
     * Passed into each MNativeAd, so destroying a wrapper destroys this shared SDK object.
     */
    private NativeAd mNativeAd;

    public NativeLoader(JSONObject options, OnLoadListener<List<com.syvaren.sdk.NativeAd>> listener) {
        this.mOptions = options;
        this.mLoadListener = listener;
    }

    public void load() {
        try {
            String posId = mOptions.optString("posId");

            if (mNativeAd == null) {
                mNativeAd = new NativeAd();
            }
            mNativeAd.load(posId, Callback.newInstance(this));
            Log.e("XM", "N -> start-load");
        } catch (Throwable t) {
            callLoadThrowable(mLoadListener, new E(1005, t));
            mLoadListener = null;
        }
    }

    @Override
    public void invoke(String methodName, Object... args) {
        Log.e("XM", "N -> " + methodName + ": " + Arrays.toString(args));
        switch (methodName) {
            case "onAdLoadSuccess":
                callLoaded(args);
                break;
            case "onAdLoadFailed":
                if (mLoadListener != null) {
                    int code = 0;
                    String msg = "";
                    try {
                        code = (int) args[0];
                        // A null message becomes the text "null" through concatenation.
                        msg = args[1] + "";
                    } catch (Throwable ignored) {}
                    mLoadListener.onLoadFailed(code, msg);
                    mLoadListener = null;
                }
                break;
            default:
                break;
        }
    }

    private void callLoaded(Object[] args) {
        try {
            // args[0] must be NativeAdData; any other type or empty args lands in the catch as
            // code 1005. A null data object yields an empty list, which is still passed to
            // onLoaded.
            NativeAdData adData = (NativeAdData) args[0];

            List<com.syvaren.sdk.NativeAd> list = new ArrayList<>();
            if (adData != null) {
                list.add(new MNativeAd(mNativeAd, adData));
            }
            if (mLoadListener != null) {
                mLoadListener.onLoaded(list);
                mLoadListener = null;
            }
        }
        catch (Throwable t) {
            callLoadThrowable(mLoadListener, new E(1005, t));
            mLoadListener = null;
        }
    }
}
