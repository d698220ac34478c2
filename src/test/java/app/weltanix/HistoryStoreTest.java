package app.weltanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.context2.AppContextHolder;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The camera's result history: kept in SQLite, newest first, trimmed to its limit, deleted by id. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HistoryStoreTest {
    private HistoryStore store;

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        store = new HistoryStore();
        assertTrue(store.open());
    }

    @After
    public void tearDown() {
        store.close();
    }

    private HistoryItem save(int n, int limit) {
        HistoryItem item = new HistoryItem();
        item.title = "result " + n;
        item.createTime = 1000L + n;
        item.resultUrl = "https://result.test/" + n;
        assertTrue(store.saveItem(item, limit));
        return item;
    }

    @Test
    public void itemsComeBackNewestFirstWithTheirFields() {
        save(1, 0);
        save(2, 0);
        List<HistoryItem> items = store.queryItems(0);
        assertEquals(2, items.size());
        assertEquals("result 2", items.get(0).title);
        assertEquals("https://result.test/1", items.get(1).resultUrl);
        assertEquals(1001L, items.get(1).createTime);
    }

    @Test
    public void moreThanTenOverTheLimitTrimsToTheNewest() {
        for (int i = 1; i <= 15; i++) {
            save(i, 5);
        }
        assertEquals(15, store.queryItems(0).size()); // ten over the limit are still kept
        save(16, 5);
        List<HistoryItem> items = store.queryItems(0);
        assertEquals(5, items.size());
        assertEquals("result 16", items.get(0).title);
        assertEquals("result 12", items.get(4).title);
    }

    @Test
    public void deletingByIdRemovesOnlyThatItem() {
        HistoryItem first = save(1, 0);
        save(2, 0);
        HistoryItem third = save(3, 0);
        assertFalse(store.deleteById(-1));
        assertTrue(store.deleteById(first.id));
        assertTrue(store.deleteByIds("(" + third.id + ")"));
        List<HistoryItem> items = store.queryItems(0);
        assertEquals(1, items.size());
        assertEquals("result 2", items.get(0).title);
    }
}
