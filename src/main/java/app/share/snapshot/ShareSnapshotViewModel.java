/*
 * ViewModel for the snapshot share screen with three operations: loading a snapshot through
 * ShareSnapshotLoader, saving it to the gallery, and sharing it as an image. Save and share both
 * start from a SnapshotResult and write the bitmap to a file through SnapshotResultMapper and
 * SnapshotFileSource unless a file already exists. Saving then hands the file to the media
 * scanner, while sharing points the share params at it. Each call returns a fresh LiveData that
 * moves from status 1 to either 3 or a failed Resource.
 */
package app.share.snapshot;

import android.graphics.Bitmap;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import app.share5.ShareParams;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import io.reactivex.Observer;
import io.reactivex.Observable;

import message.EventDispatcher;
import message.MessageIds;

// CHECKSTYLE:SUPPRESS 1
// CHECKSTYLE:SUPPRESS 1
public class ShareSnapshotViewModel extends ViewModel {

    private ShareSnapshotLoader loader = new ShareSnapshotLoader();

    /**
     * Holds the LiveData of the latest saveSnapshot call; each call replaces it.
     */
    private MutableLiveData<Resource<SnapshotResult>> snapshotLiveData;
    /**
     * Holds the LiveData of the latest attachQrCode call; each call replaces it.
     */
    private MutableLiveData<Resource<SnapshotResult>> qrCodeLiveData;

    public LiveData<Resource<SnapshotResult>> loadSnapshot(JsSnapshotShareParam param, WebViewWrapper webViewWrapper) {
        return loader.loadSnapshot(webViewWrapper, param);
    }

    // CHECKSTYLE:OFF
    public static class SnapshotResult {
        /**
         * Package-private. ShareDataMapper sets it, SnapshotFileSource reads it for the file name,
         * and ShareImageSourceMapper reads it for the share params.
         */
        JsSnapshotShareParam param;

        /**
         * Null until the bitmap is written to disk. SnapshotFileSource reuses it while the file
         * still exists.
         */
        public String path;
        public Bitmap bitmap;

    }
    // CHECKSTYLE:ON
    public MutableLiveData<Resource<SnapshotResult>> saveSnapshot(SnapshotResult result) {
        final MutableLiveData<Resource<SnapshotResult>> saveLiveData = new MutableLiveData<>();
        snapshotLiveData = saveLiveData;
        saveLiveData.postValue(new Resource<>(1, null, null));
        // fromArray with one element gives a one-item stream. There is no observeOn, so the
        // observer runs on the background executor, which is why it uses postValue.
        Observable.fromArray(result)
                .flatMap(new SnapshotResultMapper(this))
                .map(new SnapshotGallerySaver())
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A save failure carries neither the result nor a message.
                        saveLiveData.postValue(Resource.fail(null, null));
                    }

                    @Override
                    public void onNext(Object data) {
                        SnapshotResult result = (SnapshotResult) data;
                        // The emitted result is the input object, whose path is now set.
                        saveLiveData.postValue(new Resource<>(3, result, null));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
        return snapshotLiveData;
    }

    /**
     * Saves the bitmap if it has no file yet, then dispatches MSG_SHARE with share params that
     * point at that file.
     */
    public MutableLiveData<Resource<SnapshotResult>> attachQrCode(SnapshotResult result) {
        final MutableLiveData<Resource<SnapshotResult>> shareLiveData = new MutableLiveData<>();
        qrCodeLiveData = shareLiveData;
        shareLiveData.postValue(new Resource<>(1, null, null));
        Observable.fromArray(result)
                .flatMap(new SnapshotResultMapper(this))
                .map(new ShareImageSourceMapper())
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // Unlike saveSnapshot, this failure carries the original result.
                        shareLiveData.postValue(Resource.fail(result, "error"));
                    }

                    @Override
                    public void onNext(Object data) {
                        ShareParams shareParams = (ShareParams) data;
                        // The share message is sent from the background thread, before the success
                        // status is posted.
                        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHARE, 0, 0, shareParams);
                        // Posts the input result, whose path SnapshotFileSource set in place when
                        // it wrote the file.
                        shareLiveData.postValue(new Resource<>(3, result, null));
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
        return qrCodeLiveData;
    }
}
