/*
 * Builds the parameter map for one image algorithm run and starts the run through the service
 * proxy, leaving the result to AlgoResultCallback, which holds the emitter. The pair's first item
 * is the Bitmap and its second is the algorithm name; both are used to wrap the image and to
 * launch the run. Step records before building the parameters and before launching mark the
 * session's progress.
 */
package com.alrivik.brivanix.alinnkit.image;

import android.graphics.Bitmap;
import android.util.Pair;

import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.WamaTaskRecordHelper;

import java.util.HashMap;

import io.reactivex.ObservableEmitter;
import scan.wama.WalleHelper;

public final class RunImageAlgoTask implements Runnable {
    public final String sessionId;
    public final Pair bitmapAndAlgo;
    public final boolean needTwo;
    public final ObservableEmitter emitter;

    public RunImageAlgoTask(String sessionId, Pair bitmapAndAlgo, boolean needTwo, ObservableEmitter emitter) {
        this.sessionId = sessionId;
        this.bitmapAndAlgo = bitmapAndAlgo;
        this.needTwo = needTwo;
        this.emitter = emitter;
    }

    @Override
    public final void run() {
        String sessionId = this.sessionId;
        ObservableEmitter emitter = this.emitter;
        WamaTaskRecordHelper.recordStep(sessionId, "start_run");
        HashMap<String, Object> params = new HashMap<>();
        WalleServiceProxy serviceProxy = WalleServiceProxy.getInstance();
        Pair pair = this.bitmapAndAlgo;
        params.put("_image", serviceProxy.wrapBitmapAsImage((Bitmap) pair.first, (String) pair.second));
        WalleHelper.fillParams((Bitmap) pair.first, params);
        // These flags are put after fillParams, so their values win over any entry with the same
        // key.
        params.put("should_resize", Boolean.TRUE);
        params.put("_need_padding", 1);
        // _need_two is set, to 0, only when needTwo is false; when needTwo is true the key keeps
        // whatever fillParams left there, if anything.
        if (!this.needTwo) {
            params.put("_need_two", 0);
        }
        // The start time is captured before the launch and handed to the callback together with
        // the session id, pair and emitter.
        long currentTimeMillis = System.currentTimeMillis();
        String algoName = (String) pair.second;
        WamaTaskRecordHelper.recordStep(sessionId, "start_run_algo");
        params.put("module_task_session_id", sessionId);
        WalleServiceProxy.getInstance().runImageAlgo((String) pair.second, params, new AlgoResultCallback(sessionId, pair, emitter, currentTimeMillis));
    }
}
