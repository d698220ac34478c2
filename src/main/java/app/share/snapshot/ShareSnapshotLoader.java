/*
 * Builds and starts the snapshot pipeline and reports its progress through one MediatorLiveData.
 * The source is either a Glide load of a given image URI or a web page snapshot. Each bitmap then
 * goes through the QR banner step and is mapped to a SnapshotResult. Intermediate steps post
 * status 2 on the same LiveData, and the observer here posts the final success (3) or failure, so
 * callers only need to watch the returned LiveData.
 */
package app.share.snapshot;

import android.net.Uri;
import android.util.Log;

import androidx.annotation.Nullable;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;

import app.service.ServiceLocator;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.feature.webwindow.webview.WebViewWrapper;
import com.ucweb.common.util.thread.ThreadManager;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;

import qrcode.QrCodeCardModel;
import io.reactivex.Observer;
import io.reactivex.Observable;
import app.snapshot.WebSnapshotProvider;

public class ShareSnapshotLoader {

    // Only reads the thread name; the message is not written anywhere.
    public static void logDebug(String msg) {
        Thread.currentThread().getName();
    }


    /**
     * Returns at once, and the LiveData fills in asynchronously. webView may be null and is passed
     * unchanged to the web snapshot provider.
     */
    public MutableLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> loadSnapshot(@Nullable WebViewWrapper webView, JsSnapshotShareParam param) {
        MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData = new MediatorLiveData<>();
        WebSnapshotProvider webSnapshotProvider = ServiceLocator.getService(WebSnapshotProvider.class);
        QrCodeCardModel qrCodeBanner = ServiceLocator.getService(QrCodeCardModel.class);
        // Status 1 marks the load as started before any work is scheduled.
        liveData.postValue(new Resource<>(1, null, null));

        Observable image = null;

        if (param.previewType == JsSnapshotShareParam.PREVIEW_TYPE.IMAGE_URI) {
            Uri uri = param.uri;
            if (uri == null) {
                // A missing URI fails the stream without loading anything, and the observer turns
                // this into a failed Resource.
                image = Observable.error(new Exception("uri is empty"));
            } else {
                // The just emission, and the Glide request made from it, run on the main thread.
                // The subscribeOn nearest the source wins, so the outer background subscribeOn
                // below only applies to the web snapshot branch.
                image = Observable.just(uri)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .concatMap(new UriToBitmapMapper(this));
            }
        } else {
            image = Observable.create(new WebSnapshotSource( webSnapshotProvider, param, webView,liveData));
        }

        // concatMap keeps items in order and waits for each inner source to complete, which is why
        // the sources here call onComplete after their single item. observeOn delivers the final
        // events on the main thread.
        image.concatMap(new QrCodeBannerMapper( param, liveData,qrCodeBanner))
                .map(new ShareDataMapper(param))
                .subscribeOn(new ExecutorScheduler(ThreadManager.getBackgroundExecutor(), false))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer() {
                    @Override
                    public void onComplete() {
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // The failure message carries the full stack trace of the error.
                        Resource<ShareSnapshotViewModel.SnapshotResult> result = Resource.fail(null, "error " + Log.getStackTraceString(throwable));
                        liveData.postValue(result);
                        logDebug("subscribe on Error " + Log.getStackTraceString(throwable));
                    }

                    @Override
                    public void onNext(Object data) {
                        ShareSnapshotViewModel.SnapshotResult result = (ShareSnapshotViewModel.SnapshotResult) data;
                        // A null result, a missing bitmap or a bitmap with zero width or height
                        // all count as failure. The failed Resource still carries the result when
                        // there is one.
                        if (result != null && result.bitmap != null && result.bitmap.getWidth() > 0 && result.bitmap.getHeight() > 0) {
                            liveData.postValue(new Resource<>(3, result, null));
                        } else {
                            liveData.postValue(Resource.fail(result, "result is invalid"));
                        }

                        logDebug("subscribe on onNext ");
                    }

                    @Override
                    public void onSubscribe(Disposable d) {

                    }
                });
        // This is the same LiveData instance that every pipeline step posts to.
        return liveData;
    }

}
