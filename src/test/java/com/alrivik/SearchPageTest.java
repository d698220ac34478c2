package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import com.alrivik.feature.homepage.widget.AbsHomeSearchBar;
import com.alrivik.feature.searchpage.associate.SearchAssociateView;
import com.alrivik.feature.searchpage.main.view.SearchPageWindow;
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkBtn;
import com.alrivik.feature.searchpage.searchbar.SearchEditor;
import com.alrivik.feature.searchpage.searchbar.SearchEditText;
import com.alrivik.feature.searchweb.window.SearchWebWindow;
import com.uc.webview.export.WebView;

import java.util.concurrent.TimeUnit;

import history.InputHistoryManager1;
import stubserver.SuggestionServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWebView;

/**
 * A tap on the home page's search box opens the search page; typing there shows the suggestion
 * server's words for the text; the query submitted opens the search result window with the
 * engine's URL for it, its page layer showing the URL in its address bar, and is kept in the input history.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchPageTest {

    @Test
    public void homeSearchBoxOpensSearchPageWhoseQueryOpensResults() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        View root = activity.getWindow().getDecorView();

        AbsHomeSearchBar box = ProgramStartTest.find(root, AbsHomeSearchBar.class);
        assertNotNull(box);
        assertTrue(box.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof SearchPageWindow);

        SuggestionServer server = new SuggestionServer();
        server.pointClientAt(activity);
        SearchEditText input = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchEditText.class);
        assertNotNull(input);
        input.setText("天气 预报");
        ProgramStartTest.waitUntil(() -> { // the server's answer, on the client's worker
            SearchAssociateView shown = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchAssociateView.class);
            return shown != null && shown.getCount() > 0;
        });
        SearchAssociateView suggestions = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchAssociateView.class);
        server.stop();
        assertNotNull(suggestions);
        assertEquals("天气 预报 是什么", suggestions.getItemAtPosition(1)); // the server's words for the query
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        assertTrue(MessageRoutingTest.topWindow() instanceof SearchWebWindow);
        String url = ((SearchWebWindow) MessageRoutingTest.topWindow()).getCompleteUrl();
        assertEquals("天气 预报", Uri.parse(url).getQueryParameter("q"));
        SearchWebWindow results = (SearchWebWindow) MessageRoutingTest.topWindow();
        assertEquals(View.VISIBLE, results.getWebPageLayer().getVisibility()); // the page layer with its address bar shows
        assertEquals(url, results.getAddressBar().getUrl());
        assertEquals("天气 预报", InputHistoryManager1.getInstance().getHistoryList().get(0).getQuery());
    }

    @Test
    public void deepThinkButtonSettlesAfterItsToggleAnimation() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        AbsHomeSearchBar box = ProgramStartTest.find(activity.getWindow().getDecorView(), AbsHomeSearchBar.class);
        assertNotNull(box);
        assertTrue(box.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchEditor editor = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchEditor.class);
        assertNotNull(editor);

        MellaZoDeepThinkBtn button = editor.mellaZoDeepThinkBtn;
        Drawable before = button.getBackground();
        button.setCheckedState(true, true); // as a tap does: a 150 ms shrink, then a 150 ms grow
        int restyles = 0;
        for (int i = 0; i < 3000; i++) { // a bounded run of the main looper's tasks
            ShadowLooper.runMainLooperOneTask();
            if (button.getBackground() != before) {
                before = button.getBackground();
                restyles++;
            }
        }
        assertEquals(1, restyles); // restyled once when shrunk, not again after every grow
    }

    /** A long press on the results' text, then back before the selection delay ends: no crash. */
    @Test
    public void longPressOnResultsThenBackKeepsRunning() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        assertTrue(ProgramStartTest.find(activity.getWindow().getDecorView(), AbsHomeSearchBar.class).performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        SearchEditText input = ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchEditText.class);
        input.setText("weather");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(MessageRoutingTest.topWindow() instanceof SearchWebWindow);

        WebView page = ProgramStartTest.find(MessageRoutingTest.topWindow(), WebView.class);
        shadowOf((android.webkit.WebView) page.getCoreView()) // the press lands on plain text
                .setHitTestResult(ShadowWebView.createHitTestResult(0, null));
        assertTrue(page.performLongClick());
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the delayed text selection runs here
        assertFalse(MessageRoutingTest.topWindow() instanceof SearchWebWindow);
    }
}
