/*
 * Coordinates the two resources word retrieval needs, the walle models and the offline dict file,
 * through one process-wide instance. downloadSource starts the dict model download and the walle
 * install, predownload and preload chain side by side. Both outcomes go to one DownloadCallback,
 * which calls the caller's listener once both are known. isReady checks both resources without
 * downloading, and updateDict later moves a downloaded dict into place.
 */
package search.worddict;

import androidx.annotation.NonNull;

import app.brivanix.download.DownloadResult;

import com.uc.sdk.ulog.ULog;
import com.alrivik.brivanix.MNN.download.manager.MNNDownloadManager;

import app.file2.FileUtils3;

import io.reactivex.Observable;

public class WordDictSourceManager {

    private final SearchWordDictUpdater dictUpdater;
    private final ModelDownloadHelper modelHelper;

    public WordDictSourceManager() {
        dictUpdater = new SearchWordDictUpdater();
        modelHelper = new ModelDownloadHelper();
    }

    /**
     * Holder idiom: the instance is created on first use, and class initialization makes that
     * thread-safe.
     */
    public static WordDictSourceManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public void downloadSource(@NonNull final ResultListener listener) {
        // The one-element array is an out parameter, so the log can show which resource was
        // missing.
        int[] ready_ref = new int[1];
        boolean ready = isReady(ready_ref);
        if(ready) {
            ULog.i("WordRetrieval", "SourceDownloadManager is ready , not download");
            listener.onFinish();
            return;
        }
        ULog.i("WordRetrieval", "SourceDownloadManager start download source state="+ready_ref[0]);
        DownloadCallback downloadCallback = new DownloadCallback(listener);
        ModelDownloadHelper.StepListener finalListener = downloadCallback;
        // The dict download and the walle chain run independently, and the same DownloadCallback
        // receives both results.
        MNNDownloadManager.getInstance().downloadModel("rt_search_word_dict", "manual", 1, false, downloadCallback);
        ModelDownloadHelper helper = modelHelper;
        ULog.i("WordRetrieval", "start download walle");
        // Each flatMap runs on a TRUE emission from the step before. An error at any step skips
        // the rest and goes to ErrorConsumer.
        Observable.create(new WalleInstallAction(finalListener))
                .flatMap(result -> ModelDownloadHelper.preDownload(helper, finalListener, (Boolean) result))
                .flatMap(result -> ModelDownloadHelper.preLoad(helper, finalListener, (Boolean) result))
                .subscribe(new SuccessConsumer(finalListener), new ErrorConsumer(finalListener));
    }

    public String getDictPath() {
        return dictUpdater.getDictPath();
    }

    /** Bit 0 of ready_ref is set when the walle models are ready, bit 1 when the dict file exists. */
    public boolean isReady(int[] ready_ref) {
        boolean walleReady = modelHelper.isReady();
        boolean dictReady = FileUtils3.exists(dictUpdater.getDictPath());
        if(ready_ref != null) {
            // Example: walle ready and dict missing give 1 | 0 << 1 = 1, and both ready give 3.
            ready_ref[0] = (walleReady ? 1 : 0) | (dictReady ? 1 : 0) << 1;
        }
        return walleReady & dictReady;
    }

    public void prepareDownload() {
        ULog.i("WordRetrieval", "SourceDownloadManager prepare download source");
        modelHelper.ensureModels();
        MNNDownloadManager.getInstance().prepareModel("rt_search_word_dict");
    }

    public void updateDict() {
        dictUpdater.updateDict();
    }

    private static class InstanceHolder {
        private static final WordDictSourceManager INSTANCE = new WordDictSourceManager();

        static WordDictSourceManager getInstance() {
            return INSTANCE;
        }
    }

    public interface ResultListener {

        void onFinish();

        void onError(int type, String message);

    }

    static class DownloadCallback implements ModelDownloadHelper.StepListener, MNNDownloadManager.DownloadCallback {

        private final ResultListener listener;

        /**
         * 0 means still pending, 1 success, -1 failure.
         */
        private int walleResult;
        private int dictResult;
        /**
         * Holds the message of whichever result arrived last, so an error report may carry the
         * other resource's message.
         */
        private String message;

        public DownloadCallback(ResultListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(int progress) {
            // NOP
        }

        // Error type: 1 = dict failed, 2 = walle failed, 3 = both failed
        private void notifyIfDone() {
            // Waits until both results are in; the first arrival only records its state.
            if(walleResult != 0 && dictResult != 0) {
                if(walleResult == 1 && dictResult == 1) {
                    listener.onFinish();
                }else {
                    int type = 1;
                    if(walleResult == -1 && dictResult == -1) {
                        type = 3;
                    }else if(walleResult == -1) {
                        type = 2;
                    }
                    listener.onError(type, message+";"+"null");
                }
            }
        }

        @Override
        public void onResult(DownloadResult downloadResult) {
            // A null result or any status other than 1 counts as a dict failure.
            this.dictResult = downloadResult != null && downloadResult.status == 1 ? 1 : -1;
            this.message = downloadResult != null ? downloadResult.message : null;
            ULog.i("WordRetrieval", "SourceDownloadManager dic download finish success="+(dictResult == 1 ? "true" : "false")+" msg="+message);
            notifyIfDone();
        }

        public void onWalleReady(boolean ready, String msg) {
            // Example: dict already -1 and walle false give type 3, while walle true with dict -1
            // gives type 1.
            this.walleResult = ready ? 1 : -1;
            this.message = msg;
            ULog.i("WordRetrieval", "SourceDownloadManager walle prepare finish success="+ready);
            notifyIfDone();
        }
    }

}
