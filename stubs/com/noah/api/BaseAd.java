/*
 * Stand-in for what the noah ad SDK's ads share (an ad service, not rebuilt): the price read from
 * the system property noah.price at load time, win and loss notices written to the log (tag noah),
 * app details built from the posId, and clicks that first ask the download-confirm listener.
 */
package com.noah.api;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Collections;
import java.util.function.Consumer;

import standin.Placeholder;

abstract class BaseAd {
    /** The error a load gets for an empty posId. */
    static final int ERROR_NO_POS_ID = 2001;
    static final String TAG = "noah";

    final Context mContext;
    final String mPosId;
    private final double mPrice;
    private final DownloadApkInfo mApkInfo = new DownloadApkInfo();
    private IDownloadConfirmListener mDownloadConfirmListener;
    private boolean mDestroyed;

    BaseAd(Context context, String posId) {
        mContext = context;
        mPosId = posId;
        mPrice = Double.parseDouble(System.getProperty("noah.price", "0"));
        mApkInfo.appName = "App " + posId;
        mApkInfo.iconUrl = "https://ad.invalid/" + posId + "/app.png";
        mApkInfo.versionName = "1." + posId.length();
        mApkInfo.authorName = "Developer " + posId;
        mApkInfo.apkPublishTime = 1_700_000_000_000L + posId.length() * 86_400_000L;
        mApkInfo.fileSize = posId.length() * 1_048_576L;
        mApkInfo.permissions = Collections.singletonList("android.permission.INTERNET");
        mApkInfo.privacyAgreementUrl = "https://ad.invalid/" + posId + "/privacy";
        mApkInfo.permissionUrl = "https://ad.invalid/" + posId + "/permissions";
        mApkInfo.functionDescUrl = "https://ad.invalid/" + posId + "/description";
    }

    /** Answers a load: onLoaded for a posId, the error for an empty one. */
    static void load(Context context, String posId, Consumer<AdError> onError, Runnable onLoaded) {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }
        Placeholder.later(0, () -> {
            if (posId == null || posId.isEmpty()) {
                onError.accept(new AdError(ERROR_NO_POS_ID, "posId is empty"));
            } else {
                onLoaded.run();
            }
        });
    }

    public double getPrice() {
        return mPrice;
    }

    public void sendWinNotification(int price) {
        Log.i(TAG, "win " + mPosId + " price=" + price);
    }

    public void sendLossNotification(int price, int reason) {
        Log.i(TAG, "loss " + mPosId + " price=" + price + " reason=" + reason);
    }

    public DownloadApkInfo getDownloadApkInfo() {
        return mApkInfo;
    }

    public void setDownloadConfirmListener(IDownloadConfirmListener listener) {
        mDownloadConfirmListener = listener;
    }

    public boolean isValid() {
        return !mDestroyed;
    }

    public void destroy() {
        mDestroyed = true;
    }

    /** A click: the download-confirm listener, if set, is asked first; then onClicked runs. */
    void click(Runnable onClicked) {
        if (mDownloadConfirmListener != null) {
            mDownloadConfirmListener.onDownloadConfirm(mContext, new IDownloadConfirmCallBack() {
                @Override
                public void onConfirm() {
                    Log.i(TAG, "download " + mApkInfo.appName);
                    onDownloadStarted();
                }

                @Override
                public void onCancel() {
                    Log.i(TAG, "download cancelled " + mApkInfo.appName);
                }
            });
        }
        onClicked.run();
    }

    void onDownloadStarted() {
    }

    /** Plays the ad full-screen in the Activity it was loaded with. */
    void play(Runnable onStart, Runnable onClick, Runnable onEnd) {
        if (!(mContext instanceof Activity)) {
            Log.i(TAG, "no Activity to show " + mPosId + " in");
            return;
        }
        Placeholder.play((Activity) mContext, mPosId, () -> click(onClick), onEnd);
        onStart.run();
    }
}
