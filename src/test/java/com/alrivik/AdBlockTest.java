package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alrivik.feature.adblock.MarkAdJsRuleManager;
import com.alrivik.feature.webwindow.WebWindow;

import java.lang.reflect.Method;
import java.util.Collections;
import java.util.Map;

import app.prefs2.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import webwindow.longclick.LongClickMenuItem;

/**
 * Marking ads on a page: the page's long-press menu item "mark ad" (20070) puts the web window in mark-ad mode; the
 * page's script reports the marked elements and ad script urls through the MarkAdModeJsInterface bridge; they are
 * kept for the page's host, and when the page loads again the ad scripts' requests are answered empty.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdBlockTest {

    @Test
    public void markedAdRulesAreKeptAndApplied() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        OpenUrlTest.view(activity, "https://example.com/news");
        WebWindow window = ProgramStartTest.find(root, WebWindow.class);
        assertFalse(window.isInMarkAdMode());

        window.getPresenter().onMenuClicked(new LongClickMenuItem("mark ad", 20070),
                new com.uc.webview.export.WebView.HitTestResult(com.uc.webview.export.WebView.HitTestResult.IMAGE_TYPE,
                        "https://example.com/banner.png"));
        assertTrue(window.isInMarkAdMode());

        // the page's script calls the bridge as the user marks: two elements, an empty report, two ad scripts
        WebView core = (WebView) window.getWebView().getBrowserWebView().getCoreView();
        Object bridge = shadowOf(core).getJavascriptInterface("__sdkjsi_MarkAdModeJsInterface");
        Method invoke = bridge.getClass().getMethod("invoke", String.class, String.class);
        invoke.setAccessible(true);
        invoke.invoke(bridge, "updateMarkedElementCount", "[2]");
        invoke.invoke(bridge, "onMarkSelectedElements", "[\"[\\\"div.banner\\\",\\\"#ad-top\\\"]\"]");
        invoke.invoke(bridge, "onMarkAdJs", "[\"\"]");
        invoke.invoke(bridge, "onMarkAdJs", "[\"[\\\"https://ads.example.net/a.js\\\",\\\"https://track.example.org/t.js\\\"]\"]");
        // kept for the page's host in the program's preferences
        assertEquals("[\"div.banner\",\"#ad-top\"]", stored("adblock_marked_elements"));
        assertEquals("[\"https://ads.example.net/a.js\",\"https://track.example.org/t.js\"]", stored("adblock_mark_ad_rules"));
        assertEquals(2, MarkAdJsRuleManager.loadRule("example.com").ruleList.size());

        // the page opened again: its ad scripts load empty, its own script and other sites' pages load
        OpenUrlTest.view(activity, "https://example.com/news");
        window = ProgramStartTest.find(root, WebWindow.class);
        core = (WebView) window.getWebView().getBrowserWebView().getCoreView();
        // Robolectric loads no page: the engine's page start and its sub-resource requests are sent as it would
        shadowOf(core).getWebViewClient().onPageStarted(core, "https://example.com/news", null);
        assertNotNull(shadowOf(core).getWebViewClient().shouldInterceptRequest(core, request("https://ads.example.net/b.js")));
        assertNull(shadowOf(core).getWebViewClient().shouldInterceptRequest(core, request("https://example.com/app.js")));
    }

    private static String stored(String prefs) {
        return PrefsUtil.getStringIn(RuntimeEnvironment.getApplication(), prefs, "example.com", "");
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return false; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }
}
