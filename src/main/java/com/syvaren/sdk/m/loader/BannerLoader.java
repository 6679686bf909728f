/*
 * Loads a banner through the SDK BannerAd and shows it in a caller container. The caller
 * constructs it with options holding posId and a load listener, calls load, waits for onLoaded,
 * then calls show with a container whose context is an Activity. invoke maps named SDK events
 * first to the load listener, then as statuses for show, click, dismiss and render failure. Each
 * path that notifies the load listener clears it afterwards.
 */
package com.syvaren.sdk.m.loader;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.syvaren.sdk.BannerAd;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.m.Callback;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

/**
 * MI 横幅广告
 */
public class BannerLoader extends IProxy implements BannerAd {

    private com.miui.zeus.mimo.sdk.BannerAd mBannerAd;
    private final JSONObject mOptions;
    private OnLoadListener<BannerAd> mLoadListener;
    private OnStatusChangedListener mStatusChangedListener;

    public BannerLoader(JSONObject options, OnLoadListener<BannerAd> listener) {
        mOptions = options;
        mLoadListener = listener;
        // A load listener that also implements OnStatusChangedListener receives status events too,
        // without a separate setter call.
        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            // A missing posId is not rejected here; optString's default goes to loadAd.
            String posId = mOptions.optString("posId");
            // Created once and reused if load is called again.
            if (mBannerAd == null) {
                mBannerAd = new com.miui.zeus.mimo.sdk.BannerAd();
            }
            Log.e("XM", "B -> start-load");
            mBannerAd.loadAd(posId, Callback.newInstance(this));
        } catch (Throwable t) {
            // Any throwable from creating or loading is reported as an E with code 1005, and the
            // listener is then dropped.
            callLoadThrowable(mLoadListener, new E(1005, t));
            mLoadListener = null;
        }
    }

    @Override
    public void invoke(String methodName, Object... args) {
        Log.e("XM", "B -> " + methodName + ": " + Arrays.toString(args));
        switch (methodName) {
            case "onBannerAdLoadSuccess":
                if (mLoadListener != null) {
                    mLoadListener.onLoaded(this);
                    mLoadListener = null;
                }
                break;
            case "onAdLoadFailed":
                if (mLoadListener != null) {
                    int code = 0;
                    String msg = "";
                    // Expects args as (Integer code, String message): args [-1, "m"] reports
                    // onLoadFailed(-1, "m"); a failed cast or short array leaves the defaults 0
                    // and "" for whatever was not read.
                    try {
                        code = (int) args[0];
                        msg = (String) args[1];
                    } catch (Throwable ignored) {}
                    mLoadListener.onLoadFailed(code, msg);
                    mLoadListener = null;
                }
                break;
            case "onAdShow":
                // One show event produces two statuses, PRESENTED then EXPOSED.
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdClick":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            case "onAdDismiss":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                break;
            case "onRenderFail":
                // Render failure reaches the status listener as an ERROR status, not the load
                // listener, with the same argument parsing as load failure.
                int code = 0;
                String msg = "";
                try {
                    code = (int) args[0];
                    msg = (String) args[1];
                } catch (Throwable ignored) {}
                dispatchStatus(mStatusChangedListener, Status.ERROR.apply(code, msg));
                break;
            default:
                break;
        }
    }

    @Override
    public boolean show(final ViewGroup container) {
        // Every refusal logs and returns false instead of throwing; true only means showAd was
        // called.
        if (container == null) {
            Log.e("XM", "B -> show: container is null");
            return false;
        }

        if (mBannerAd == null) {
            Log.e("XM", "B -> show: Please call after load");
            return false;
        }

        Context context = container.getContext();
        // showAd takes an Activity, so a container whose context is not an Activity is refused.
        if (context instanceof Activity) {
            mBannerAd.showAd((Activity) context, container, Callback.newInstance(this));
            return true;
        } else {
            Log.e("XM", "B -> show: container context not Activity");
            return false;
        }
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        if (listener != null) {
            // Compatible processing
            listener.onDownloadConfirm(null, null, null);
        }
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }
    @Override
    public void setECPM(int ecpm) {
        // Compatible processing
    }

    @Override
    public int getECPM() {
        // Compatible processing
        return 0;
    }

    @Override
    public void biddingSuccess(Map<Integer,Object> result) {
        // Compatible processing
    }

    @Override
    public void biddingFailed(Map<Integer,Object> info) {
        // Compatible processing
    }

    @Override
    public void destroy() {
        // After release, show returns false until load creates a new SDK banner.
        if (mBannerAd != null) {
            mBannerAd.destroy();
            mBannerAd = null;
        }
        mStatusChangedListener = null;
    }
}
