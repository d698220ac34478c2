package com.alrivik;

import static com.alrivik.MessageRoutingTest.topWindow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.revise.BookmarkReviseBarView;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkListView;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

import java.util.concurrent.TimeUnit;

import message.EventDispatcher;
import message.MessageIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Browser event names joined to their handlers, in the started program: the bookmark menu's edit (EDIT_BOOKMARK =
 * SHOW_BOOKMARK_REVISE) opens the edit view for the long-pressed bookmark, and its stick to top (TOGGLE_STICKY =
 * MOVE_BOOKMARK_TO_TOP) stores the pin.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserEventsTest {
    private static final String URL = "https://example.com/";

    @Test
    public void bookmarkMenuEditsAndSticksToTop() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        addBookmark("Example Domain", URL);
        addBookmark("Other Page", "https://example.org/other");
        deepLink(activity, "https://www.deeplink.example/?qk_tech=native&qk_biz=bookmark_history&qk_module=bookmark");
        BookmarkHistoryTabView window = ProgramStartTest.find(activity.getWindow().getDecorView(), BookmarkHistoryTabView.class);
        assertNotNull(window);
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(window, BookmarkItemView.class) != null); // read on the database's thread

        tapMenuItem(window, URL, R.string.bookmark_edit);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof BookmarkReviseBarView);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(String.valueOf(topWindow()), topWindow() instanceof BookmarkHistoryTabView);

        tapMenuItem(window, URL, R.string.bookmark_menu_move_to_top);
        ProgramStartTest.waitUntil(() -> stored(URL).stickTopTime > 0); // the store is written and the list reloaded on workers
        assertTrue(stored(URL).stickTopTime > 0);
        assertEquals(0L, stored("https://example.org/other").stickTopTime);
    }

    private static void addBookmark(String title, String url) {
        Bundle page = new Bundle(); // as history's "add to bookmark" sends it
        page.putString("TITLE", title);
        page.putString("URL", url);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_BOOKMARK, 0, 0, page);
        assertTrue(BookmarkManager.getInstance().hasUrl(url));
    }

    private static BookmarkItem stored(String url) {
        for (BookmarkItem item : BookmarkManager.getInstance().getTopBookmarks()) {
            if (url.equals(item.url)) {
                return item;
            }
        }
        throw new AssertionError("not stored: " + url);
    }

    /** A long press on the bookmark's row, then a tap on the menu's item. */
    private static void tapMenuItem(View window, String url, int label) {
        ListView list = ProgramStartTest.find(window, BookmarkListView.class);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row instanceof BookmarkItemView && url.equals(((BookmarkItemView) row).getData().url)) {
                assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, i, 0));
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                Dialog menu = ShadowDialog.getLatestDialog();
                View item = findText(menu.getWindow().getDecorView(), ResourceUtil.getString(label));
                while (!item.isClickable()) {
                    item = (View) item.getParent();
                }
                assertTrue(item.performClick());
                ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
                return;
            }
        }
        throw new AssertionError("no row for " + url);
    }

    private static View findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A VIEW intent as the launcher trampoline hands it on to the running browser activity. */
    private static void deepLink(BrowserActivity activity, String url) {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(url)).setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(activity, forwarded);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
