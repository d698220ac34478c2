package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.webkit.WebView;

import com.bririlin.browser.R;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.sniffer.SniffDialog;
import com.alrivik.feature.clouddrive.sniffer.floatball.SniffFloatPage;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.webwindow.WebWindow;
import com.uc.base.jssdk.JSSdkContext;

import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Page media sniffing: when a page has loaded, the web window runs the sniff script; the script's result
 * ("sniff.sendResult" through the page's JS SDK bridge) is kept as the page's sniff data and puts the sniff float
 * ball over the page; the ball's panel lists the media, and saving one runs up to the cloud drive's sign-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SnifferTest {

    @Test
    public void pageMediaAreListedAndSavingAsksSignIn() {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        String url = "https://example.com/media";
        OpenUrlTest.view(activity, url);
        WebWindow window = ProgramStartTest.find(root, WebWindow.class);

        // Robolectric loads no page: the engine's page-finished event is sent as it would
        WebView core = (WebView) window.getWebView().getBrowserWebView().getCoreView();
        shadowOf(core).getWebViewClient().onPageFinished(core, url);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String script = shadowOf(core).getLastEvaluatedJavascript();
        Matcher key = Pattern.compile("sniffer_key:\"(\\w+)\"").matcher(script == null ? "" : script);
        assertTrue(key.find());

        // the script's answer: two videos and an audio file
        String result = "{\"sniffer_key\":\"" + key.group(1) + "\",\"meta_disable\":false,\"cost_time\":5,"
                + "\"title\":\"Media page\",\"iframe_url\":\"" + url + "\",\"result\":["
                + "{\"type\":\"video\",\"title\":\"Videos\",\"items\":["
                + "{\"url\":\"https://cdn.example.com/a.mp4\",\"title\":\"Clip A\",\"type\":\"video\"},"
                + "{\"url\":\"https://cdn.example.com/b.m3u8\",\"title\":\"Clip B\",\"type\":\"video\"}]},"
                + "{\"type\":\"audio\",\"title\":\"Audio\",\"items\":["
                + "{\"url\":\"https://cdn.example.com/c.mp3\",\"title\":\"Song C\",\"type\":\"audio\"}]}]}";
        // a reply of an older script run (another key) is dropped
        new JSSdkContext(window).invoke("sniff.sendResult", result.replace(key.group(1), "old"), String.valueOf(window.getID()), "0", null);
        assertTrue(window.getSniffData() == null || window.getSniffData().isEmpty());
        new JSSdkContext(window).invoke("sniff.sendResult", result, String.valueOf(window.getID()), "0", null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertNotNull(window.getSniffData());
        assertEquals(3, window.getSniffData().countItems());
        assertNotNull(window.getWebPageLayer().getSniffFloatPresenter());
        assertTrue(window.getWebPageLayer().isSniffFloatBarVisible());

        // a tap on the ball opens the panel that lists the media
        SniffFloatPage page = ProgramStartTest.find(root, SniffFloatPage.class);
        View ball = page.getChildAt(0);
        float x = ball.getTranslationX() + ball.getWidth() / 2f, y = ball.getTranslationY() + ball.getHeight() / 2f;
        page.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        page.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof SniffDialog && panel.isShowing());
        View list = panel.getWindow().getDecorView();
        assertNotNull(findText(list, "Clip B.m3u8"));
        assertNotNull(findText(list, "Song C.mp3"));

        // saving a clip to the cloud drive asks for sign-in first
        View clipA = (View) findText(list, "Clip A.mp4").getParent().getParent();
        View save = findText(clipA, activity.getString(R.string.video_play_cloud));
        save.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        Dialog login = ShadowDialog.getLatestDialog();
        assertTrue(login instanceof PersonalLoginDialog && login.isShowing());
        assertFalse(AccountManager.getInstance().isLogin());
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
