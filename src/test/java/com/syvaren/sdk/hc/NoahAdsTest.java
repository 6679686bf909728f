/*
 * Drives the loaders and the native ad wrapper through Robolectric: each test loads an ad, runs
 * the main looper so posted callbacks arrive, then checks what reached a Recorder and what the ad
 * network logged under the tag "noah". The bidding price comes from the system property
 * "noah.price", which tearDown clears so a price set by one test does not reach the next.
 * Playback-driven events need the looper run for twice Placeholder.PLAY_MS before the final
 * statuses are in. Bidding mode comes from the options that options() builds.
 */
package com.syvaren.sdk.hc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.noah.api.NativeAd;
import com.syvaren.sdk.Ad;
import com.syvaren.sdk.AppInfo;
import com.syvaren.sdk.Download;
import com.syvaren.sdk.InterstitialAd;
import com.syvaren.sdk.Recorder;
import com.syvaren.sdk.RewardAd;
import com.syvaren.sdk.SplashAd;
import com.syvaren.sdk.function.IProxy;
import com.syvaren.sdk.function.Utils;
import com.syvaren.sdk.hc.ad.HCNativeAd;
import com.syvaren.sdk.hc.loader.InterstitialLoader;
import com.syvaren.sdk.hc.loader.RewardLoader;
import com.syvaren.sdk.hc.loader.SplashLoader;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

import standin.Placeholder;

