/*
 * Observable source that emits true once a named model is usable, and records in the shared stat
 * map whether the model already existed. A ready model is emitted and completed on the spot.
 * Otherwise a download starts, and ModelDownloadCallback, which receives the emitter, is left to
 * finish the stream.
 */
package com.alrivik.feature.study.performance.prerequest;

import android.os.SystemClock;

import com.alrivik.brivanix.MNN.download.entry.DownloadData;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import java.util.HashMap;

public final class ModelDownloadEmitter implements io.reactivex.ObservableOnSubscribe {

    public final String modelName;

    public final HashMap statMap;

    public ModelDownloadEmitter(String modelName, HashMap statMap) {
        this.modelName = modelName;
        this.statMap = statMap;
    }

    @Override
    public final void subscribe(io.reactivex.ObservableEmitter emitter) {
        DownloadData.ModelInfo info = MNNDownloadManager.getInstance().getReadyModelInfo(modelName, true);
        // A model counts as present only when a ready info exists (downloaded, directory there); otherwise
        // it is downloaded, and the callback must emit and complete.
        if (info != null) {
            // "graph_exist" is set to "1" or "0" for each model; the map is shared across the
            // chain, so a later model overwrites the key.
            statMap.put("graph_exist", "1");
            emitter.onNext(Boolean.TRUE);
            emitter.onComplete();
        } else {
            statMap.put("graph_exist", "0");
            // The uptime taken here is handed to the callback as the start of the download.
            long uptimeMillis = SystemClock.uptimeMillis();
            MNNDownloadManager.getInstance().downloadModel(modelName, "preload", MNNDownloadManager.TRIGGER_TYPE.USE_IMMEDIATELY, true,
                    new ModelDownloadCallback(modelName, statMap, uptimeMillis, emitter));
        }
    }
}
