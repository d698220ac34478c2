package com.alrivik.feature.solvirex.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.context2.AppContextHolder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Mini-series follow and watch history: one stored row per series, shared by both lists. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MiniSeriesDbTest {

    @Test
    public void followAndHistoryShareOneSeriesRow() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        MiniSeriesDb db = MiniSeriesDb.INSTANCE;
        MiniSeriesDbItem item = MiniSeriesDbItem.Companion.create("s1", "Series", 2, 80, 3, "https://cover.test/s1", 0.25, 1000L);
        db.addFollow(item);
        db.addHistory(item);
        db.addHistory(item);
        db.addHistory(MiniSeriesDbItem.Companion.create("", "no id", 1, 1, 1, "", 0, 1L));
        assertEquals(1, db.getHistoryList().size());

        db.updateItem(MiniSeriesDbItem.Companion.create("s1", "Series", 2, 80, 7, "https://cover.test/s1", 0.5, 2000L));
        List<MiniSeriesDbItem> follow = db.getFollowList();
        assertEquals(1, follow.size());
        assertEquals(7, follow.get(0).getEpisodeNo());
        assertEquals(0.5, follow.get(0).getProgress(), 0.0);

        db.removeHistory("s1");
        assertTrue(db.getHistoryList().isEmpty());
        assertEquals("s1", db.getFollowList().get(0).getId());
    }
}
