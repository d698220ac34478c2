/*
 * Adapts a pending task list to the M3U8Util value callback: the received value is cast to
 * CleanResult, and the tasks are queued on the manager, which then starts conversion.
 */
package app.m3u8.convert;

import com.alrivik.feature.m3u8tomp4.util.M3U8Util;

import java.util.List;

public final class AddTasksCallback implements M3U8Util.ValueCallback2 {
    public final M3U8ConvertTaskManager manager;
    public final List tasks;

    public AddTasksCallback(M3U8ConvertTaskManager m, List t) {
        manager = m;
        tasks = t;
    }

    @Override
    public final void onReceiveValue(Object result) {
        M3U8ConvertTaskManager.addTasks(manager, tasks, (M3U8Util.CleanResult) result);
    }
}
