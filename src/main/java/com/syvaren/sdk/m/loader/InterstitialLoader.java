/*
 * Loads an interstitial through the SDK InterstitialAd and shows it on the Activity given at
 * construction. load sends posId from the options to the SDK. invoke routes named SDK events
 * either to the one-shot load listener or, as statuses, to the status listener, including four
 * video playback events. The Activity is released on load error, load failure, close, render
 * failure and destroy, after which show returns false. show also needs load to have run first,
 * since it refuses while no SDK object exists.
 */
package com.syvaren.sdk.m.loader;

import android.app.Activity;

import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.InterstitialAd;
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
 * MI 插屏广告
 */
public class InterstitialLoader extends IProxy implements InterstitialAd {

    private com.miui.zeus.mimo.sdk.InterstitialAd mInterstitialAd;
    private final JSONObject mOptions;
    /**
     * Only set by the constructor, so once it is cleared this loader can no longer show.
     */
    private Activity mActivity;
    private OnLoadListener<InterstitialAd> mLoadListener;
    private OnStatusChangedListener mStatusChangedListener;

    public InterstitialLoader(Activity activity, JSONObject options, OnLoadListener<InterstitialAd> listener) {
        this.mActivity = activity;
        this.mOptions = options;
        this.mLoadListener = listener;
        // A load listener that also implements OnStatusChangedListener is registered for status
        // events too.
        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            String posId = mOptions.optString("posId");

            if (mInterstitialAd == null) {
                mInterstitialAd = new com.miui.zeus.mimo.sdk.InterstitialAd();
            }
            Log.e("XM", "I -> start-load");
            mInterstitialAd.loadAd(posId, Callback.newInstance(this));
        } catch (Throwable t) {
            callLoadThrowable(mLoadListener, new E(1005, t));
            mLoadListener = null;
            mActivity = null;
        }
    }

    @Override
    public void invoke(String methodName, Object... args) {
        Log.e("XM", "I -> " + methodName + ": " + Arrays.toString(args));
        switch (methodName) {
            case "onAdLoadSuccess":
                if (mLoadListener != null) {
                    mLoadListener.onLoaded(this);
                    mLoadListener = null;
                }
                break;
            case "onAdLoadFailed":
                if (mLoadListener != null) {
                    int code = 0;
                    String msg = "";
                    try {
                        code = (int) args[0];
                        // Concatenation turns a null message into the text "null" and any other
                        // object into its string form, where onRenderFail below uses a cast
                        // instead.
                        msg = args[1] + "";
                    } catch (Throwable ignored) {}
                    mLoadListener.onLoadFailed(code, msg);
                    mLoadListener = null;
                    mActivity = null;
                }
                break;
            case "onAdShow":
                // One show event produces PRESENTED then EXPOSED.
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdClick":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            case "onAdClosed":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                // Releasing the Activity after close means a second show returns false, so a new
                // loader is needed.
                mActivity = null;
                break;
            case "onVideoStart":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_START);
                break;
            case "onVideoResume":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_RESUME);
                break;
            case "onVideoPause":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_PAUSE);
                break;
            // onVideoEnd is reported as VIDEO_COMPLETE; the other video events keep their names.
            case "onVideoEnd":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_COMPLETE);
                break;
            case "onRenderFail":
                int code = 0;
                String msg = "";
                try {
                    code = (int) args[0];
                    msg = (String) args[1];
                } catch (Throwable ignored) {}
                dispatchStatus(mStatusChangedListener, Status.ERROR.apply(code, msg));
                // A render failure is reported as ERROR with the parsed code and message, and ends
                // this loader's ability to show.
                mActivity = null;
                break;
            default:
                break;
        }
    }

    @Override
    public boolean show() {
        // Checked before the SDK object, so after close or failure this message is logged even
        // though mInterstitialAd still exists.
        if (mActivity == null) {
            Log.e("XM", "I -> show: Please use Activity call to load");
            return false;
        }

        if (mInterstitialAd == null) {
            Log.e("XM", "I -> show: Please call after load");
            return false;
        }

        // true only means show was called on the SDK, not that the ad appeared.
        mInterstitialAd.show(mActivity, Callback.newInstance(this));
        return true;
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
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        // Dropping the Activity here also makes later show calls return false.
        mActivity = null;
        mStatusChangedListener = null;
    }
}
