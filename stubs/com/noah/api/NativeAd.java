/*
 * Stand-in for the noah ad SDK's native ad (an ad service, not rebuilt): its assets are built from
 * the posId (the creative type cycles with the posId's length, even lengths give app ads), it
 * listens for clicks on the registered views, plays its video on the main looper, and expires
 * thirty minutes after its load.
 */
package com.noah.api;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.noah.api.delegate.IVideoLifeCallback;
import com.noah.common.Image;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.Placeholder;

public class NativeAd extends BaseAd {
    /** The error a registration gets once the ad has expired. */
    static final int ERROR_EXPIRED = 2002;
    /** The download status once a download is confirmed. */
    static final int DOWNLOAD_STARTED = 1;
    private static final int[] CREATE_TYPES = {1, 3, 4, 5, 9, 2};

    public interface AdListener {
        void onAdError(AdError adError);

        void onAdLoaded(List<NativeAd> list);

        void onAdShown(NativeAd nativeAd);

        void onAdClosed(NativeAd nativeAd);

        void onAdClicked(NativeAd nativeAd);

        void onDownloadStatusChanged(NativeAd nativeAd, int status);

        void onAdEvent(NativeAd nativeAd, int type, Object arg);
    }

    public class NativeAssets {
        public boolean isAppAd() {
            return mPosId.length() % 2 == 0;
        }

        public String getTitle() {
            return "Title " + mPosId;
        }

        public String getDescription() {
            return "Description " + mPosId;
        }

        public Image getIcon() {
            return new Image("https://ad.invalid/" + mPosId + "/icon.png", 128, 128);
        }

        public List<Image> getCovers() {
            return Arrays.asList(getCover(), new Image("https://ad.invalid/" + mPosId + "/cover2.jpg", 1280, 720));
        }

        public Image getCover() {
            return new Image("https://ad.invalid/" + mPosId + "/cover1.jpg", 1280, 720);
        }

        public int getCreateType() {
            return CREATE_TYPES[mPosId.length() % CREATE_TYPES.length];
        }

        public String getAdSid() {
            return "sid-" + mPosId;
        }

        public String getSlotKey() {
            return mPosId;
        }

        public String getSource() {
            return "noah";
        }

        public long getExpiredTime() {
            return mExpiredTime;
        }
    }

    private final NativeAssets mAssets = new NativeAssets();
    private final long mExpiredTime = SystemClock.elapsedRealtime() + 30 * 60 * 1000L;
    private AdListener mListener;
    private IVideoLifeCallback mVideoLifeCallback;
    private int mPlay;

    private NativeAd(Context context, String posId, AdListener listener) {
        super(context, posId);
        mListener = listener;
    }

    public static void getAd(Context context, String posId, AdListener listener) {
        load(context, posId, listener::onAdError,
                () -> listener.onAdLoaded(Collections.singletonList(new NativeAd(context, posId, listener))));
    }

    public NativeAssets getAdAssets() {
        return mAssets;
    }

    public void setAdListener(AdListener listener) {
        mListener = listener;
    }

    public void setVideoLifeCallBack(IVideoLifeCallback callback) {
        mVideoLifeCallback = callback;
    }

    /** The stand-in takes no close view and no extra. */
    public void registerTargetForInteraction(ViewGroup container, List<View> clickViews, View closeView, Object extra) {
        if (SystemClock.elapsedRealtime() > mExpiredTime) {
            mListener.onAdError(new AdError(ERROR_EXPIRED, "ad expired"));
            return;
        }
        container.setOnClickListener(v -> click(() -> mListener.onAdClicked(this)));
        for (View view : clickViews) {
            view.setOnClickListener(v -> click(() -> mListener.onAdClicked(this)));
        }
        mListener.onAdShown(this);
    }

    @Override
    void onDownloadStarted() {
        mListener.onDownloadStatusChanged(this, DOWNLOAD_STARTED);
    }

    public void startVideo() {
        mVideoLifeCallback.onVideoStart();
        playToEnd();
    }

    public void pauseVideo() {
        mPlay++;
        mVideoLifeCallback.onVideoPause();
    }

    public void replayVideo() {
        mVideoLifeCallback.onVideoResume();
        playToEnd();
    }

    public void setVideoMute(boolean mute) {
        android.util.Log.i(TAG, "mute " + mPosId + " " + mute);
    }

    /** The video ends after PLAY_MS, unless it is paused or played again before. */
    private void playToEnd() {
        final int play = ++mPlay;
        Placeholder.later(Placeholder.PLAY_MS, () -> {
            if (play == mPlay) {
                mVideoLifeCallback.onVideoEnd();
            }
        });
    }
}
