package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Intent;
import android.view.View;
import android.widget.RemoteViews;

import com.alrivik.feature.appwidget.shortcutdownload.DownloadAppWidgetProvider;
import com.alrivik.feature.downloadpage.merge.view.DownloadTabView;
import com.alrivik.feature.homepage.HomePage;
import com.alrivik.feature.searchpage.searchbar.SearchEditText;
import com.alrivik.feature.webwindow.WebWindow;
import com.bririlin.browser.R;

import java.util.concurrent.TimeUnit;

import app.widget.ResponseCallback;
import app.widget.WidgetDataCallback;
import widgetbase.BaseWidgetManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Desktop entries: a download widget placed on the desktop is drawn by its provider, and a tap on it starts the app
 * with its link, which opens the downloads page; launcher shortcuts (the intents ShortcutManagerTask publishes, a
 * jump url in their extras) open the desktop search page and a web page.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShortcutWidgetTest {

    @Test
    public void widgetTapAndShortcutsOpenTheirPages() {
        BrowserActivity activity = ProgramStartTest.launch();
        ProgramStartTest.agree(ShadowDialog.getLatestDialog());
        Application app = RuntimeEnvironment.getApplication();
        View root = activity.getWindow().getDecorView();

        // the launcher places the widget and sends its provider the update broadcast
        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidgets(DownloadAppWidgetProvider.class, R.layout.app_widget_download_layout_1x1, 1)[0];
        new DownloadAppWidgetProvider().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        shadowOf(app).clearNextStartedActivities();
        assertTrue(widgets.getViewFor(id).findViewById(R.id.download_appwidget_with_text_layout).performClick());
        Intent tap = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals("download_1x1", tap.getData().getQueryParameter("qk_stat_widget_id"));
        deliver(activity, tap);
        assertNotNull(ProgramStartTest.find(MessageRoutingTest.topWindow(), DownloadTabView.class));

        // launcher shortcuts
        deliver(activity, shortcut("https://www.app.example/?qk_tech=desktop&desktop_entry=search"));
        assertNotNull(ProgramStartTest.find(MessageRoutingTest.topWindow(), SearchEditText.class));
        deliver(activity, shortcut("https://example.com/shortcut"));
        WebWindow window = ProgramStartTest.find(root, WebWindow.class);
        assertNull(ProgramStartTest.find(root, HomePage.class));
        assertEquals("https://example.com/shortcut", window.getAddressBar().getUrl());
    }

    @Test
    public void aWidgetReloadsOnceAtItsRefreshTimeAndNotAfterDeletion() {
        Application app = RuntimeEnvironment.getApplication();
        int id = shadowOf(AppWidgetManager.getInstance(app))
                .createWidgets(AppWidgetProvider.class, R.layout.app_widget_download_layout_1x1, 1)[0];
        RefreshCounter manager = new RefreshCounter(app);

        // two pushes (an update broadcast, then the loaded data) each set the next refresh a
        // minute ahead
        manager.push(id);
        manager.push(id);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(1, manager.loads);

        // the widget is deleted while its next refresh is set
        manager.push(id);
        manager.dispatchIntent(new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{id}), null);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
        assertEquals(1, manager.loads);
    }

    /** A widget manager that counts the data loads its refreshes ask for. */
    private static final class RefreshCounter extends BaseWidgetManager implements WidgetDataCallback {
        int loads;

        RefreshCounter(Application app) {
            context = app;
            initialize();
        }

        @Override
        public void onDataLoaded(String key, ResponseCallback callback) {
            loads++;
        }

        void push(int id) {
            pushUpdate(new RemoteViews(context.getPackageName(), R.layout.app_widget_download_layout_1x1), id,
                    System.currentTimeMillis() + 60_000);
        }
    }

    /** The intent ShortcutManagerTask puts into a launcher shortcut for a CMS item with this jump url. */
    private static Intent shortcut(String jumpUrl) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrowserActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        intent.putExtra("key_camera_tab", "");
        intent.putExtra("key_jump_url", jumpUrl);
        return intent;
    }

    /** As the launcher does: the intent reaches MainActivity, which hands it on to the running browser activity. */
    private static void deliver(BrowserActivity activity, Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class, new Intent(intent).setClassName(app, MainActivity.class.getName())).setup();
        Intent forwarded = shadowOf(app).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), forwarded.getComponent().getClassName());
        activity.onNewIntent(forwarded);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
    }
}
