/*
 * Wraps one MimoSdk RewardVideoAd behind the RewardAd interface. load starts a request with the
 * posId from the options and passes a Callback built from this object. SDK events then reach
 * invoke by name and become OnLoadListener results or Status events. The load listener is cleared
 * after it reports success or failure, while the status listener keeps getting events until
 * destroy. show needs the activity given at construction and a created SDK ad, so load must run
 * first.
 */
package com.syvaren.sdk.m.loader;

import android.app.Activity;

import com.miui.zeus.mimo.sdk.RewardVideoAd;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.RewardAd;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.m.Callback;
import com.syvaren.sdk.m.factory.SdkHelper;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONObject;

public class RewardLoader extends IProxy implements RewardAd {
    private final JSONObject mOptions;
    private RewardVideoAd mRewardAd;
    private Activity mActivity;
    private OnLoadListener<RewardAd> mLoadListener;
    private OnStatusChangedListener mStatusChangedListener;

    public RewardLoader(Activity activity, JSONObject options, OnLoadListener<RewardAd> listener) {
        mActivity = activity;
        mOptions = options;
        mLoadListener = listener;
        // A listener that also implements OnStatusChangedListener is registered for status events
        // automatically.
        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            String posId = mOptions.optString("posId");
            // The SDK object is reused when load is called again on the same instance.
            if (mRewardAd == null) {
                mRewardAd = new RewardVideoAd();
            }
            Log.e(SdkHelper.TAG, "R -> start-load");
            mRewardAd.loadAd(posId, Callback.newInstance(this));
        } catch (Throwable e) {
            callLoadThrowable(mLoadListener, new E(1005, e));
            mLoadListener = null;
            mActivity = null;
        }
    }

    @Override
    public void invoke(String function, Object... args) {
        Log.e(SdkHelper.TAG, "R -> " + function + ": " + Arrays.toString(args));
        switch (function) {
            case "onAdLoadFailed":
                if (mLoadListener != null) {
                    // Example: args (300, "no fill") give code 300 and message "no fill". If
                    // args[0] is not an Integer, the cast throws and code 0 with an empty message
                    // is reported. A null args[1] becomes the text "null".
                    int code = 0;
                    String message = "";
                    try {
                        code = (Integer) args[0];
                        message += args[1];
                    } catch (Throwable ignored) {
                    }
                    mLoadListener.onLoadFailed(code, message);
                    mLoadListener = null;
                    mActivity = null;
                }
                break;
            case "onAdLoadSuccess":
                if (mLoadListener != null) {
                    mLoadListener.onLoaded(this);
                    // The activity is kept on success because show needs it.
                    mLoadListener = null;
                }
                break;
            case "onAdPresent":
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdDismissed":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                // mActivity is set only in the constructor, so after dismissal this instance can
                // no longer show.
                mActivity = null;
                break;
            case "onAdFailed":
                String message = "";
                try {
                    message += args[0];
                } catch (Throwable ignored) {
                }
                // Show-time failures always use code 1004 with the first argument as the message,
                // while load failures take the SDK's code.
                dispatchStatus(mStatusChangedListener, Status.ERROR.apply(1004, message));
                mActivity= null;
                break;
            case "onAdClick":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            case "onVideoStart":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_START);
                break;
            case "onVideoPause":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_PAUSE);
                break;
            case "onVideoComplete":
            // Both video completion and the end of a picture ad count as VIDEO_COMPLETE.
            case "onPicAdEnd":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_COMPLETE);
                break;
            case "onReward":
                dispatchStatus(mStatusChangedListener, Status.REWARDS);
                break;
        }
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        // The listener is answered at once with null arguments, so no download details are passed
        // on.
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
    public boolean show() {
        if (mActivity == null) {
            Log.e(SdkHelper.TAG, "R -> show: Please use Activity call to load");
            return false;
        }
        if (mRewardAd == null) {
            Log.e(SdkHelper.TAG, "R -> show: Please call after load");
            return false;
        }
        // A fresh Callback is passed for the show phase, so show-time events also arrive in
        // invoke.
        mRewardAd.showAd(mActivity, Callback.newInstance(this));
        return true;
    }

    @Override
    public void destroy() {
        if (mRewardAd != null) {
            // destroy releases the SDK ad but leaves any pending load listener in place.
            mRewardAd.recycle();
            mRewardAd = null;
        }
        mActivity = null;
        mStatusChangedListener = null;
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }
}
