package com.alrivik.brivanix.alinnkit.image;

import android.util.Pair;

import com.alrivik.feature.wama.WamaTaskRecordHelper;

import reactive.Observable2;
import rx.functional.Function2;

public final class WalleObTaskMapper implements Function2 {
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
        WamaTaskRecordHelper.recordStep(taskId[0], "create_walle_ob");
        res[0] = 1;
        Observable2 source = Observable2.create(new AlgoTaskExecutor(taskId[0], pair, jsapi));
        return source;
    }
}
