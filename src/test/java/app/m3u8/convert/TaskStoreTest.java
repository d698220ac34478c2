package app.m3u8.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.context2.AppContextHolder;

import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;

import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The m3u8-to-mp4 conversion history: tasks kept in SQLite through greenDAO, finished ones newest first. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TaskStoreTest {
    private TaskStore store;

    @Before
    public void setUp() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        store = new TaskStore();
    }

    private static ConvertTask task(long id, String status, long created) {
        return new ConvertTask(id, "video " + id, "/sdcard/" + id + ".m3u8", "/sdcard/" + id + ".mp4", status,
                new Date(created), false, null, 60_000L, 1024L, null, null, "web", null);
    }

    @Test
    public void finishedTasksComeBackNewestFirstWithTheirFields() {
        store.insert(task(1, "4", 1000));
        store.insert(task(2, "1", 3000));
        store.insert(task(3, "5", 2000));
        List<ConvertTask> finished = store.queryFinished();
        assertEquals(2, finished.size());
        assertEquals(Long.valueOf(3), finished.get(0).getId());
        assertEquals(Long.valueOf(1), finished.get(1).getId());
        assertEquals("/sdcard/1.mp4", finished.get(1).getOutputFilePath());
        assertEquals(Boolean.FALSE, finished.get(1).getHasDeleteSourceFile());
        assertNull(finished.get(1).getHasSaveToCloud());
    }

    @Test
    public void sameIdReplacesAndDeleteRemoves() {
        store.insert(task(7, "1", 1000));
        store.insert(task(7, "4", 1000));
        assertEquals("4", store.queryById(7L).getConvertStatus());
        assertEquals(1, store.queryFinished().size());
        store.delete(7L);
        assertNull(store.queryById(7L));
    }
}
