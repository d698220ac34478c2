package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkItem;
import com.alrivik.feature.bookmarkhis.bookmark.model.BookmarkManager;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkItemView;
import com.alrivik.feature.bookmarkhis.bookmark.view.BookmarkListView;
import com.alrivik.feature.bookmarkhis.bookmarkhistorymerge.view.BookmarkHistoryTabView;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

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
 * Bookmarks and history: a page is added to the bookmarks the way the history's "add to bookmark" does
 * (MSG_ADD_BOOKMARK with title and url), the bookmark deep link opens the bookmark/history window, which lists it;
 * a long press opens its menu, whose delete is confirmed, after which the store no longer has it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BookmarkHistoryTest {
    private static final String URL = "https://example.com/";

    @Test
    public void deepLinkListsAddedBookmarkThenDeletesIt() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());

        Bundle page = new Bundle();
        page.putString("TITLE", "Example Domain");
        page.putString("URL", URL);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_BOOKMARK, 0, 0, page);
        assertTrue(BookmarkManager.getInstance().hasUrl(URL));

        deepLink(activity, "https://www.deeplink.example/?qk_tech=native&qk_biz=bookmark_history&qk_module=bookmark");
        View root = activity.getWindow().getDecorView();
        BookmarkHistoryTabView window = ProgramStartTest.find(root, BookmarkHistoryTabView.class);
        assertNotNull(window);
        assertEquals(0, window.getCurPage());
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(window, BookmarkItemView.class) != null); // read on the database's thread
        BookmarkItemView row = ProgramStartTest.find(window, BookmarkItemView.class);
        assertNotNull(row);
        assertEquals("Example Domain", row.getData().title);

        ListView list = ProgramStartTest.find(window, BookmarkListView.class);
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing());
        View delete = findText(menu.getWindow().getDecorView(), ResourceUtil.getString(R.string.bookmark_delete));
        while (!delete.isClickable()) {
            delete = (View) delete.getParent();
        }
        assertTrue(delete.performClick());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        assertTrue(confirm.getWindow().getDecorView().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
        ProgramStartTest.waitUntil(() -> !BookmarkManager.getInstance().hasUrl(URL) // the delete and the list's reload run on workers
                && ProgramStartTest.find(window, BookmarkItemView.class) == null);
        assertFalse(BookmarkManager.getInstance().hasUrl(URL));
        assertNull(ProgramStartTest.find(window, BookmarkItemView.class));
    }

    /** The search page's bookmark suggestions leave out a folder whose name matches. */
    @Test
    public void limitedSearchLeavesOutMatchingFolder() throws InterruptedException {
        BookmarkManager.getInstance().addBookmark(BookmarkItem.createFolder("Recipes", 0, System.currentTimeMillis()));
        BookmarkManager.getInstance().addBookmarkByTitle("Recipes of the week", "https://recipes.example/");

        AtomicReference<List<BookmarkItem>> found = new AtomicReference<>();
        BookmarkManager.getInstance().searchLimited("Recipes", 10, found::set);
        ProgramStartTest.waitUntil(() -> found.get() != null); // read on the database's thread
        assertEquals(1, found.get().size());
        assertEquals("https://recipes.example/", found.get().get(0).url);
    }

    /** An edit that keeps its folder (the revise view's destination -1) is saved in that folder. */
    @Test
    public void reviseKeepingTheFolderLeavesTheBookmarkInIt() throws InterruptedException {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        Bundle page = new Bundle();
        page.putString("TITLE", "Example Domain");
        page.putString("URL", URL);
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_BOOKMARK, 0, 0, page);
        deepLink(activity, "https://www.deeplink.example/?qk_tech=native&qk_biz=bookmark_history&qk_module=bookmark");
        View root = activity.getWindow().getDecorView();
        ProgramStartTest.waitUntil(() -> ProgramStartTest.find(root, BookmarkItemView.class) != null);
        BookmarkItem edited = ProgramStartTest.find(root, BookmarkItemView.class).getData().copy();
        edited.url = "https://example.org/";

        EventDispatcher.getInstance().sendMessageSync(MessageIds.PRO_REMOVE_BOOKMARK_REVISE, 0, 0, new Object[]{edited, -1L});
        AtomicBoolean done = new AtomicBoolean(); // transactions run in order, so this one ends after the edit
        BookmarkManager.getInstance().updateAll(new ArrayList<>(), ok -> done.set(true));
        ProgramStartTest.waitUntil(done::get);
        assertTrue(BookmarkManager.getInstance().hasUrl("https://example.org/", edited.parentId));
    }

    /** dl:bookmark/import, confirmed, with a server address that has no query: the request still carries the time. */
    @Test
    public void importAddressWithoutQueryGetsTimeAndSign() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        if (ShadowDialog.getLatestDialog() != null) { // the licence is asked for once in this JVM
            ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        }
        List<String> queries = new CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            queries.add(String.valueOf(exchange.getRequestURI().getRawQuery()));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            String json = "{\"url\":\"http://127.0.0.1:" + server.getAddress().getPort() + "/import\"}";
            deepLink(activity, "https://www.deeplink.example/?qk_tech=native&qk_biz=bookmark&qk_module=import&qk_params="
                    + URLEncoder.encode(json, "UTF-8"));
            Dialog ask = ShadowDialog.getLatestDialog();
            assertTrue(ask.getWindow().getDecorView().findViewById(ProDialog4.ID_BUTTON_YES).performClick());
            ProgramStartTest.waitUntil(() -> !queries.isEmpty());
            assertTrue(queries.get(0).contains("time="));
        } finally {
            server.stop(0);
        }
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
