/*
 * On subscription asks the service to preload the listed models and lets PreLoadCallback deliver
 * the outcome. A fresh LinkedList copy of the names is passed, so the shared list from
 * ModelDownloadHelper itself is not handed over.
 */
package search.worddict;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.LinkedList;
import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class PreLoadAction implements ObservableOnSubscribe {
    public final ModelDownloadHelper helper;
    public final List tasks;

    public PreLoadAction(ModelDownloadHelper helper, List tasks) {
        this.helper = helper;
        this.tasks = tasks;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ModelDownloadHelper helper = this.helper;
        ULog.i("WordRetrieval", "start preload task trans_ocr");
        WalleServiceProxy.getInstance().preLoadMNNCVTask(new LinkedList(tasks), new PreLoadCallback(helper, emitter));
    }
}
