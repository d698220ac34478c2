/*
 * Used in the loader's concatMap. It turns each snapshot bitmap into an inner Observable that
 * attaches the QR code banner, passing the share param, the progress LiveData and the banner model
 * to a new QrCodeBannerSource for each item.
 */
package app.share.snapshot;

import androidx.lifecycle.MediatorLiveData;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;
import com.alrivik.feature.share.sharepreview.data.Resource;

import io.reactivex.functions.Function;
import qrcode.QrCodeCardModel;
import io.reactivex.Observable;
import app.snapshot.WebSnapshotProvider;

public final class QrCodeBannerMapper implements Function {
    public final JsSnapshotShareParam param;
    public final MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData;
    public final QrCodeCardModel qrCodeBanner;

    public QrCodeBannerMapper(JsSnapshotShareParam param,
                              MediatorLiveData<Resource<ShareSnapshotViewModel.SnapshotResult>> liveData,
                              QrCodeCardModel qrCodeBanner) {
        this.param = param;
        this.liveData = liveData;
        this.qrCodeBanner = qrCodeBanner;
    }

    @Override
    public Object apply(Object o) {
        WebSnapshotProvider.SnapshotData data = (WebSnapshotProvider.SnapshotData) o;
        // Observable.create defers the work until subscription, so the banner is only built when
        // concatMap subscribes to this inner source.
        return Observable.create(new QrCodeBannerSource(param, data, liveData, qrCodeBanner));
    }
}
