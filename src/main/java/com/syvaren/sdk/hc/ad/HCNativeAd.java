/*
 * Adapts a third-party native ad object to the SDK's NativeAd interface. The constructor caches
 * the ad's assets and registers two callbacks. One is a Callback and the other is a video-life
 * callback, and both send event names back into this object's invoke. invoke turns each name into
 * Status values passed to the registered OnStatusChangedListener through dispatchStatus. Asset
 * getters read the cached assets and fall back to empty or zero values. For a video view to be
 * bound and registered, applyMediaView has to run before applyContainer. destroy releases the
 * media view, the ad and the listener.
 */
package com.syvaren.sdk.hc.ad;

import android.content.Context;
import android.icu.text.SimpleDateFormat;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.noah.api.DownloadApkInfo;
import com.noah.api.IDownloadConfirmCallBack;
import com.noah.api.IDownloadConfirmListener;
import com.noah.api.MediaView;
import com.noah.api.delegate.IVideoLifeCallback;
import com.noah.common.Image;
import com.syvaren.sdk.AdViewProvider;
import com.syvaren.sdk.AppInfo;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.NativeAd;
import com.syvaren.sdk.OnStatusChangedListener;
import com.syvaren.sdk.Status;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Log;
import com.syvaren.sdk.function.Utils;
import com.syvaren.sdk.hc.Callback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extending IProxy lets this object be handed to Callback.newInstance, so SDK listener events land
 * in the invoke override below.
 */
public class HCNativeAd extends IProxy implements NativeAd {
    /**
     * Null when constructed with a null ad, which is why every asset getter checks it first.
     */
    private com.noah.api.NativeAd.NativeAssets mData;
    private com.noah.api.NativeAd mNativeAd;
    private OnStatusChangedListener mStatusChangedListener;
    /**
     * Read only for its "bidding" flag. If it is null, the read throws inside the try blocks of
     * biddingFailed and getECPM and is swallowed.
     */
    private final JSONObject mOptions;
    private MediaView mMediaView;
    /**
     * Kept so destroy can detach the same listener instance that bindMediaView added.
     */
    private ViewTreeObserver.OnGlobalLayoutListener mLayoutListener;

    public HCNativeAd(final com.noah.api.NativeAd nativeAd, final JSONObject options) {
        mOptions = options;
        mNativeAd = nativeAd;
        if (null != nativeAd) {
            mData = nativeAd.getAdAssets();
            // Listener events come back into invoke under the Callback name constants.
            mNativeAd.setAdListener(Callback.newInstance(this));
            // Video lifecycle events use the same name strings, so they go through the same switch
            // as listener events.
            mNativeAd.setVideoLifeCallBack(new IVideoLifeCallback() {

                @Override
                public void onVideoStart() {
                    invoke("onVideoStart");
                }

                @Override
                public void onVideoEnd() {
                    invoke("onVideoEnd");
                }

                @Override
                public void onVideoPause() {
                    invoke("onVideoPause");
                }

                @Override
                public void onVideoResume() {
                    invoke("onVideoResume");
                }

                @Override
                public void onProgress(long position, long duration) {
                }

                @Override
                public void onVideoError() {
                    invoke("onVideoError");
                }
            });
        }
    }

