/*
 * Starts a high-priority predownload of the given model names when the observable is subscribed.
 * The emitter is signalled only by the PreDownloadCallback passed along, not by this method.
 */
package search.worddict;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.download.Priority;
import com.alrivik.feature.wama.WalleServiceProxy;

import java.util.List;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final class PreDownloadAction implements ObservableOnSubscribe {
    public final List tasks;

    public PreDownloadAction(List tasks) {
        this.tasks = tasks;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        ULog.i("WordRetrieval", "start pre download walle task: trans_ocr");
        WalleServiceProxy service = WalleServiceProxy.getInstance();
        Priority priority = Priority.HIGH;
        PreDownloadCallback callback = new PreDownloadCallback(emitter);
        service.preDownloadTaskWithCallback(tasks, priority, callback);
    }
}
