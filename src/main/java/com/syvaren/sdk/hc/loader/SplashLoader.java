/*
 * Adapts an HC splash ad to the SDK's SplashAd contract. load requests an ad using the "posId"
 * option, and invoke receives the network's events by name. It stores the ad, reports the load
 * result once, and maps display, click, skip and timeout events to Status updates. show is called
 * with a host container after loading; it sends any win notification, adds a full-size FrameLayout
 * to the container and renders the splash into it. destroy removes that layout and destroys the
 * ad. Price reporting and loss notices act only when the "bidding" option is true.
 */
package com.syvaren.sdk.hc.loader;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.noah.api.DownloadApkInfo;
import com.noah.api.IDownloadConfirmCallBack;
import com.noah.api.IDownloadConfirmListener;
import com.syvaren.sdk.AppInfo;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.E;
import com.syvaren.sdk.OnLoadListener;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.hc.Callback;

import java.util.Arrays;
import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class SplashLoader extends IProxy implements SplashAd {

    /**
     * Released once the load outcome is known or starting the load throws.
     */
    private Context mContext;
    /**
     * Provides "posId" for the request and the "bidding" flag read by getECPM and biddingFailed.
     */
    private final JSONObject mOptions;
    private OnLoadListener<SplashAd> mLoadListener;
    private OnStatusChangedListener mStatusChangedListener;
    /**
     * Set by onAdLoaded. It stays null before a load, if the loaded object could not be cast, and
     * after destroy.
     */
    private com.noah.api.SplashAd mSplash;
    /**
     * Wrapper view created by show and owned by this loader; destroy detaches it from whatever
     * parent it has.
     */
    private FrameLayout mADContainer;

    public SplashLoader(Context context, JSONObject options, OnLoadListener<SplashAd> listener) {
        mContext = context;
        mOptions = options;
        mLoadListener = listener;

        if (listener instanceof OnStatusChangedListener) {
            setOnStatusChangedListener((OnStatusChangedListener) listener);
        }
    }

    public void load() {
        try {
            final String posId = mOptions.optString("posId");
            Log.e("HC", "S -> start-load");
            // Any exception while starting the request is reported as error code 1005, after which
            // the listener and the context are released.
            com.noah.api.SplashAd.getAd(mContext, posId, Callback.newInstance(this));
        } catch (final Throwable throwable) {
            callLoadThrowable(mLoadListener, new E(1005, throwable));
            mLoadListener = null;
            mContext = null;
        }
    }

    @Override
    public void invoke(String name, Object... args) {
        Log.e("HC", "S -> " + name + ": " + Arrays.toString(args));
        switch (name) {
            case "onAdLoaded":
                // A failed cast or an empty args array is swallowed. The listener is still told
                // the ad loaded, but mSplash stays null and a later show returns false.
                try {
                    mSplash = (com.noah.api.SplashAd) args[0];
                } catch (Throwable t) {
                }
                final OnLoadListener<SplashAd> l = mLoadListener;
                if (l != null) {
                    l.onLoaded(this);
                    mLoadListener = null;
                    mContext = null;
                }
                break;
            case "onAdError":
                if (mLoadListener != null) {
                    String msg = "";
                    try {
                        // args[0] supplies the failure detail. With an empty args array the index
                        // error is swallowed and the message has no detail.
                        msg += args[0];
                    } catch (Throwable e) {
                    }
                    mLoadListener.onLoadFailed(1005, "加载错误: " + msg);
                    mLoadListener = null;
                    mContext = null;
                }
                break;
            case "onAdShown":
                // One shown event raises PRESENTED and then EXPOSED.
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdClicked":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            // Skipping and the countdown ending both finish the splash and are reported as CLOSED;
            // the context is not released here.
            case "onAdSkip":
            case "onAdTimeOver":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                break;
        }
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    @Override
    public boolean show(ViewGroup container) {
        // Both checks return false before any view is created, so a failed show leaves the
        // container untouched.
        if (container == null) {
            Log.e("HC", "S -> show: container is null");
            return false;
        }
        final com.noah.api.SplashAd splash = mSplash;
        if (splash == null) {
            Log.e("HC", "S -> show: Please call after load");
            return false;
        }

        // The win notification is sent synchronously on the caller's thread before rendering. A
        // positive price is narrowed to int, and 0 sends nothing.
        if(splash.getPrice()>0)
            splash.sendWinNotification((int) splash.getPrice());

        // The splash renders into a new FrameLayout sized FILL_PARENT in both directions rather
        // than directly into the caller's container, so destroy can remove exactly that view. show
        // returns true without checking whether the ad is still valid.
        mADContainer = new FrameLayout(container.getContext());
        mADContainer.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        container.addView(mADContainer);
        mSplash.showSplashAd(mADContainer);
        return true;
    }

    @Override
    public void setECPM(int ecpm) {
        //noop
    }

    @Override
    public int getECPM() {
        // Stays 0 unless bidding mode is on and an ad is loaded; otherwise it is the splash price
        // narrowed to int.
        int ecpm = 0;
        try {
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mSplash) {
                    ecpm = (int) mSplash.getPrice();
                }
            }
        } catch (Throwable ignore) {
        }

        return ecpm;
    }

    @Override
    public void setOnDownloadConfirmListener(Download.OnDownloadConfirmListener listener) {
        if (listener == null) {
            return;
        }
        // Only a loaded splash can take the listener; an earlier call is ignored and not
        // remembered.
        if (mSplash != null) {
            mSplash.setDownloadConfirmListener(new IDownloadConfirmListener() {
                public void onDownloadConfirm(Context context, IDownloadConfirmCallBack iDownloadConfirmCallBack) {
                    // Details are read at confirmation time. Without them, the listener gets an
                    // AppInfo with default fields.
                    DownloadApkInfo downloadApkInfo = mSplash.getDownloadApkInfo();
                    AppInfo appInfo = new AppInfo();
                    if (downloadApkInfo != null) {
                        appInfo.name = downloadApkInfo.appName;
                        appInfo.icon = downloadApkInfo.iconUrl;
                        appInfo.versionName = downloadApkInfo.versionName;
                        appInfo.developer = downloadApkInfo.authorName;
                        // android.icu.text.SimpleDateFormat requires API 24, so publishTime stays
                        // unset on older devices. apkPublishTime is read as epoch milliseconds.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            appInfo.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(downloadApkInfo.apkPublishTime));
                        }
                        appInfo.size = downloadApkInfo.fileSize;
                        appInfo.permissions = downloadApkInfo.permissions;
                        appInfo.privacyAgreementUrl = downloadApkInfo.privacyAgreementUrl;
                        appInfo.permissionsUrl = downloadApkInfo.permissionUrl;
                        appInfo.descriptionUrl = downloadApkInfo.functionDescUrl;
                    }

                    // confirm and cancel are forwarded to the network's callback unchanged.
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

    /**
     * No win notice is sent here; show sends one itself when the price is positive.
     */
    @Override
    public void biddingSuccess(Map<Integer, Object> result) {
    }

    @Override
    public void biddingFailed(Map<Integer, Object> result) {
        try {
            if (mOptions.optBoolean("bidding", false)) {
                if (null != mSplash) {
                    // Integers under keys 3 and 1 are required: key 3 chooses the reason through
                    // createLossReason and key 1 is the reported price. A null map, a missing key
                    // or another type throws, and the catch drops the notice.
                    int winner = (Integer)result.get(3);
                    int lossPrice = (Integer) result.get(1);
                    int reason = createLossReason(winner);
                    mSplash.sendLossNotification(lossPrice, reason);
                }
            }
        } catch (Throwable ignore) {
        }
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
        final FrameLayout adContainer = mADContainer;
        if (adContainer != null) {
            final ViewParent parent = adContainer.getParent();
            // Detaching the wrapper removes the rendered splash from the caller's layout.
            // mADContainer is then cleared, so a second destroy skips this step.
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mADContainer);
            }
            mADContainer = null;
        }
        if (mSplash != null) {
            mSplash.destroy();
            mSplash = null;
        }
        mContext = null;
    }
}
