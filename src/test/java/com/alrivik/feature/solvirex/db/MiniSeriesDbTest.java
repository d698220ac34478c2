package com.alrivik.feature.solvirex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.context2.AppContextHolder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Mini-series follow list and watch history: stored in SQLite with one row per series shared by both lists, loaded
 * into the manager's cache at start, newest first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiniSeriesDbTest {

    private static MiniSeriesDbItem item(String id, int episode, long ts) {
        return MiniSeriesDbItem.Companion.create(id, "Series " + id, 2, 80, episode, "https://cover.test/" + id, 0.5, ts);
    }

    @Test
    public void storedListsLoadNewestFirstAndShareTheSeriesRow() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        MiniSeriesDb db = MiniSeriesDb.INSTANCE;
        db.addHistory(item("a", 1, 5));
        db.addHistory(item("b", 1, 9));
        db.addHistory(item("b", 1, 9));
        db.addHistory(item("", 1, 7));
        db.addFollow(item("a", 1, 5));
        db.updateItem(item("a", 4, 6));

        MiniSeriesDbManager manager = MiniSeriesDbManager.INSTANCE;
        manager.initAsync();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, manager.getHistoryList().size());
        assertEquals("b", manager.getHistoryList().get(0).getId());
        assertEquals(4, manager.findHistory("a").getEpisodeNo());
        assertEquals(4, manager.getFollowList().get(0).getEpisodeNo());

        manager.removeHistory("a");
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(manager.findHistory("a"));
        assertEquals(1, db.getHistoryList().size());
        assertTrue(manager.getFollowList().size() == 1 && db.getFollowList().size() == 1);
    }
}
