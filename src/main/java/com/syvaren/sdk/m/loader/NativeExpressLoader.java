/*
 * Loads a template-rendered ad through the SDK TemplateAd, sized from the options, and renders it
 * into a caller container. load builds ADParams from posId, viewWidth and viewHeight. After
 * onLoaded, the caller passes a container to applyContainer, which calls showAd and remembers the
 * container. invoke reports the load outcome to the load listener and later reports show, click,
 * dismiss and render failure as statuses. destroy releases the TemplateAd and empties the
 * remembered container.
 */
package com.syvaren.sdk.m.loader;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.ADParams;
import com.miui.zeus.mimo.sdk.TemplateAd;
import com.syvaren.sdk.E;
import com.syvaren.sdk.NativeExpressAd;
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
 * MI 模板渲染广告
 */
public class NativeExpressLoader extends IProxy implements NativeExpressAd {

    private final JSONObject mOptions;
    private OnLoadListener<NativeExpressAd> mLoadListener;
    private TemplateAd mTemplateAd;
    /**
     * The container of the last applyContainer call that reached showAd; destroy removes its child
     * views.
     */
    private ViewGroup mADContainer;
    private OnStatusChangedListener mStatusChangedListener;

    /**
     * Unlike the banner and interstitial loaders, the load listener is not also registered for
     * statuses, so setOnStatusChangedListener must be called separately.
     */
    public NativeExpressLoader(JSONObject options, OnLoadListener<NativeExpressAd> listener) {
        this.mOptions = options;
        this.mLoadListener = listener;
    }

    public void load() {
        try {
            String posId = mOptions.optString("posId");
            // Missing sizes default to 0, so options holding only posId give setAdSize(0, 0).
            int width = mOptions.optInt("viewWidth", 0);
            int height = mOptions.optInt("viewHeight", 0);

            ADParams templateAdParams = new ADParams.Builder()
                    .setUpId(posId)
                    .setAdSize(width, height)
                    .build();

            // Created once and reused on repeat loads.
            if (mTemplateAd == null) {
                mTemplateAd = new TemplateAd();
            }
            Log.e("XM", "NE -> start-load");
            mTemplateAd.loadAd(templateAdParams, Callback.newInstance(this));
        } catch (Throwable t) {
            // Any throwable is reported as an E with code 1005, and the listener is then dropped.
            callLoadThrowable(mLoadListener, new E(1005, t));
            mLoadListener = null;
        }
    }

    @Override
    public void invoke(String methodName, Object... args) {
        Log.e("XM", "NE -> " + methodName + ": " + Arrays.toString(args));
        switch (methodName) {
            case "onAdLoaded":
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
                        // Concatenation turns a null message into "null"; onRenderFail below casts
                        // instead, so a non-String message there leaves msg as "".
                        msg = args[1] + "";
                    } catch (Throwable ignored) {}
                    mLoadListener.onLoadFailed(code, msg);
                    mLoadListener = null;
                    mADContainer = null;
                }
                break;
            case "onAdShow":
                // PRESENTED then EXPOSED, in that order, for one show event.
                dispatchStatus(mStatusChangedListener, Status.PRESENTED, Status.EXPOSED);
                break;
            case "onAdClick":
                dispatchStatus(mStatusChangedListener, Status.CLICKED);
                break;
            case "onAdDismiss":
                dispatchStatus(mStatusChangedListener, Status.CLOSED);
                break;
            case "onRenderFail":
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
    public View applyContainer(ViewGroup container, FrameLayout.LayoutParams markLayoutParams) {
        // Every path returns the argument as given, null included; whether showAd ran shows only
        // in the log.
        if (container == null) {
            Log.e("XM", "NE -> show: container is null");
            return container;
        }

        if (mTemplateAd == null) {
            Log.e("XM", "NE -> show: Please call after load");
            return container;
        }
        // Stored before showAd so destroy can clear whatever the SDK adds to the container.
        mADContainer = container;
        mTemplateAd.showAd(container, Callback.newInstance(this));
        return container;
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
    public void biddingSuccess(Map<Integer, Object> result) {
        // Compatible processing
    }

    @Override
    public void biddingFailed(Map<Integer, Object> info) {
        // Compatible processing
    }

    @Override
    public int getAdvertiserType() {
        // Fixed value for every ad of this class.
        return 8;
    }

    @Override
    public void setOnStatusChangedListener(OnStatusChangedListener listener) {
        mStatusChangedListener = listener;
    }

    @Override
    public void startVideo() {
        // Compatible processing
    }

    @Override
    public void pauseVideo() {
        // Compatible processing
    }

    @Override
    public void resumeVideo() {
        // Compatible processing
    }

    @Override
    public JSONObject getExtraData() {
        return null;
    }

    @Override
    public void destroy() {
        // TemplateAd is destroyed before its container is emptied; a second destroy finds both
        // fields null and does nothing.
        if (mTemplateAd != null) {
            mTemplateAd.destroy();
            mTemplateAd = null;
        }
        if (mADContainer != null) {
            mADContainer.removeAllViews();
            mADContainer = null;
        }
    }
}
