/*
 * Final map step of the load pipeline. It copies the composed bitmap into a SnapshotResult and
 * attaches the original share param, which the later save and share steps read back.
 */
package app.share.snapshot;

import com.alrivik.feature.share.sharepreview.data.JsSnapshotShareParam;

import io.reactivex.functions.Function;
import qrcode.QrCodeCardModel;

public final class ShareDataMapper implements Function {
    public final JsSnapshotShareParam param;

    public ShareDataMapper(JsSnapshotShareParam param) {
        this.param = param;
    }

    @Override
    public Object apply(Object o) {

        QrCodeCardModel.QrCodeResult data = (QrCodeCardModel.QrCodeResult) o;
        ShareSnapshotViewModel.SnapshotResult result = new ShareSnapshotViewModel.SnapshotResult();
        // The path stays null here; SnapshotFileSource fills it in when the bitmap is written to
        // disk.
        result.bitmap = data.bitmap;
        result.param = param;
        ShareSnapshotLoader.logDebug("map data");
        return result;
    }
}
