/*
 * Adapts an HC interstitial ad to the SDK's InterstitialAd contract. load requests an ad using the
 * "posId" option. The network's events then arrive by name in invoke, which stores the loaded ad,
 * reports success or failure once to the load listener, and turns later events into Status
 * updates. show only checks the stored ad and posts this object to the main looper, where run
 * sends any non-bidding win notice and shows the ad. The bidding calls and getECPM act only when the
 * "bidding" option is true, and destroy releases the ad and the status listener. Call load first:
 * show, the download-confirm hook and the bidding calls do nothing useful until onAdLoaded has
 * stored the ad.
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
import com.syvaren.sdk.AppInfo;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.InterstitialAd;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.hc.Callback;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialLoader extends IProxy implements InterstitialAd, Runnable {

    /**
     * Holds "posId" for the ad request and "bidding", which controls price reporting and win and
     * loss notices.
     */
    private final JSONObject mOptions;
    /**
     * Kept only until the load outcome is known or the ad closes, then set to null.
     */
    private Context mContext;
    /**
     * Receives exactly one of onLoaded or onLoadFailed; it is nulled right after either, so
     * repeated events are ignored.
     */
    private OnLoadListener<InterstitialAd> mLoadListener;
    private OnStatusChangedListener mStatusChangedListener;
    /**
     * Set by the onAdLoaded event; null before a successful load and after destroy, which every
     * method checks.
     */
    private com.noah.api.InterstitialAd mInterstitialAd;

    public InterstitialLoader(Context context, JSONObject options, OnLoadListener<InterstitialAd> listener) {
        mContext = context;
        mOptions = options;
        mLoadListener = listener;

        // A listener that also implements OnStatusChangedListener gets display events without a
        // separate setter call.
        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            // A null context becomes an exception, so it takes the catch path and reaches the
            // listener as error code 1005 instead of being passed to getAd.
            if (mContext == null) {
                throw new IllegalArgumentException("No activity is obtained !");
            }
            final String posId = mOptions.optString("posId");
            Log.e("HC", "I -> start-load");
            com.noah.api.InterstitialAd.getAd(mContext, posId, Callback.newInstance(this));
        } catch (final Throwable throwable) {
            // Any failure while starting the request is reported as code 1005, and the listener is
            // dropped so no later event reports again.
            callLoadThrowable(mLoadListener, new E(1005, throwable));
            mLoadListener = null;
        }
    }

    @Override
    public void invoke(String name, Object... args) {
        Log.e("HC", "I -> " + name + ": " + Arrays.toString(args));
        switch (name) {
            case "onAdLoaded":
                // The ad is stored before the listener check, so show still works even if the
                // listener was already cleared.
                mInterstitialAd = (com.noah.api.InterstitialAd) args[0];
                final OnLoadListener<InterstitialAd> l = mLoadListener;
                if (l != null) {
                    l.onLoaded(this);
                    mLoadListener = null;
                    mContext = null;
                }
                break;
            case "onAdError":
                if (mLoadListener != null) {
                    // args[0] is appended as text. If args is empty, the index error is swallowed
                    // and the message ends right after the colon; for example, args {"no fill"}
                    // yields the suffix "no fill" and args {} yields nothing.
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
                // One shown event raises both PRESENTED and EXPOSED, in that order.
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
            case "onAdClosed":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                // Only the context is released on close; the ad itself stays until destroy.
                mContext = null;
                break;
        }
    }

    @Override
    public boolean show() {
        final com.noah.api.InterstitialAd ad = mInterstitialAd;
        // With no stored ad there is nothing to show, so false is returned before any handler is
        // created.
        if (ad == null) {
            Log.e("HC", "I -> show: Please call after load");
            return false;
        }
        final boolean isValid = ad.isValid();
        if (isValid) {
            // Display is posted to the main looper so run executes on the UI thread whatever the
            // caller's thread is. show returns the validity result without waiting for display.
            new Handler(Looper.getMainLooper()).post(this);
        }
        Log.e("HC", "I -> show: " + isValid);
        return isValid;
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    @Override
    public void run() {
        if (mInterstitialAd!=null) {
            // Outside bidding mode, a positive price triggers a win notification just before
            // display, with the price narrowed to int; a price of 0 sends none. In bidding mode
            // biddingSuccess sends it.
            if(!mOptions.optBoolean("bidding", false) && mInterstitialAd.getPrice()>0)
                mInterstitialAd.sendWinNotification((int) mInterstitialAd.getPrice());

            mInterstitialAd.show();
        }
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        if (listener == null) {
            return;
        }
        // Registering before the ad is loaded does nothing, and the listener is not kept for
        // later.
        if (mInterstitialAd != null) {
            mInterstitialAd.setDownloadConfirmListener(new IDownloadConfirmListener() {
                public void onDownloadConfirm(Context context, IDownloadConfirmCallBack iDownloadConfirmCallBack) {
                    // App details are read when the network asks for confirmation, not at
                    // registration. If they are missing, the caller gets an AppInfo with default
                    // fields.
                    DownloadApkInfo downloadApkInfo = mInterstitialAd.getDownloadApkInfo();
                    AppInfo appInfo = new AppInfo();
                    if (downloadApkInfo != null) {
                        appInfo.name = downloadApkInfo.appName;
                        appInfo.icon = downloadApkInfo.iconUrl;
                        appInfo.versionName = downloadApkInfo.versionName;
                        appInfo.developer = downloadApkInfo.authorName;
                        // android.icu.text.SimpleDateFormat exists only from API 24, so on older
                        // devices publishTime stays unset. apkPublishTime is treated as epoch
                        // milliseconds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            appInfo.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(downloadApkInfo.apkPublishTime));
                        }
                        appInfo.size = downloadApkInfo.fileSize;
                        appInfo.permissions = downloadApkInfo.permissions;
                        appInfo.privacyAgreementUrl = downloadApkInfo.privacyAgreementUrl;
                        appInfo.permissionsUrl = downloadApkInfo.permissionUrl;
                        appInfo.descriptionUrl = downloadApkInfo.functionDescUrl;
                    }

                    // The caller's confirm or cancel is forwarded directly to the network's
                    // callback, so the download proceeds only through that callback.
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
    public void destroy() {
        if (mInterstitialAd != null) {
            mInterstitialAd.destroy();
            mInterstitialAd = null;
        }
        mContext=null;
        mStatusChangedListener=null;
    }

    @Override
    public void biddingSuccess(Map<Integer, Object> result) {
        try {
            // The win notice is sent only in bidding mode, with a loaded ad and a non-null result;
            // any exception is ignored.
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mInterstitialAd && result != null)
                    mInterstitialAd.sendWinNotification((int) mInterstitialAd.getPrice());
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void biddingFailed(Map<Integer, Object> result) {
        try {
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mInterstitialAd) {
                    // Key 3 selects the loss reason and key 1 is the price sent in the loss
                    // notice. A missing key or a non-Integer value throws during the cast or
                    // unboxing, the catch swallows it, and no notice is sent.
                    int winner = (Integer)result.get(3);
                    int lossPrice = (Integer) result.get(1);
                    int reason = createLossReason(winner);
                    mInterstitialAd.sendLossNotification(lossPrice, reason);
                }
            }
        } catch (Throwable ignore) {
        }
    }

    @Override
    public void setECPM(int ecpm) {
        //noop
    }

    @Override
    public int getECPM() {
        // Stays 0 unless bidding mode is on and an ad is loaded; otherwise it is the ad's price
        // narrowed to int.
        int ecpm = 0;
        try {
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mInterstitialAd) {
                    ecpm = (int) mInterstitialAd.getPrice();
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
}
