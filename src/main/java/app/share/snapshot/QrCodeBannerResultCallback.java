/*
 * Receives the QR banner composition result and forwards it into the stream. A result with a
 * bitmap posts an intermediate progress state and is emitted; anything else ends the stream with
 * an error.
 */
package app.share.snapshot;

import androidx.lifecycle.MediatorLiveData;

import app.service.ServiceLocator;

import com.alrivik.feature.share.sharepreview.data.Resource;

import qrcode.QrCodeCardModel;
import io.reactivex.ObservableEmitter;

public final class QrCodeBannerResultCallback implements ServiceLocator.ResultCallback {
    public final ObservableEmitter emitter;
    public final MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData;

    public QrCodeBannerResultCallback(ObservableEmitter emitter,
                                      MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData) {
        this.emitter = emitter;
        this.liveData = liveData;
    }

    @Override
    public void onResult(Object o) {
        QrCodeCardModel.QrCodeResult result = (QrCodeCardModel.QrCodeResult) o;
        ShareSnapshotLoader.logDebug("attachBottomQRCodeBanner result");

        // A null result is also how QrCodeBannerSource reports a snapshot without a bitmap.
        if (result == null || result.bitmap == null) {
            emitter.onError(new Throwable(""));
        } else {
            // Status 2 sits between the starting 1 and the final 3 that ShareSnapshotLoader posts.
            Resource<ShareSnapshotViewModel.SnapshotResult> data = new Resource<>(2, null, "qrcode synthesis success");
            liveData.postValue(data);
            emitter.onNext(result);
        }
        // This also runs after onError, but a create emitter ignores calls after it has
        // terminated, so it only takes effect on the success path.
        emitter.onComplete();
    }

}
