package manager;

import com.alrivik.feature.m3u8tomp4.model.dao.ConvertTask;
import com.alrivik.feature.m3u8tomp4.util.M3U8Util;

import app.m3u8.convert.M3U8ConvertTaskManager;

/**
 * Receives the space check result of a single m3u8 conversion and adds the task, starting it at
 * once (the one-task form of app.m3u8.convert.AddTasksCallback).
 */
public final class SingleConvertCallback implements M3U8Util.ValueCallback2 {
    public final ConvertTask task;

    public SingleConvertCallback(ConvertTask task) {
        this.task = task;
    }

    @Override
    public void onReceiveValue(Object result) {
        M3U8ConvertTaskManager.getInstance().addTask(task, true, (M3U8Util.CleanResult) result);
    }
}
