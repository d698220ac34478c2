/*
 * Checks the matting result for a face before the flow goes on. It records the matting time in the
 * stats map and starts timing the next step. It then either fails the stream or emits the original
 * bitmap from the certificate params.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import java.util.HashMap;

import io.reactivex.functions.Function;

import io.reactivex.Observable;

public final
class NoFaceCheckMapper
        implements Function {

    public final CertOnlineTask task;

    public final HashMap stats;

    public final Bitmap bitmap;

    public NoFaceCheckMapper(CertOnlineTask task, HashMap statsParams, Bitmap bitmap) {
        this.task = task;
        this.stats = statsParams;
        this.bitmap = bitmap;
    }

    @Override
    public final Object apply(Object input) {
        CertificateModel model = (CertificateModel) input;
        BaseCertificateProcessor proc = this.task;
        String elapsed = CertStats.elapsedSince(6);
        HashMap params = this.stats;
        params.put("matting_cost", elapsed);
        CertStats.markStepStart(13);
        float[] bbox = model.getFaceRect();
        // A null or zero-length face array counts as no face.
        boolean empty = bbox == null || bbox.length == 0;
        if (empty) {
            if (proc.cloudUploadEnabled) {
                String uploadPath = proc.originalImagePath;
                // With cloud upload on, a stored original path is reused. Only when that path is
                // empty is the given bitmap saved at factor 1.0 to get a path for the "no_face"
                // upload.
                boolean hasStored = !TextUtils.isEmpty(uploadPath);
                if (!hasStored) {
                    uploadPath = proc.saveBitmapWithFactor(this.bitmap, false, 1.0f);
                }
                proc.uploadImageToCloud(uploadPath, "no_face");
            }
            CertStats.reportNoFace("3");
            CertStats.setDownloadState("no_face");
            params.put("msg", "no_face");
            Observable error = Observable.error(new Throwable("can't detect face info"));
            return error;
        }
        Bitmap crop = proc.certificateParams.getOriginalBitmap();
        boolean noBmp = crop == null;
        // Even with a face, a missing original bitmap fails the stream, and ExportStats.putResult
        // is not called.
        if (noBmp) {
            Observable empty2 = Observable.error(new Throwable("can't get human crop img"));
            return empty2;
        }
        ExportStats.putResult(true, params);
        Observable result = Observable.just(crop);
        return result;
    }
}
