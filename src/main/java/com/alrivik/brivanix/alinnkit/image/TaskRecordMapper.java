/*
 * Rx mapping step that starts a task record named taskName for each string. It stores the returned
 * id in the shared taskId array and emits the string unchanged as a new observable.
 */
package com.alrivik.brivanix.alinnkit.image;

import com.alrivik.feature.wama.WamaTaskRecordHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class TaskRecordMapper implements Function {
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
        // Writing slot 0 lets later stages that hold the same array, such as WalleObTaskMapper,
        // read the id.
        taskId[0] = taskIdStr;
        Observable source = Observable.just(str);
        return source;
    }
}
