/*
 * Adapts an HC rewarded-video ad to the SDK's RewardAd contract. load requests an ad using the
 * "posId" option, and invoke receives the network's events by name. It stores the ad, reports the
 * load result once, then maps playback events, including the reward, to Status updates. show
 * checks validity and posts this object to the main looper, where run sends any win notification
 * and starts playback. Loss notices and getECPM act only when the "bidding" option is true, and
 * destroy just drops references.
 */
package com.syvaren.sdk.hc.loader;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.noah.api.DownloadApkInfo;
import com.noah.api.IDownloadConfirmCallBack;
import com.noah.api.IDownloadConfirmListener;
import com.noah.api.RewardedVideoAd;
import com.syvaren.sdk.AppInfo;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.RewardAd;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.hc.Callback;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class RewardLoader extends IProxy implements RewardAd, Runnable {
    /**
     * Supplies "posId" for the request and the "bidding" flag, which controls price reporting and
     * loss notices.
     */
    private final JSONObject mOptions;
    private Context mContext;
    /**
     * Gets a single load outcome; nulled after onLoaded or onLoadFailed so repeated events are
     * ignored.
     */
    private OnLoadListener<RewardAd> mLoadListener;
    private OnStatusChangedListener mStatusChangedListener;
    /**
     * Filled by onAdLoaded; null before a successful load and after destroy.
     */
    private RewardedVideoAd mRewardVideoAd;

    public RewardLoader(Context context, JSONObject options, OnLoadListener<RewardAd> listener) {
        mContext = context;
        mOptions = options;
        mLoadListener = listener;

        // Status events go to the load listener automatically when it also implements
        // OnStatusChangedListener.
        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            final String posId = mOptions.optString("posId");
            Log.e("HC", "R -> start-load");
            // Any exception thrown while starting the request, including one caused by the
            // context, is reported as code 1005. Both the listener and the context are then
            // released.
            RewardedVideoAd.getAd(mContext, posId, Callback.newInstance(this));
        } catch (final Throwable throwable) {
            callLoadThrowable(mLoadListener, new E(1005, throwable));
            mLoadListener = null;
            mContext = null;
        }
    }

    @Override
    public void invoke(String name, Object... args) {
        Log.e("HC", "R -> " + name + ": " + Arrays.toString(args));
        switch (name) {
            case "onAdLoaded":
                // Stored first, so show works even when the listener has already been cleared by
                // an earlier event.
                mRewardVideoAd = (RewardedVideoAd) args[0];
                final OnLoadListener<RewardAd> l = mLoadListener;
                if (l != null) {
                    l.onLoaded(this);
                    mLoadListener = null;
                    mContext = null;
                }
                break;
            case "onAdError":
                if (mLoadListener != null) {
                    // The detail comes from args[0]. An empty args array leaves it empty because
                    // the index error is swallowed, so the failure still reaches the listener.
                    String msg = "";
                    try {
                        msg += args[0];
                    } catch (Throwable e) {
                    }
                    mLoadListener.onLoadFailed(1005, "加载错误: " + msg);
                    mLoadListener = null;
                    mContext = null;
                }
                break;
            case "onAdShown":
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onVideoStart":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_START);
                break;
            case "onVideoEnd":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_COMPLETE);
                break;
            case "onAdClicked":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            case "onRewarded":
                // The reward event becomes Status.REWARDS; granting the reward is left to the
                // status listener.
                dispatchStatus(mStatusChangedListener, Status.REWARDS);
                break;
            case "onAdClosed":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                // Only the context is released on close; the ad stays referenced until destroy.
                mContext = null;
                break;
        }
    }

    @Override
    public boolean show() {
        final RewardedVideoAd ad = mRewardVideoAd;
        if (ad == null) {
            Log.e("HC", "R -> show: Please call after load");
            return false;
        }
        final boolean isValid = ad.isValid();
        if (isValid) {
            // Playback is posted to the main looper so run happens on the UI thread. The return
            // value is the validity check, not the outcome of showing.
            new Handler(Looper.getMainLooper()).post(this);
        }
        Log.e("HC", "R -> show: " + isValid);
        return isValid;
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    @Override
    public void run() {
        if (mRewardVideoAd!=null) {
            // A positive price triggers a win notification, narrowed to int, right before
            // playback; a zero price skips it. This is the only win notice this loader sends,
            // since biddingSuccess is empty.
            if(mRewardVideoAd.getPrice()>0)
                mRewardVideoAd.sendWinNotification((int) mRewardVideoAd.getPrice());

            mRewardVideoAd.show();
        }
    }

    @Override
    public void setECPM(int ecpm) {
        //noop
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        if (listener == null) {
            return;
        }
        // Takes effect only once the ad is loaded; an earlier call is dropped, not queued.
        if (mRewardVideoAd != null) {
            mRewardVideoAd.setDownloadConfirmListener(new IDownloadConfirmListener() {
                public void onDownloadConfirm(Context context, IDownloadConfirmCallBack iDownloadConfirmCallBack) {
                    // The network's app details are fetched when it asks for confirmation. If
                    // there are none, the listener receives an AppInfo whose fields keep their
                    // defaults.
                    DownloadApkInfo downloadApkInfo = mRewardVideoAd.getDownloadApkInfo();
                    AppInfo appInfo = new AppInfo();
                    if (downloadApkInfo != null) {
                        appInfo.name = downloadApkInfo.appName;
                        appInfo.icon = downloadApkInfo.iconUrl;
                        appInfo.versionName = downloadApkInfo.versionName;
                        appInfo.developer = downloadApkInfo.authorName;
                        // publishTime is formatted only on API 24 and up, where
                        // android.icu.text.SimpleDateFormat exists. apkPublishTime is read as
                        // epoch milliseconds and formatted in the device's default time zone.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            appInfo.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(downloadApkInfo.apkPublishTime));
                        }
                        appInfo.size = downloadApkInfo.fileSize;
                        appInfo.permissions = downloadApkInfo.permissions;
                        appInfo.privacyAgreementUrl = downloadApkInfo.privacyAgreementUrl;
                        appInfo.permissionsUrl = downloadApkInfo.permissionUrl;
                        appInfo.descriptionUrl = downloadApkInfo.functionDescUrl;
                    }

                    // The caller's decision passes through unchanged: confirm maps to onConfirm
                    // and cancel to onCancel.
                    listener.onDownloadConfirm(context, appInfo, new Download.DownloadConfirmCallBack() {
                        @Override
                        public void confirm() {
                            iDownloadConfirmCallBack.onConfirm();
                        }

                        @Override
                        public void cancel() {
                            iDownloadConfirmCallBack.onCancel();
                        }
                    });
                }
            });
        }
    }

    @Override
    public void biddingSuccess(Map<Integer, Object> result) {
    }

    @Override
    public void biddingFailed(Map<Integer, Object> result) {
        try {
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mRewardVideoAd) {
                    // The result map must hold Integers under keys 3 and 1: key 3 picks the reason
                    // and key 1 is the price reported. A missing or mistyped entry throws, and the
                    // catch silently skips the notice.
                    int winner = (Integer)result.get(3);
                    int lossPrice = (Integer) result.get(1);
                    int reason = createLossReason(winner);
                    mRewardVideoAd.sendLossNotification(lossPrice, reason);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public int getECPM() {
        // Stays 0 unless bidding mode is on and an ad is loaded; otherwise it is the ad's price
        // narrowed to int.
        int ecpm = 0;
        try {
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mRewardVideoAd) {
                    ecpm = (int) mRewardVideoAd.getPrice();
                }
            }
        } catch (Throwable ignore) {
        }

        return ecpm;
    }

    private int createLossReason(int winner){
        // maps code 1 to HC reason 1, everything else to HC reason 5
        if(winner == 1)
            return 1;
        else
            return 5;
    }

    @Override
    public void destroy() {
        // Only references are cleared. No destroy call is made on the rewarded ad, and the status
        // listener is kept.
        mRewardVideoAd = null;
        mContext = null;
    }
}
