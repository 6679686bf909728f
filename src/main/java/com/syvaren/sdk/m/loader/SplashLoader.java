/*
 * Wraps a MimoSdk splash ad behind the SplashAd interface. load needs the container given at
 * construction and calls loadAndShow, so loading and display are requested in one step. show only
 * reports whether load has created the SDK object. SDK events reach invoke by name and become a
 * one-time OnLoadListener result or Status events. destroy releases the SDK ad and drops the
 * container and the status listener.
 */
package com.syvaren.sdk.m.loader;

import android.view.ViewGroup;

import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.m.Callback;
import com.syvaren.sdk.m.factory.SdkHelper;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class SplashLoader  extends IProxy implements SplashAd {
    private final JSONObject mOptions;
    private ViewGroup mADContainer;
    private com.miui.zeus.mimo.sdk.SplashAd mSplashAd;
    private OnStatusChangedListener mStatusChangedListener;
    private OnLoadListener<SplashAd> mLoadListener;

    public SplashLoader(ViewGroup container, JSONObject options, OnLoadListener<SplashAd> listener) {
        mADContainer = container;
        mOptions = options;
        mLoadListener = listener;
        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            // A missing container is thrown here so the catch below reports it as error 1005
            // through the load listener.
            if (mADContainer == null) {
                throw new IllegalArgumentException("No adContainer is obtained !");
            }
            String posId = mOptions.optString("posId");
            if (mSplashAd == null) {
                mSplashAd = new com.miui.zeus.mimo.sdk.SplashAd();
            }
            Log.e(SdkHelper.TAG, "S -> start-load");
            // Display is requested here together with loading, and show(container) adds only a
            // state check.
            mSplashAd.loadAndShow(mADContainer, posId, Callback.newInstance(this));
        } catch (Throwable e) {
            // Clearing the listener and container after a failed start stops a later SDK callback
            // from reporting a second load result.
            callLoadThrowable(mLoadListener, new E(1005, e));
            mLoadListener = null;
            mADContainer = null;
        }
    }

    @Override
    public void invoke(String function, Object... args) {
        Log.e(SdkHelper.TAG, "S -> " + function + ": " + Arrays.toString(args));
        switch (function) {
            case "onAdLoaded":
                if (mLoadListener != null) {
                    mLoadListener.onLoaded(this);
                    mLoadListener = null;
                }
                break;
            case "onAdLoadFailed":
                // Arguments are read the same way as for render failures below. Example: args
                // (300, "no fill") give 300 and "no fill". A first argument that is not an Integer
                // leaves code 0 and an empty message.
                if (mLoadListener != null) {
                    int code = 0;
                    String message = "";
                    try {
                        code = (Integer) args[0];
                        message += args[1];
                    } catch (Throwable ignored) {
                    }
                    mLoadListener.onLoadFailed(code, message);
                    mLoadListener = null;
                    mADContainer = null;
                }
                break;
            case "onAdShow":
                // One show event dispatches both PRESENTED and EXPOSED.
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdDismissed":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                mADContainer = null;
                break;
            case "onAdRenderFailed":
                // Render failures pass the SDK's own code to Status.ERROR, while RewardLoader uses
                // a fixed 1004 for show failures.
                int code = 0;
                String message = "";
                try {
                    code = (Integer) args[0];
                    message += args[1];
                } catch (Throwable ignored) {
                }
                dispatchStatus(mStatusChangedListener, Status.ERROR.apply(code, message));
                mADContainer = null;
                break;
            case "onAdClick":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
        }
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        if (listener != null) {
            listener.onDownloadConfirm(null, null, null);
        }
    }

    @Override
    public void biddingFailed(Map<Integer, Object> extra) {
    }

    @Override
    public void biddingSuccess(Map<Integer, Object> extra) {
    }

    @Override
    public void setECPM(int price) {
    }

    @Override
    public int getECPM() {
        return 0;
    }

    @Override
    public boolean show(ViewGroup container) {
        if (mSplashAd == null) {
            Log.e(SdkHelper.TAG, "S -> show: Please call after load");
            return false;
        }
        return true;
    }

    @Override
    public void destroy() {
        // destroy does not clear mLoadListener, so a load result that arrives after destroy can
        // still be delivered.
        if (mSplashAd != null) {
            mSplashAd.destroy();
            mSplashAd = null;
        }
        mADContainer = null;
        mStatusChangedListener = null;
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }
}
