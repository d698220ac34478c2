package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.wama.WamaTaskRecordHelper;

import reactive.Observable2;
import rx.functional.Function2;

public final class TaskRecordMapper implements Function2 {
    public final String taskName;
    public final String[] taskId;

    public TaskRecordMapper(String[] taskId, String taskName) {
        this.taskId = taskId;
        this.taskName = taskName;
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        String str = (String) obj;
        String taskIdStr = WamaTaskRecordHelper.startTask(this.taskName, null);
        taskId[0] = taskIdStr;
        Observable2 source = Observable2.just(str);
        return source;
    }
}
