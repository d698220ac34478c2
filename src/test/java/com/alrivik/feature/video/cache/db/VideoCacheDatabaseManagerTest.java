package com.alrivik.feature.video.cache.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import app.context2.AppContextHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import videotask.DownloadTask2;
import videotask.M3u8TsSubTask;

/** Cached web videos: tasks and their ts segments kept in SQLite, found by id and page URL, observers told of changes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class VideoCacheDatabaseManagerTest {

    @Test
    public void tasksAndSegmentsAreStoredFoundAndDeleted() {
        AppContextHolder.setContext(RuntimeEnvironment.getApplication());
        VideoCacheDatabaseManager manager = VideoCacheDatabaseManager.getInstance();
        List<String> changes = new ArrayList<>();
        manager.addListener((task, key) -> changes.add(task.getStatus() + "/" + key));

        DownloadTask2 task = new DownloadTask2(42L);
        task.setUrl("https://video.test/a'b.m3u8");
        task.setFileName("a");
        task.setState("init");
        task.setCreateTime(new Date(1000));
        task.setTotalSize(123L);
        manager.insertTask(task);
        assertEquals(Long.valueOf(123), manager.getTaskById("42").getTotalSize());
        assertEquals("a", manager.getTaskByUrl("https://video.test/a'b.m3u8").getTitle());

        DownloadTask2 stored = manager.getTaskById(42L);
        stored.setState("ts_successed");
        manager.updateTask(stored, "state");
        assertEquals("ts_successed", manager.getTask(42L).getStatus());

        M3u8TsSubTask segment = new M3u8TsSubTask();
        segment.setTaskId(42L);
        segment.setIndex(0);
        segment.setPath("/cache/0.ts");
        manager.updateTsEntry(segment);
        assertEquals(1, manager.getTsEntries(42L).size());

        manager.deleteTsEntries(42L);
        manager.deleteTask(42L);
        assertEquals(0, manager.getTsEntries(42L).size());
        assertNull(manager.getTaskById(42L));
        assertEquals("init/null", changes.get(0));
        assertEquals("ts_successed/state", changes.get(1));
    }
}