@RunWith(RobolectricTestRunner.class)
public class NoahAdsTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        // setup() drives the activity through to resumed and visible, so full-screen ads can add
        // their views to its content.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Not attached to the activity; a test that needs layout attaches it itself.
        container = new FrameLayout(activity);
    }

    @After
    public void tearDown() {
        System.clearProperty("noah.price");
    }

    private static JSONObject options(String posId, boolean bidding) throws Exception {
        return new JSONObject().put("posId", posId).put("bidding", bidding);
    }

    /**
     * idleFor advances the main looper's clock by ms and runs each task that falls due, so idle(0)
     * runs only tasks already due.
     */
    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Messages under the tag "noah", in the order they were written.
     */
    private static List<String> noahLogs() {
        List<String> logs = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("noah")) {
            logs.add(item.msg);
        }
        return logs;
    }

    /**
     * Takes the content's last child as the view of the most recently shown full-screen ad.
     */
    private View fullScreenView() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        return content.getChildAt(content.getChildCount() - 1);
    }

    /**
     * Key 3 holds the winner and key 1 the price, as biddingFailed reads them.
     */
    private static Map<Integer, Object> result(Integer winner, int price) {
        Map<Integer, Object> map = new HashMap<>();
        map.put(3, winner);
        map.put(1, price);
        return map;
    }

    /** Loss notices go out only in bidding mode, with reason 1 for winner 1 and 5 otherwise. */
    private static void assertBidding(Ad bidding, Ad plain, String posId) {
        // The bidding ad reports the property price while the plain one reports 0, so callers must
        // set noah.price to 300 first.
        assertEquals(300, bidding.getECPM());
        assertEquals(0, plain.getECPM());
        bidding.biddingFailed(result(1, 200));
        bidding.biddingFailed(result(2, 250));
        // A null winner sends no notice and the plain ad's loss is dropped, so only the first two
        // calls appear in the expected log.
        bidding.biddingFailed(result(null, 260));
        plain.biddingFailed(result(1, 270));
        assertEquals("[loss " + posId + " price=200 reason=1, loss " + posId + " price=250 reason=5]",
                noahLogs().toString());
    }

    /**
     * Every expected value is derived from posId; for "r12" the size is 3 × 1,048,576 = 3,145,728
     * bytes and the publish time is three days after the base instant, formatted in the default
     * time zone.
     */
    private static void assertAppInfo(AppInfo info, String posId) {
        assertEquals("App " + posId, info.name);
        assertEquals("Developer " + posId, info.developer);
        assertEquals(posId.length() * 1_048_576L, info.size);
        assertEquals("https://ad.invalid/" + posId + "/permissions", info.permissionsUrl);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
                .format(new Date(1_700_000_000_000L + posId.length() * 86_400_000L)), info.publishTime);
    }

    /**
     * Running the looper once after the call puts results posted to the main looper in place
     * before the caller asserts.
     */
    private static void load(Runnable load) {
        load.run();
        idle(0);
    }

    private List<NativeAd> loadNative(String posId) {
        final List<NativeAd> ads = new ArrayList<>();
        // Loads through the network's own NativeAd API and keeps only the list from the
        // M_onAdLoaded event; if none arrives, a caller's get(0) throws.
        NativeAd.getAd(activity, posId, Callback.newInstance(new IProxy() {
            @Override
            public void invoke(String method, Object... args) {
                if (method.equals(Callback.M_onAdLoaded)) {
                    ads.addAll((List<NativeAd>) args[0]);
                }
            }
        }));
        idle(0);
        return ads;
    }

    @Test
    public void interstitialLoadsAndShowsOnTheMainLooper() throws Exception {
        Recorder<InterstitialAd> loads = new Recorder<>();
        InterstitialLoader loader = new InterstitialLoader(activity, options("i1", false), loads);
        // The loader hands itself to the listener as the loaded ad.
        load(loader::load);
        assertSame(loader, loads.ad);
        assertTrue(loader.show());
        // Nothing arrives during show itself; the statuses appear only once the looper runs.
        assertTrue(loads.statuses.isEmpty());
        // Twice PLAY_MS lets playback reach its end and close without any input.
        idle(2 * Placeholder.PLAY_MS);
        assertEquals("[PRESENTED, EXPOSED, VIDEO_START, VIDEO_COMPLETE, CLOSED]", loads.statuses.toString());
        loader.destroy();
        // Once destroyed, the loader refuses to show again.
        assertFalse(loader.show());
    }

    @Test
    public void interstitialBidsAndSendsWinNotices() throws Exception {
        System.setProperty("noah.price", "300");
        Recorder<InterstitialAd> bidding = new Recorder<>();
        InterstitialLoader loader = new InterstitialLoader(activity, options("i1", true), bidding);
        InterstitialLoader plain = new InterstitialLoader(activity, options("i2", false), new Recorder<>());
        load(loader::load);
        load(plain::load);
        assertBidding(loader, plain, "i1");
        loader.show();
        idle(0);
        // By the end exactly one win notice, for the bidding ad, follows the two losses, and the
        // plain ad's biddingSuccess adds none.
        loader.biddingSuccess(new HashMap<>());
        plain.biddingSuccess(new HashMap<>());
        assertEquals("win i1 price=300", noahLogs().get(2));
        assertEquals(3, noahLogs().size());
    }

    @Test
    public void downloadConfirmGetsAppInfoAndAnswersTheAd() throws Exception {
        List<AppInfo> infos = new ArrayList<>();
        // A one-element array lets the lambda read a flag that the test flips between clicks.
        boolean[] confirm = {true};
        Download.OnDownloadConfirmListener listener = (context, info, callBack) -> {
            infos.add(info);
            if (confirm[0]) {
                callBack.confirm();
            } else {
                callBack.cancel();
            }
        };
        Recorder<InterstitialAd> interstitial = new Recorder<>();
        InterstitialLoader loader = new InterstitialLoader(activity, options("i1", false), interstitial);
        Recorder<RewardAd> reward = new Recorder<>();
        // "r12" is one character longer than "i1", so size and publish time differ and
        // assertAppInfo tells the two apps apart.
        RewardLoader rewardLoader = new RewardLoader(activity, options("r12", false), reward);
        load(loader::load);
        load(rewardLoader::load);
        loader.setOnDownloadConfirmListener(listener);
        rewardLoader.setOnDownloadConfirmListener(listener);
        loader.show();
        idle(0);
        // Each click on the shown ad asks the listener; the first confirms and logs a download,
        // the second cancels.
        fullScreenView().performClick();
        confirm[0] = false;
        fullScreenView().performClick();
        // The reward view goes on top, so fullScreenView now returns it.
        rewardLoader.show();
        idle(0);
        fullScreenView().performClick();
        assertAppInfo(infos.get(0), "i1");
        // infos.get(1) is the second i1 prompt, so index 2 belongs to the reward ad.
        assertAppInfo(infos.get(2), "r12");
        assertEquals("[download App i1, download cancelled App i1, download cancelled App r12]", noahLogs().toString());
    }

    @Test
    public void loadErrorsReachTheListenerOnceAs1005() throws Exception {
        Recorder<InterstitialAd> noContext = new Recorder<>();
        load(new InterstitialLoader(null, options("i1", false), noContext)::load);
        Recorder<RewardAd> noRewardContext = new Recorder<>();
        load(new RewardLoader(null, options("r1", false), noRewardContext)::load);
        Recorder<SplashAd> noSplashContext = new Recorder<>();
        load(new SplashLoader(null, options("s1", false), noSplashContext)::load);
        // Each failure arrives exactly once with code 1005; only the message differs, and the
        // interstitial words it its own way.
        assertEquals("[1005 No activity is obtained !]", noContext.results.toString());
        assertEquals("[1005 context is null]", noRewardContext.results.toString());
        assertEquals("[1005 context is null]", noSplashContext.results.toString());

        Recorder<InterstitialAd> error = new Recorder<>();
        // An empty posId makes the network fail; its code 2001 shows up in the message while the
        // listener still gets 1005.
        load(new InterstitialLoader(activity, options("", false), error)::load);
        Recorder<RewardAd> rewardError = new Recorder<>();
        load(new RewardLoader(activity, options("", false), rewardError)::load);
        Recorder<SplashAd> splashError = new Recorder<>();
        load(new SplashLoader(activity, options("", false), splashError)::load);
        assertEquals("[1005 加载错误: 2001]", error.results.toString());
        assertEquals("[1005 加载错误: 2001]", rewardError.results.toString());
        assertEquals("[1005 加载错误: 2001]", splashError.results.toString());
    }

    @Test
    public void showBeforeLoadReturnsFalse() throws Exception {
        // A null listener is accepted at construction; show before any load returns false.
        assertFalse(new InterstitialLoader(activity, options("i1", false), null).show());
        assertFalse(new RewardLoader(activity, options("r1", false), null).show());
        assertFalse(new SplashLoader(activity, options("s1", false), null).show(container));
        Recorder<SplashAd> loads = new Recorder<>();
        SplashLoader splash = new SplashLoader(activity, options("s1", false), loads);
        load(splash::load);
        // Even a loaded splash returns false for a null container and adds nothing to the real
        // one.
        assertFalse(splash.show(null));
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void rewardPlaysAndRewards() throws Exception {
        Recorder<RewardAd> loads = new Recorder<>();
        RewardLoader loader = new RewardLoader(activity, options("r1", false), loads);
        load(loader::load);
        assertTrue(loader.show());
        idle(0);
        // The click lands during playback, so CLICKED falls between VIDEO_START and
        // VIDEO_COMPLETE; REWARDS follows completion and precedes CLOSED.
        fullScreenView().performClick();
        idle(2 * Placeholder.PLAY_MS);
        assertEquals("[PRESENTED, EXPOSED, VIDEO_START, CLICKED, VIDEO_COMPLETE, REWARDS, CLOSED]",
                loads.statuses.toString());
        loader.destroy();
        assertFalse(loader.show());
    }

    @Test
    public void rewardBidsWithLossNoticesOnly() throws Exception {
        System.setProperty("noah.price", "300");
        Recorder<RewardAd> loads = new Recorder<>();
        RewardLoader loader = new RewardLoader(activity, options("r1", true), loads);
        RewardLoader plain = new RewardLoader(activity, options("r2", false), new Recorder<>());
        load(loader::load);
        load(plain::load);
        // biddingSuccess on a reward ad logs nothing, since assertBidding expects the two losses
        // alone.
        loader.biddingSuccess(new HashMap<>());
        assertBidding(loader, plain, "r1");
    }

    @Test
    public void splashShowsInAWrapperAndClosesOnSkipOrTimeOver() throws Exception {
        System.setProperty("noah.price", "300");
        Recorder<SplashAd> loads = new Recorder<>();
        SplashLoader splash = new SplashLoader(activity, options("s1", false), loads);
        load(splash::load);
        // The win notice is logged during show itself, with no looper run and no bidding mode.
        assertTrue(splash.show(container));
        assertEquals("[win s1 price=300]", noahLogs().toString());
        assertEquals(1, container.getChildCount());
        // The ad sits inside a wrapper that fills the container's height.
        ViewGroup wrapper = (ViewGroup) container.getChildAt(0);
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, wrapper.getLayoutParams().height);
        ViewGroup ad = (ViewGroup) wrapper.getChildAt(0);
        // Clicking the ad gives CLICKED; its second child acts as the skip control and closes it.
        ad.performClick();
        ad.getChildAt(1).performClick();
        idle(2 * Placeholder.PLAY_MS);
        // Time still runs after the skip, yet only one CLOSED appears.
        assertEquals("[PRESENTED, EXPOSED, CLICKED, CLOSED]", loads.statuses.toString());
        splash.destroy();
        // destroy takes the wrapper back out of the container.
        assertEquals(0, container.getChildCount());

        Recorder<SplashAd> timed = new Recorder<>();
        SplashLoader timeOver = new SplashLoader(activity, options("s2", false), timed);
        load(timeOver::load);
        timeOver.show(container);
        idle(2 * Placeholder.PLAY_MS);
        // With no clicks the ad closes when its time runs out; the container is reused after the
        // first ad's destroy emptied it.
        assertEquals("[PRESENTED, EXPOSED, CLOSED]", timed.statuses.toString());
    }

    @Test
    public void splashBidsWithLossNotices() throws Exception {
        System.setProperty("noah.price", "300");
        Recorder<SplashAd> loads = new Recorder<>();
        SplashLoader splash = new SplashLoader(activity, options("s1", true), loads);
        // Both loaders share one recorder, since only their notices are checked.
        SplashLoader plain = new SplashLoader(activity, options("s2", false), loads);
        load(splash::load);
        load(plain::load);
        // As with rewards, biddingSuccess before show adds no log line.
        splash.biddingSuccess(new HashMap<>());
        assertBidding(splash, plain, "s1");
    }

    @Test
    public void nativeAdReadsAssetsBindsAndReportsEvents() throws Exception {
        // HCNativeAd wraps the first ad the network returns for n1.
        HCNativeAd ad = new HCNativeAd(loadNative("n1").get(0), options("n1", false));
        assertEquals("Title n1", ad.getTitle());
        assertEquals("Description n1", ad.getDesc());
        assertEquals("https://ad.invalid/n1/icon.png", ad.getIcon());
        assertEquals("[https://ad.invalid/n1/cover1.jpg, https://ad.invalid/n1/cover2.jpg]", ad.getImages().toString());
        // The main image is the first entry of getImages.
        assertEquals("https://ad.invalid/n1/cover1.jpg", ad.getMainImage());
        assertEquals(1280, ad.getMaterialWidth());
        assertEquals(720, ad.getMaterialHeight());
        assertEquals(1, ad.getAdType());
        assertEquals("sid-n1", ad.getExtraData().getString("adSid"));
        assertEquals("n1", ad.getExtraData().getString("slotKey"));
        // A wrapper with no network ad still answers getExtraData, with an empty object.
        assertEquals(0, new HCNativeAd(null, options("n1", false)).getExtraData().length());
        assertAppInfo(ad.getAppInfo(), "n1");

        Recorder<Object> statuses = new Recorder<>();
        ad.setOnStatusChangedListener(statuses);
        ad.setOnDownloadConfirmListener((context, info, callBack) -> callBack.confirm());
        View media = ad.applyMediaView(activity);
        List<View> creatives = new ArrayList<>();
        // applyContainer fills the caller's creatives list, here with the media view as the one
        // clickable view.
        ad.applyContainer(container, creatives, null);
        assertEquals(1, creatives.size());
        assertSame(media, creatives.get(0));
        media.performClick();
        ad.startVideo();
        ad.pauseVideo();
        ad.resumeVideo();
        idle(2 * Placeholder.PLAY_MS);
        // PRESENTED, EXPOSED and CHANGED come before CLICKED in the list, the CHANGED status
        // carries variable 1, and playback ends in VIDEO_STOP rather than VIDEO_COMPLETE.
        assertEquals("[PRESENTED, EXPOSED, CHANGED, CLICKED, VIDEO_START, VIDEO_PAUSE, VIDEO_RESUME, VIDEO_STOP]",
                statuses.statuses.toString());
        assertEquals(1, statuses.statuses.get(2).variable);
        // A null container is rejected with IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> ad.applyContainer(null, creatives, null));

        container.addView(media);
        ad.destroy();
        // destroy detaches the media view from the parent it was given.
        assertNull(media.getParent());
    }

    @Test
    public void nativeCreateTypeMapsToMaterialType() {
        // Create types 3, 4, 5, 9, 2 and 1 by posId length.
        int[] materials = {3, 7, 8, 6, 0, 5};
        String posId = "";
        // Each pass adds one "x", so posId lengths 1 to 6 select the create types in order; for
        // example "xxxx" gives create type 9 and material type 6.
        for (int material : materials) {
            posId += "x";
            assertEquals(material, new HCNativeAd(loadNative(posId).get(0), new JSONObject()).getMaterialType());
        }
    }

    @Test
    public void nativeMediaViewIsCappedToTheScreenWidth() throws Exception {
        // Attaching the container to the activity gives it a real layout pass.
        activity.setContentView(container);
        // An n2 ad is bound and destroyed first; only the n1 media view is measured below.
        HCNativeAd dropped = new HCNativeAd(loadNative("n2").get(0), options("n2", false));
        container.addView(dropped.applyMediaView(activity));
        dropped.applyContainer(container, new ArrayList<>(), null);
        dropped.destroy();
        HCNativeAd ad = new HCNativeAd(loadNative("n1").get(0), options("n1", false));
        View media = ad.applyMediaView(activity);
        container.addView(media);
        ad.applyContainer(container, new ArrayList<>(), null);
        // 100 ms of looper time lets layout and any posted size change run.
        idle(100);
        // The container is taller than the screen width, so a media height equal to that width
        // comes from the cap, not from the container.
        assertTrue(container.getHeight() > Utils.getScreenWidth());
        assertEquals(Utils.getScreenWidth(), media.getLayoutParams().height);
    }

    @Test
    public void nativeAdErrorAndBidding() throws Exception {
        System.setProperty("noah.price", "300");
        HCNativeAd ad = new HCNativeAd(loadNative("n1").get(0), options("n1", true));
        HCNativeAd plain = new HCNativeAd(loadNative("n2").get(0), options("n2", false));
        assertBidding(ad, plain, "n1");

        Recorder<Object> statuses = new Recorder<>();
        ad.setOnStatusChangedListener(statuses);
        // Advancing the clock 31 minutes past the load makes the ad expired by the time it is
        // bound.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(31));
        ad.applyContainer(container, new ArrayList<>(), null);
        // Binding still sends the win notice, the third log line after the two losses, and the
        // only status is ERROR with code 2002 and "ad expired".
        assertEquals("[win n1 price=300]", noahLogs().subList(2, 3).toString());
        assertEquals("[ERROR]", statuses.statuses.toString());
        assertEquals(2002, statuses.statuses.get(0).code);
        assertEquals("ad expired", statuses.statuses.get(0).message);
    }
}