    @Override
    public void invoke(final String method, final Object... args) {
        // Every event is logged, including ones the switch ignores.
        Log.e("HC", "N -> " + method + ": " + Arrays.toString(args));

        // Names not listed here, such as onAdLoaded, onAdClosed and onAdEvent, do nothing beyond
        // the log line.
        switch (method) {
            case "onAdError":
                // The defaults stay in place if args is short or args[0] is not an Integer,
                // because the catch swallows the cast or index error. For example, args (1001,
                // "timeout") dispatches ERROR with 1001 and "timeout".
                String msg = "";
                int codeInt = 0;
                try {
                    codeInt = (Integer) args[0];
                    msg = "" + args[1];
                } catch (final Throwable ignored) {
                }
                dispatchStatus(mStatusChangedListener, Status.ERROR.apply(codeInt, msg));
                break;
            case "onAdShown":
                // A shown event dispatches two statuses, in order: PRESENTED, then EXPOSED.
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdClicked":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            case "onVideoStart":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_START);
                break;
            case "onVideoPause":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_PAUSE);
                break;
            case "onVideoResume":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_RESUME);
                break;
            case "onVideoEnd":
                dispatchStatus(mStatusChangedListener, Status.VIDEO_STOP);
                break;
            case "onDownloadStatusChanged":
                // The state is taken from index 1 because Callback sends (nativeAd, status).
                int state = 0;
                if (null != args && args.length > 0) {
                    state = (int) args[1];
                }
                dispatchStatus(mStatusChangedListener, Status.CHANGED.setVariable(state));
                break;
        }

    }

    @Override
    public int getAdType() {
        // Returns 1 for an app ad, and 0 otherwise or when there is no data.
        return null == mData ? 0 : mData.isAppAd() ? 1 : 0;
    }

    @Override
    public String getTitle() {
        return null == mData ? "" : mData.getTitle();
    }

    @Override
    public String getDesc() {
        return null == mData ? "" : mData.getDescription();
    }

    @Override
    public String getIcon() {
        return null != mData && null != mData.getIcon() ? mData.getIcon().getUrl() : "";
    }

    @Override
    public List<String> getImages() {
        // Returns null, not an empty list, when there is no data or no covers list. An empty
        // covers list gives an empty result.
        if (null != mData) {
            final List<Image> list = mData.getCovers();
            if (null != list) {
                final List<String> ret = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    ret.add(list.get(i).getUrl());
                }
                return ret;
            }
        }
        return null;
    }

    @Override
    public String getMainImage() {
        return null != mData && null != mData.getCover() ? mData.getCover().getUrl() : "";
    }

    @Override
    public int getMaterialType() {
        if (null == mData) {
            return 0;
        }

        // Maps the ad's create type to this interface's material type. For example, create type 5
        // returns 8, and any unlisted type returns 0.
        switch (mData.getCreateType()) {
            case 1:
                return 5;
            case 5:
                return 8;
            case 3:
                return 3;
            case 4:
                return 7;
            case 9:
                return 6;
            default:
                return 0;
        }
    }

    @Override
    public int getMaterialWidth() {
        // Width and height come from the single cover image, not from the covers list.
        return null != mData && null != mData.getCover() ? mData.getCover().getWidth() : 0;
    }

    @Override
    public int getMaterialHeight() {
        return null != mData && null != mData.getCover() ? mData.getCover().getHeight() : 0;
    }

    @Override
    public JSONObject getExtraData() {
        // Returns an empty object when there is no data, and null only when a put throws
        // JSONException.
        if (null == mData) {
            return new JSONObject();
        }
        try {
            final JSONObject ext = new JSONObject();
            ext.put("adSid", mData.getAdSid());
            ext.put("slotKey", mData.getSlotKey());
            ext.put("appScore", mData.getSource());
            ext.put("expiredTime", mData.getExpiredTime());
            return ext;
        } catch (final JSONException ignored) {
        }
        return null;
    }

    @Override
    public View applyContainer(ViewGroup container, List<View> creatives, FrameLayout.LayoutParams markParam) {
        // Throws even when there is no ad, so a null container always fails fast.
        if (null == container) {
            throw new IllegalArgumentException("NativeAd container is null");
        }
        if (null != mNativeAd) {
            // A positive price sends a win notification with the price truncated to int, and this
            // happens on every applyContainer call.
            if (mNativeAd.getPrice() > 0) {
                mNativeAd.sendWinNotification((int) mNativeAd.getPrice());
            }
            // This binds only if applyMediaView has already created a view. The view is then
            // appended to creatives, so the list must be non-null and mutable whenever a media
            // view exists.
            bindMediaView();
            if (null != mMediaView) {
                creatives.add(mMediaView);
            }

            // The container and creatives become the ad's interaction targets; both remaining
            // arguments are passed as null.
            mNativeAd.registerTargetForInteraction(container, creatives, null, null);
        }

        return container;
    }

    @Override
    public View applyContainer(final AdViewProvider provider) {
        if (null == provider || null == provider.container()) {
            throw new IllegalArgumentException("NativeAd container is null");
        }
        // Unpacks the provider into the three-argument form, which does all the work.
        return applyContainer(provider.container(), provider.creatives(), provider.markLayoutParams());
    }

    @Override
    public View applyMediaView(final Context context) {
        // Each call makes a new view and replaces the stored one; only the last one is bound by
        // applyContainer and released by destroy.
        mMediaView = new MediaView(context);
        mMediaView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        return mMediaView;
    }

    private void bindMediaView() {
        if (null == mMediaView || null == mNativeAd) {
            return;
        }
        mMediaView.setNativeAd(mNativeAd);
        // Once laid out, cap the media view height at the screen width
        mLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the height cap runs only on the first
                // layout pass.
                mMediaView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int mediaHeight = mMediaView.getMeasuredHeight();
                // For example, a screen width of 1080 and a measured height of 1500 set the height
                // to 1080, while a measured height of 900 is left unchanged.
                int squareHeight = Utils.getScreenWidth();
                if (mediaHeight > squareHeight) {
                    ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
                    layoutParams.height = squareHeight;
                    mMediaView.setLayoutParams(layoutParams);
                }
            }
        };
        mMediaView.getViewTreeObserver().addOnGlobalLayoutListener(mLayoutListener);
    }

    @Override
    public void startVideo() {
        if (null != mNativeAd) {
            mNativeAd.startVideo();
        }
    }

    @Override
    public void pauseVideo() {
        if (null != mNativeAd) {
            mNativeAd.pauseVideo();
        }
    }

    @Override
    public void resumeVideo() {
        if (null != mNativeAd) {
            // Resume is carried out by the ad's replayVideo.
            mNativeAd.replayVideo();
        }
    }

    @Override
    public void stopVideo() {
        //无此功能
    }

    @Override
    public int getVideoCurrentPosition() {
        //无此功能
        return 0;
    }

    @Override
    public int getVideoDuration() {
        //无此功能
        return 0;
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (null != mNativeAd) {
            mNativeAd.setVideoMute(mute);
        }
    }

    @Override
    public AppInfo getAppInfo() {
        // Returns null when there is no ad or no download info; otherwise copies the download
        // fields into a new AppInfo.
        if (null != mNativeAd) {
            final DownloadApkInfo info = mNativeAd.getDownloadApkInfo();
            final AppInfo appInfo = new AppInfo();
            if (null != info) {
                appInfo.name = info.appName;
                appInfo.icon = info.iconUrl;
                appInfo.versionName = info.versionName;
                appInfo.developer = info.authorName;
                // android.icu's SimpleDateFormat exists only from API 24 (N), so on older devices
                // publishTime stays unset. apkPublishTime is read by Date as milliseconds since
                // the epoch.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    appInfo.publishTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(info.apkPublishTime));
                }
                appInfo.size = info.fileSize;

                appInfo.permissions = info.permissions;
                appInfo.privacyAgreementUrl = info.privacyAgreementUrl;
                appInfo.permissionsUrl = info.permissionUrl;
                appInfo.descriptionUrl = info.functionDescUrl;
                return appInfo;
            }

        }
        return null;
    }

    @Override
    public void pauseDownload() {
        //无此功能
    }

    @Override
    public void resumeDownload() {
        //无此功能
    }

    @Override
    public void setOnDownloadConfirmListener(final Download.OnDownloadConfirmListener l) {
        if (null == l || null == mNativeAd) {
            return;
        }
        // The SDK's confirm request is bridged to the caller's listener. App info is built when
        // the request arrives, and the caller's confirm or cancel is forwarded to the SDK
        // callback. With a null listener or no ad, nothing is installed.
        mNativeAd.setDownloadConfirmListener(new IDownloadConfirmListener() {
            @Override
            public void onDownloadConfirm(final Context context, final IDownloadConfirmCallBack callBack) {
                l.onDownloadConfirm(context, getAppInfo(), new Download.DownloadConfirmCallBack() {
                    @Override
                    public void confirm() {
                        callBack.onConfirm();
                    }

                    @Override
                    public void cancel() {
                        callBack.onCancel();
                    }
                });
            }
        });
    }

    @Override
    public void setOnStatusChangedListener(final OnStatusChangedListener l) {
        // Replaces any earlier listener; destroy sets it back to null.
        mStatusChangedListener = l;
    }

    /**
     * Ignored; getECPM reads the price from the ad itself.
     */
    @Override
    public void setECPM(final int ecpm) {
    }

    @Override
    public void biddingFailed(final Map<Integer, Object> result) {
        try {
            // The result map carries the winner under key 3 and the ecpm under key 1, both cast to
            // int. A missing key or a wrong type throws and is swallowed, so no loss notice is
            // sent. For example, {1: 500, 3: 1} sends (500, 1).
            if (mOptions.optBoolean("bidding", false) && null != mNativeAd) {
                int winner = (int) result.get(3);
                int ecpm = (int) result.get(1);
                mNativeAd.sendLossNotification(ecpm, createLossReason(winner));
            }
        } catch (final Throwable ignored) {
        }
    }

    @Override
    public void biddingSuccess(final Map<Integer, Object> result) {
        //无此方法
    }

    @Override
    public int getECPM() {
        int price = 0;
        try {
            // The price is truncated to int, and the result stays 0 when bidding is off, there is
            // no ad, or anything throws.
            if (mOptions.optBoolean("bidding", false) && null != mNativeAd) {
                price = (int) mNativeAd.getPrice();
            }
        } catch (final Throwable ignored) {
        }
        return price;
    }

    @Override
    public int getAdvertiserType() {
        // A fixed value, independent of the ad.
        return 10;
    }

    @Override
    public String getMark() {
        //无此功能
        return "";
    }

    @Override
    public void destroy() {
        // The media view is destroyed, detached from its layout listener and removed from its
        // parent before the ad itself is destroyed. mData is not cleared, so asset getters still
        // answer after destroy.
        if (null != mMediaView) {
            mMediaView.destroy();
            mMediaView.getViewTreeObserver().removeOnGlobalLayoutListener(mLayoutListener);
            final ViewParent parent = mMediaView.getParent();
            if (parent instanceof ViewGroup) {
                ((ViewGroup) parent).removeView(mMediaView);
            }
            mMediaView = null;
        }
        if (null != mNativeAd) {
            mNativeAd.destroy();
            mNativeAd = null;
        }
        mStatusChangedListener = null;
    }

    private int createLossReason(final int winner) {
        // Reason 1 when the winner is 1, otherwise 5.
        int reason = 5;
        if (winner == 1) {
            reason = 1;
        }

        return reason;
    }
}
