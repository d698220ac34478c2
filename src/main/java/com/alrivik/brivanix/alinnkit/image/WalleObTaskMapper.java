/*
 * Rx mapping step that, for each pair, records a "create_walle_ob" step under the id in slot 0 of
 * the shared taskId array. It also sets res[0] to 1 and returns an observable driven by an
 * AlgoTaskExecutor built for that pair.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.util.Pair;

import com.alrivik.feature.wama.WamaTaskRecordHelper;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class WalleObTaskMapper implements Function {
    public final int[] res;
    public final String[] taskId;
    public final boolean jsapi;

    public WalleObTaskMapper(String[] taskId, int[] res, boolean jsapi) {
        this.taskId = taskId;
        this.res = res;
        this.jsapi = jsapi;
    }

    @Override // rxfunctions.Function2
    public final Object apply(Object obj) {
        Pair pair = (Pair) obj;
        // taskId[0] must already have been filled by an earlier stage, such as TaskRecordMapper,
        // for the step to be recorded under the right task.
        WamaTaskRecordHelper.recordStep(taskId[0], "create_walle_ob");
        // Setting res[0] lets code that holds the same array see that this stage was reached.
        res[0] = 1;
        Observable source = Observable.create(new AlgoTaskExecutor(taskId[0], pair, jsapi));
        return source;
    }
}
