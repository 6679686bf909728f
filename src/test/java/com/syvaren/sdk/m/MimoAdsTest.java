/*
 * Exercises the mimo-backed AdFactory under Robolectric against the stubbed SDK, one ad kind per
 * test. setUp builds an Activity with a FrameLayout, initializes SdkHelper with debug on, and
 * hands both to a fresh factory, so every load starts from that state. The stubbed SDK answers
 * loads only after Placeholder.LOAD_MS on a delayed task, so each test advances the main looper
 * with idle before checking a Recorder. Each test then drives clicks on the placeholder views and
 * compares the Recorder's status names or result strings.
 */
package com.syvaren.sdk.m;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.miui.zeus.mimo.sdk.MimoSdk;
import com.syvaren.sdk.AdFactory;
import com.syvaren.sdk.BannerAd;
import com.syvaren.sdk.InterstitialAd;
import com.syvaren.sdk.NativeAd;
import com.syvaren.sdk.NativeExpressAd;
import com.syvaren.sdk.Recorder;
import com.syvaren.sdk.RewardAd;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.client.ConfigHelper;
import com.syvaren.sdk.m.factory.SdkHelper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import standin.Placeholder;

@RunWith(RobolectricTestRunner.class)
public class MimoAdsTest {
    private Activity activity;
    private FrameLayout container;
    private AdFactory factory;

    @Before
    public void setUp() {
        // setup() moves the Activity to resumed, so its content view exists for the full-screen
        // ads that attach there.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // Debug is set before init, so the stub SDK logs each load under the tag mimo; the first
        // test relies on that.
        ConfigHelper.getInstance().setDebug(true);
        SdkHelper.init(activity, "app");
        factory = SdkHelper.createAdFactory();
        factory.setActivity(activity);
        factory.setADContainer(container);
    }

    private static JSONObject options(String posId) throws Exception {
        return new JSONObject().put("posId", posId);
    }

    /**
     * Advancing the paused main looper runs any task posted within ms, such as the stub's delayed
     * load answer and playback end.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Statuses render as their list's toString, for example "[PRESENTED, EXPOSED, CLICKED]", so an
     * assertion checks order and count together.
     */
    private static String names(Recorder<?> recorder) {
        return recorder.statuses.toString();
    }

    @Test
    public void initSetsTheSdkUpOnceWithTheConfiguredDebugFlag() throws Exception {
        assertTrue(MimoSdk.isInitSuccess());
        // Turning debug off and calling init again must not reset the SDK: the banner load below
        // still logs under mimo. The stub logs synchronously before its delay, so no idle is
        // needed.
        ConfigHelper.getInstance().setDebug(false);
        SdkHelper.init(activity, "app");
        factory.loadBannerAd(options("b1"), new Recorder<>());
        assertFalse(ShadowLog.getLogsForTag("mimo").isEmpty());
    }

    @Test
    public void nativeAdsLoadReadTheCreativeAndReportShowAndClick() throws Exception {
        Recorder<List<NativeAd>> loads = new Recorder<>();
        factory.loadNativeAds(options("n1"), loads);
        idle(Placeholder.LOAD_MS);
        assertEquals(1, loads.ad.size());
        NativeAd ad = loads.ad.get(0);
        assertEquals("Title n1", ad.getTitle());
        assertEquals("Description n1", ad.getDesc());
        assertEquals("https://ad.invalid/n1/icon.png", ad.getIcon());
        assertEquals("AD", ad.getMark());
        assertEquals(2, ad.getImages().size());
        assertEquals(ad.getImages().get(0), ad.getMainImage());
        assertEquals(1, ad.getAdType());
        assertEquals(3, ad.getMaterialType());

        Recorder<Object> statuses = new Recorder<>();
        ad.setOnStatusChangedListener(statuses);
        // applyContainer is expected to hand back the same container it was given.
        assertEquals(container, ad.applyContainer(container, new ArrayList<>(), null));
        container.performClick();
        assertEquals("[PRESENTED, EXPOSED, CLICKED]", names(statuses));
        // A null container must be rejected with IllegalArgumentException, not ignored.
        assertThrows(IllegalArgumentException.class, () -> ad.applyContainer(null, new ArrayList<>(), null));

        // After destroy, the stub has dropped its click listener, so the second click adds no
        // status (still 3) and the title reads as empty.
        ad.destroy();
        container.performClick();
        assertEquals("", ad.getTitle());
        assertEquals(3, statuses.statuses.size());
    }

