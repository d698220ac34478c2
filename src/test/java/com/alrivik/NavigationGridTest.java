package com.alrivik;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alrivik.feature.navigation.model.NavigationData;
import com.alrivik.feature.navigation.model.NavigationItem;
import com.alrivik.feature.navigation.view.LauncherView;
import com.uc.browser.DataService;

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
 * The home page's navigation grid: it shows its preset sites; a site added through the add_navi deep link (a VIEW
 * intent to MainActivity) shows in the grid and is stored; MSG_DELETE_NAVIGATION takes it out of both again.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NavigationGridTest {
    private static final String SITE = "https://wiki.example.net/";
    private static final String ADD_LINK = "http://www.app-link.example?qk_tech=native&qk_biz=navi&qk_module=add_navi"
            + "&qk_params=%7B%22title%22%3A%22Wiki%22%2C%22url%22%3A%22https%3A%2F%2Fwiki.example.net%2F%22%2C%22icon%22%3A%22%22%7D";

    @Test
    public void addedSiteShowsInGridIsStoredAndCanBeRemoved() throws Exception {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        LauncherView grid = ProgramStartTest.find(activity.getWindow().getDecorView(), LauncherView.class);
        assertNotNull(grid);
        assertTrue(grid.containsWidget("https://www.app.example/news", "News")); // a preset site

        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(ADD_LINK)).setClassName(app, MainActivity.class.getName());
        Robolectric.buildActivity(MainActivity.class, view).setup();
        activity.onNewIntent(shadowOf(app).getNextStartedActivity());
        settle();
        assertTrue(grid.containsWidget(SITE, "Wiki"));
        assertTrue(stored(SITE));

        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DELETE_NAVIGATION, 0, 0, SITE);
        settle();
        assertFalse(grid.containsWidget(SITE, null));
        assertFalse(stored(SITE));
    }

    /** The icon of a new site is looked up off the main thread: give it time, then run what it posted. */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    private static boolean stored(String url) throws Exception {
        NavigationData data = DataService.loadObject("navigation", "data", NavigationData.class);
        for (NavigationItem item : data.getItems()) {
            if (url.equals(item.getUrl())) {
                return true;
            }
        }
        return false;
    }
}
