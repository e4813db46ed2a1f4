/*
 * Runs FullScreenAdManager and InterstitialAdManager under Robolectric against the shared server's
 * ad routes, with Heard recording the listener callbacks in order. setUp points ad tracking at the
 * server and zeroes AdRequestManager's last-request times. It then builds a UnityPlayerActivity as
 * the host. Robolectric web views do not finish loading by themselves, so pageFinished calls the
 * client's onPageFinished by hand. Tests wait on frontWebView and on track hits through
 * Harness.await.
 */
package com.tormevex.sdk.ad;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.tormevex.listener.FullScreenAdListener;
import com.tormevex.listener.InterstitialAdListener;
import com.tormevex.sdk.common.AdRequestManager;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.server.Harness;
import standin.server.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen and interstitial ads, against the stand-in ad server. */
@RunWith(RobolectricTestRunner.class)
public class AdManagersTest {

    /** Everything an ad listener heard, in order. */
    static class Heard implements FullScreenAdListener, InterstitialAdListener {
        /**
         * One list serves both listener kinds, with the same words for show, dismiss and failed,
         * so tests check order by index.
         */
        final List<String> events = new ArrayList<>();

        @Override
        public void onFullScreenAdShow() {
            events.add("show");
        }

        @Override
        public void onFullScreenAdDismiss() {
            events.add("dismiss");
        }

        @Override
        public void onFullScreenAdFailed(String reason) {
            events.add("failed " + reason);
        }

        @Override
        public void onInterstitialAdReady() {
            events.add("ready");
        }

        @Override
        public void onInterstitialAdFailed(String reason) {
            events.add("failed " + reason);
        }

        @Override
        public void onInterstitialAdShow() {
            events.add("show");
        }

        @Override
        public void onInterstitialAdDismiss() {
            events.add("dismiss");
        }
    }

    private StandInServer server;
    private Activity unity;
    private final Heard heard = new Heard();

    @Before
    public void setUp() throws Exception {
        server = Harness.server();
        AdConfig.AD_TRACK_URL = server.base() + "/Api/AdTrack/index";
        // These times are static; without the reset, a request made in an earlier test could get
        // the first request of this one refused as too frequent.
        AdRequestManager.lastFullScreenRequest = 0;
        AdRequestManager.lastInterstitialRequest = 0;
        unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
    }

    /** The ad page finishing its load in the web view, as a WebView would report it. */
    private static void pageFinished(android.webkit.WebView page) {
        // Calls the client the manager set on the web view. The URL is empty because the page is
        // loaded from data, not from a URL.
        shadowOf(page).getWebViewClient().onPageFinished(page, "");
    }

    @Test
    public void aFullScreenAdIsShownInTheParentView() throws Exception {
        FrameLayout parent = new FrameLayout(unity);
        FullScreenAdManager ad = new FullScreenAdManager(unity, parent, "fullscreen-demo", heard, 5000);
        // frontWebView stays null until the ad reply has been loaded into a web view, so its being
        // set is the signal to go on.
        Harness.await("the ad page", () -> ad.frontWebView != null);
        assertTrue(shadowOf(ad.frontWebView).getLastLoadDataWithBaseURL().data.contains("Tinker full-screen demo"));
        // lastRequest holds the JSON body the ad route last received; the app name must be in it.
        assertTrue(server.ads.lastRequest, server.ads.lastRequest.contains("\"app_name\":\"Tinker\""));
        pageFinished(ad.frontWebView);
        // After the finished page, the web view must be the parent's first child and the first
        // callback must be show.
        assertSame(ad.frontWebView, parent.getChildAt(0));
        assertEquals("show", heard.events.get(0));
        // The track hit is a separate request to the server, so it is awaited rather than checked
        // at once.
        Harness.await("the track hit", () -> server.ads.trackHits("fullscreen-demo") > 0);
    }

    @Test
    public void aSecondFullScreenAdSoonAfterIsRefused() throws Exception {
        new FullScreenAdManager(unity, new FrameLayout(unity), "fullscreen-demo", new Heard(), 5000);
        // Built straight after the first, so this listener hears its refusal before the
        // constructor returns, with no wait needed.
        new FullScreenAdManager(unity, new FrameLayout(unity), "fullscreen-demo", heard, 5000);
        assertEquals("failed 请求过于频繁!", heard.events.get(0));
        // 失败之后不再有别的回调（5 秒的页面计时不会再报 dismiss）
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(6));
        assertEquals(1, heard.events.size());
    }

    @Test
    public void anUnknownMagicKeyFails() throws Exception {
        new FullScreenAdManager(unity, new FrameLayout(unity), "no-such-key", heard, 5000);
        Harness.await("the failure", () -> !heard.events.isEmpty());
        // The server's error text for an unknown key reaches onFullScreenAdFailed, which Heard
        // records with "failed " in front.
        assertEquals("failed unknown magic key: no-such-key", heard.events.get(0));
    }

    @Test
    public void anInterstitialAdIsReadyShownAndClosed() throws Exception {
        // 离线时建好的管理器，联网后照常加载；加载好之前不显示
        android.net.ConnectivityManager cm = (android.net.ConnectivityManager) unity.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is removed before construction and restored afterwards, so the
        // manager is built offline but loads online.
        shadowOf(cm).setActiveNetworkInfo(null);
        InterstitialAdManager ad = new InterstitialAdManager(unity, "Interstitial-Demo");
        shadowOf(cm).setActiveNetworkInfo(online);
        ad.setInterstitialAdListener(heard);
        // Asked to show before anything has loaded, which must give no callback at all.
        ad.showInterstitialAd(unity);
        assertTrue(heard.events.isEmpty());
        ad.loadInterstitialAd();
        Harness.await("the ad page", () -> ad.frontWebView != null);
        pageFinished(ad.frontWebView);
        // For an interstitial, a finished page means ready, not shown.
        assertEquals("ready", heard.events.get(0));
        assertTrue(ad.isInterstitialAdReady());

        ad.showInterstitialAd(unity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("show", heard.events.get(1));
        // Showing loads javascript:getShowUrl() into the same web view rather than a new page.
        assertEquals("javascript:getShowUrl()", shadowOf(ad.frontWebView).getLastLoadedUrl());
        Harness.await("the track hit", () -> server.ads.trackHits("interstitial-demo") > 0);

        // The close button is looked for among the web view's siblings in its parent.
        ImageButton close = findClose((ViewGroup) ad.frontWebView.getParent());
        assertNotNull(close);
        close.performClick();
        // Clicking close must report dismiss as the third event.
        assertEquals("dismiss", heard.events.get(2));
    }

    @Test
    public void aCancelledInterstitialPageLetsTheNextLoadGo() throws Exception {
        InterstitialAdManager ad = new InterstitialAdManager(unity, "Interstitial-Demo");
        ad.loadInterstitialAd();
        Harness.await("the ad page", () -> ad.frontWebView != null);
        android.webkit.WebView cancelled = ad.frontWebView;
        // The page reports an error instead of finishing; the next load must still produce a new
        // web view.
        shadowOf(cancelled).getWebViewClient().onReceivedError(cancelled, -2, "lost", "");
        // Cleared so the second load is not refused for following the first too closely.
        AdRequestManager.lastInterstitialRequest = 0;
        ad.loadInterstitialAd();
        Harness.await("a new ad page", () -> ad.frontWebView != cancelled);
    }

    private static ImageButton findClose(ViewGroup group) {
        // Returns the first ImageButton among the direct children only, or null when there is
        // none.
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ImageButton) {
                return (ImageButton) group.getChildAt(i);
            }
        }
        return null;
    }
}
