package com.alrivik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.navigation.model.NavigationData;
import com.alrivik.feature.navigation.model.NavigationItem;
import com.alrivik.feature.navigation.view.AbstractWidget;
import com.alrivik.feature.navigation.view.LauncherView;
import com.uc.browser.DataService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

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
 * intent to MainActivity) shows in the grid and is stored; MSG_DELETE_NAVIGATION takes it out of both again, and so
 * does the delete button that a long press on a site shows (stored when the edit panel's finish ends edit mode).
 * A folder added from JSON answers its caller once, with 0.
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
        settle(() -> grid.containsWidget(SITE, "Wiki") && stored(SITE));
        assertTrue(grid.containsWidget(SITE, "Wiki"));
        assertTrue(stored(SITE));

        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DELETE_NAVIGATION, 0, 0, SITE);
        settle(() -> !grid.containsWidget(SITE, null) && !stored(SITE));
        assertFalse(grid.containsWidget(SITE, null));
        assertFalse(stored(SITE));

        // a long press on a site puts the grid in edit mode, where the site's delete button takes it out
        String news = "https://www.app.example/news";
        AbstractWidget widget = widget(grid, news);
        AdapterView<?> cells = (AdapterView<?>) widget.getParent(); // what the grid's long press hands on
        int position = cells.indexOfChild(widget) + cells.getFirstVisiblePosition();
        cells.getOnItemLongClickListener().onItemLongClick(cells, widget, position, cells.getItemIdAtPosition(position));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(grid.isEditMode());
        View delete = find(widget(grid, news), v -> v instanceof ImageView && v.isClickable()); // the site's delete button
        assertTrue(delete.isShown());
        assertTrue(delete.performClick());
        settle(() -> !grid.containsWidget(news, null));
        assertFalse(grid.containsWidget(news, null));
        String finish = activity.getString(R.string.finish); // the edit panel's finish leaves edit mode and stores the grid
        View finishText = find(activity.getWindow().getDecorView(), v -> v instanceof TextView
                && finish.contentEquals(((TextView) v).getText()));
        assertTrue(((View) finishText.getParent()).performClick()); // the text's container takes the tap
        settle(() -> !grid.isEditMode() && !stored(news));
        assertFalse(grid.isEditMode());
        assertFalse(stored(news));

        // a folder added from JSON answers its caller once, with 0
        List<Object> answers = new ArrayList<>();
        ValueCallback<Object> callback = answers::add;
        String json = "{\"folderName\":\"Tools\",\"navigations\":[{\"title\":\"Docs\","
                + "\"url\":\"https://docs.example.net/\",\"icon\":\"\"}]}";
        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_ADD_FOLDER_FROM_JSON, 0, 0,
                new Object[]{json, callback});
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(Collections.singletonList(0), answers);
    }

    private static AbstractWidget widget(View grid, String url) {
        return (AbstractWidget) find(grid, v -> v instanceof AbstractWidget && ((AbstractWidget) v).getWidgetInfo() != null
                && url.equals(((AbstractWidget) v).getWidgetInfo().getUrl()));
    }

    private static View find(View view, Predicate<View> p) {
        if (p.test(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), p);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * The icon of a new site is looked up and the grid stored off the main thread: waits until the grid and the store
     * show the change (a store read while a worker writes it counts as not yet).
     */
    private static void settle(Callable<Boolean> changed) throws InterruptedException {
        ProgramStartTest.waitUntil(() -> {
            try {
                return changed.call();
            } catch (Exception e) {
                return false;
            }
        });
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