    @Test
    public void nativeAdStyleAndTypeMapToMaterialAndAdType() throws Exception {
        List<NativeAd> ads = new ArrayList<>();
        // The stub's style is 211 + length % 5 and its type is 2 for even lengths, so lengths 1 to
        // 5 give styles 212, 213, 214, 215, 211.
        for (String posId : new String[] {"a", "ab", "abc", "abcd", "abcde"}) {
            Recorder<List<NativeAd>> loads = new Recorder<>();
            factory.loadNativeAds(options(posId), loads);
            idle(Placeholder.LOAD_MS);
            ads.addAll(loads.ad);
        }
        // Styles 212, 213, 214, 215, 211; even lengths are app ads.
        int[] materials = {2, 3, 4, 4, 2};
        for (int i = 0; i < ads.size(); i++) {
            assertEquals(materials[i], ads.get(i).getMaterialType());
            // The stub's type 1 becomes 0 and its app type 2 becomes 1; for example "ab" has
            // length 2, stub type 2, and so expects adType 1 at index 1.
            assertEquals(i % 2, ads.get(i).getAdType());
        }
    }

    @Test
    public void nativeExpressAdRendersIntoTheContainer() throws Exception {
        Recorder<NativeExpressAd> loads = new Recorder<>();
        // viewWidth and viewHeight are expected to reach the template's layout params; the stub
        // uses MATCH_PARENT and WRAP_CONTENT only when a size is 0 or less.
        factory.loadNativeExpressAd(options("t1").put("viewWidth", 300).put("viewHeight", 200), loads);
        idle(Placeholder.LOAD_MS);
        NativeExpressAd ad = loads.ad;
        ad.setOnStatusChangedListener(loads);
        ad.applyContainer(container, null);
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        assertEquals(300, view.getLayoutParams().width);
        assertEquals(200, view.getLayoutParams().height);
        view.performClick();
        // The placeholder's second child is expected to be its close control, which yields CLOSED
        // after the earlier click.
        view.getChildAt(1).performClick();
        assertEquals("[PRESENTED, EXPOSED, CLICKED, CLOSED]", names(loads));

        // Showing again and then destroying must leave the container with no children.
        ad.applyContainer(container, null);
        ad.destroy();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerShowsOnlyInAnActivityContainer() throws Exception {
        Recorder<BannerAd> loads = new Recorder<>();
        factory.loadBannerAd(options("b1"), loads);
        idle(Placeholder.LOAD_MS);
        // A container built on the application context instead of the Activity must make show
        // return false and add nothing.
        FrameLayout plain = new FrameLayout(activity.getApplicationContext());
        assertFalse(loads.ad.show(plain));
        assertEquals(0, plain.getChildCount());

        assertTrue(loads.ad.show(container));
        ViewGroup view = (ViewGroup) container.getChildAt(0);
        view.performClick();
        view.getChildAt(1).performClick();
        assertEquals("[PRESENTED, EXPOSED, CLICKED, CLOSED]", names(loads));
    }

    @Test
    public void rewardAdPlaysInTheFactoryActivityAndRewards() throws Exception {
        Recorder<RewardAd> loads = new Recorder<>();
        factory.loadRewardAd(options("r1"), loads);
        idle(Placeholder.LOAD_MS);
        assertTrue(loads.ad.show());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The full-screen placeholder is taken to be the last child added to the Activity's
        // content view.
        content.getChildAt(content.getChildCount() - 1).performClick();
        // Twice the play time lets the stub's playback-end task run, which yields VIDEO_COMPLETE,
        // REWARDS and CLOSED in that order.
        idle(2 * Placeholder.PLAY_MS);
        assertEquals("[PRESENTED, EXPOSED, VIDEO_START, CLICKED, VIDEO_COMPLETE, REWARDS, CLOSED]", names(loads));
    }

    @Test
    public void interstitialAdPlaysInTheFactoryActivity() throws Exception {
        Recorder<InterstitialAd> loads = new Recorder<>();
        factory.loadInterstitialAd(options("i1"), loads);
        idle(Placeholder.LOAD_MS);
        assertTrue(loads.ad.show());
        idle(2 * Placeholder.PLAY_MS);
        assertEquals("[PRESENTED, EXPOSED, VIDEO_START, VIDEO_COMPLETE, CLOSED]", names(loads));
    }

    @Test
    public void fullScreenAdsWithoutActivityLoadButDoNotShow() throws Exception {
        // Without an Activity, loads are still expected to succeed, and only show returns false.
        factory.setActivity(null);
        Recorder<RewardAd> reward = new Recorder<>();
        Recorder<InterstitialAd> interstitial = new Recorder<>();
        factory.loadRewardAd(options("r1"), reward);
        factory.loadInterstitialAd(options("i1"), interstitial);
        idle(Placeholder.LOAD_MS);
        assertFalse(reward.ad.show());
        assertFalse(interstitial.ad.show());
    }

    @Test
    public void splashAdLoadsAndShowsIntoTheFactoryContainer() throws Exception {
        Recorder<SplashAd> loads = new Recorder<>();
        factory.loadSplashAd(options("s1"), loads);
        idle(Placeholder.LOAD_MS);
        assertTrue(loads.ad.show(container));
        container.getChildAt(0).performClick();
        // The wait covers the stub splash's countdown; the earlier click does not dismiss it, and
        // the countdown then removes the view, leaving the container empty.
        idle(2 * Placeholder.PLAY_MS);
        assertEquals("[PRESENTED, EXPOSED, CLICKED, CLOSED]", names(loads));
        assertEquals(0, container.getChildCount());

        factory.setADContainer(null);
        Recorder<SplashAd> noContainer = new Recorder<>();
        factory.loadSplashAd(options("s1"), noContainer);
        // With no container the failure comes at once, before any idle, as code 1005.
        assertEquals("[1005 No adContainer is obtained !]", noContainer.results.toString());
    }

    @Test
    public void loadTimeoutFailsOnceAndDropsTheLateAnswer() throws Exception {
        Recorder<BannerAd> loads = new Recorder<>();
        // A timeout of half the stub's load time fires first; idling for twice the load time also
        // lets the late answer arrive, which must not add a second result.
        factory.loadBannerAd(options("b1").put("timeout", Placeholder.LOAD_MS / 2), loads);
        idle(Placeholder.LOAD_MS * 2);
        assertEquals(1, loads.results.size());
        assertTrue(loads.results.get(0).startsWith("1005 "));
    }

    @Test
    public void emptyPosIdFailsEveryKindWithTheNetworkError() throws Exception {
        Recorder<List<NativeAd>> nativeAds = new Recorder<>();
        Recorder<NativeExpressAd> express = new Recorder<>();
        Recorder<BannerAd> banner = new Recorder<>();
        Recorder<RewardAd> reward = new Recorder<>();
        Recorder<InterstitialAd> interstitial = new Recorder<>();
        Recorder<SplashAd> splash = new Recorder<>();
        factory.loadNativeAds(options(""), nativeAds);
        factory.loadNativeExpressAd(options(""), express);
        factory.loadBannerAd(options(""), banner);
        factory.loadRewardAd(options(""), reward);
        factory.loadInterstitialAd(options(""), interstitial);
        factory.loadSplashAd(options(""), splash);
        idle(Placeholder.LOAD_MS);
        for (Recorder<?> r : new Recorder<?>[] {nativeAds, express, banner, reward, interstitial, splash}) {
            // Every kind is expected to pass the stub's 100001 code and message through unchanged
            // as a single result.
            assertEquals("[100001 posId is empty]", r.results.toString());
        }
    }
}
