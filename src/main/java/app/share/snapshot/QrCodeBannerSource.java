/*
 * Composes the QR code card for one snapshot when subscribed. If the page is still snapshotting,
 * the raw bitmap is passed on unchanged as the result. Otherwise it builds a card info from the
 * bitmap, a bundled logo and the share title and URL. The composition runs as a QrCodeShareTask
 * posted to ThreadManager, which reports back through QrCodeBannerResultCallback on the same
 * emitter.
 */
package app.share.snapshot;

import androidx.lifecycle.MediatorLiveData;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.share5.ShareParams;
import qrcode.QrCodeCardModel;
import qrcode.QrCodeShareTask;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableEmitter;
import app.snapshot.WebSnapshotProvider;

public final class QrCodeBannerSource implements ObservableOnSubscribe {
    public final JsSnapshotShareParam param;
    public final WebSnapshotProvider.SnapshotData data;
    public final MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData;
    public final QrCodeCardModel qrCodeBanner;

    public QrCodeBannerSource(JsSnapshotShareParam param,
                              WebSnapshotProvider.SnapshotData data,
                              MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData,
                              QrCodeCardModel qrCodeBanner) {
        this.param = param;
        this.data = data;
        this.liveData = liveData;
        this.qrCodeBanner = qrCodeBanner;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) {
        ShareSnapshotLoader.logDebug("concatMap data");
        // This path skips the banner and returns early, so no task is posted and the emitter is
        // terminated right here.
        if (param.isSnapshotting) {
            QrCodeCardModel.QrCodeResult result = new QrCodeCardModel.QrCodeResult();

            result.bitmap = data.bitmap;

            Resource<ShareSnapshotViewModel.SnapshotResult> result1 = new Resource<>(2, null, "hide qrcode");
            liveData.postValue(result1);
            emitter.onNext(result);
            emitter.onComplete();
            return;
        }
        QrCodeCardModel.QrCodeCardInfo qrCodeCardInfo = new QrCodeCardModel.QrCodeCardInfo(data.bitmap);
        qrCodeCardInfo.setLogo(ResourceUtil.getBitmap("snapshot_share_logo.png"));

        ShareParams shareData = param.shareData;
        if (shareData != null) {
            qrCodeCardInfo.setSubtitle(shareData.title);
            // The share title goes into the subtitle and the URL into the title. When shareData is
            // null, the card has neither.
            qrCodeCardInfo.setTitle(shareData.url);
        }

        QrCodeBannerResultCallback callback = new QrCodeBannerResultCallback(emitter, liveData);
        // Without a bitmap there is nothing to attach the banner to.
        if (qrCodeCardInfo.getQrBitmap() == null) {
            callback.onResult(null);
        } else {
            // subscribe returns before the result arrives, and the emitter stays open until the
            // callback terminates it.
            ThreadManager.post(new QrCodeShareTask(qrCodeBanner, qrCodeCardInfo, callback));
        }
    }

}
