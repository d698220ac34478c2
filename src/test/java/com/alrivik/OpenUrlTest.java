package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.searchpage.searchbar.SearchEditText;
import com.alrivik.feature.webwindow.WebPageLayer;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.feature.webwindow.quarkloading.WebLoadingLayer;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Opens a web address from outside: a VIEW intent reaches MainActivity, which hands it on to the running browser
 * activity; the web window shows the page (its web view and address bar have the url, the home page is hidden) and
 * the back key returns to the home page. An address typed into the search page opens there too. The deep links
 * native/browser/openpage and website open the page they name. A tap on the address bar opens the search page with the
 * page's url.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenUrlTest {

    @Test
    public void viewIntentOpensPageAndBackShowsHome() {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();
        assertNotNull(ProgramStartTest.find(root, HomePage.class));

        String url = "https://example.com/a";
        view(activity, url);
        WebWindow window = ProgramStartTest.find(root, WebWindow.class);
        assertNotNull(ProgramStartTest.find(root, WebPageLayer.class));
        assertNull(ProgramStartTest.find(root, HomePage.class));
        assertEquals(url, window.getWebView().getUrl());
        assertEquals(url, window.getAddressBar().getUrl());

        back(activity);
        assertNotNull(ProgramStartTest.find(root, HomePage.class));
        assertNull(ProgramStartTest.find(root, WebPageLayer.class));

        // an address typed into the search page (opened from the home input box) opens in the web window
        ProgramStartTest.find(root, AbsHomeSearchBar.class).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchEditText input = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchEditText.class);
        input.setText("example.org/b");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        window = ProgramStartTest.find(root, WebWindow.class);
        assertNull(ProgramStartTest.find(root, HomePage.class));
        assertEquals("http://example.org/b", window.getWebView().getUrl());
        assertEquals("http://example.org/b", window.getAddressBar().getUrl());

        view(activity, "https://www.example.com/?qk_tech=native&qk_biz=browser&qk_module=openpage"
                + "&qk_params=%7B%22site%22%3A%22https%3A%2F%2Fexample.net%2Fc%22%7D");
        window = ProgramStartTest.find(root, WebWindow.class);
        assertNull(ProgramStartTest.find(root, HomePage.class));
        assertEquals("https://example.net/c", window.getAddressBar().getUrl());

        view(activity, "https://www.example.com/?qk_tech=native&qk_biz=browser&qk_module=website"
                + "&qk_params=%7B%22site%22%3A%22https%3A%2F%2Fexample.net%2Fd%22%7D");
        window = ProgramStartTest.find(root, WebWindow.class);
        assertEquals("https://example.net/d", window.getWebView().getUrl());
        assertEquals("https://example.net/d", window.getAddressBar().getUrl());

        // a tap on the page's address bar opens the search page with the url, whose edit opens in the web window
        window.getAddressBar().performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        input = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchEditText.class);
        assertEquals("https://example.net/d", input.getText().toString());
        input.setText("https://example.net/e");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("https://example.net/e", ProgramStartTest.find(root, WebWindow.class).getAddressBar().getUrl());

        // a page that only names a listed host in its query opens in the web window, not the system web window
        view(activity, "https://example.org/f?from=diandu.mypep.cn");
        assertEquals("https://example.org/f?from=diandu.mypep.cn", ProgramStartTest.find(root, WebWindow.class).getAddressBar().getUrl());
    }

    @Test
    public void searchLinkAskingForLoadingShowsLoadingLayer() {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }

        // a search result page whose link asks for the loading animation shows it in its window while the page loads
        view(activity, "https://searchone.example/s?q=abc&uc_biz_str=OPT:W_ENTER_QUARK_LOADING@1");
        assertNotNull(ProgramStartTest.find(MessageRoutingTest.topWindow(), WebLoadingLayer.class));
    }

    /** As a link tapped in another app: MainActivity gets the intent and hands it on to the browser activity. */
    static void view(BrowserActivity activity, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        activity.onNewIntent(forwarded);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }

    private static void back(BrowserActivity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
