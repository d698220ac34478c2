/*
 * Crops both the original and the thumbnail bitmap with cropToFace and stores them on the task's
 * params as the result and mask bitmaps. It then records the step 13 time as filter_resize_cost,
 * reports it, and emits a result bitmap.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import java.util.HashMap;

import io.reactivex.functions.Function;
import io.reactivex.Observable;

public final class FilterResizeMapper
        implements Function {
    public final CertOnlineTask task;
    public final HashMap params;

    public FilterResizeMapper(CertOnlineTask certOnlineTask, HashMap hashMap) {
        this.task = certOnlineTask;
        this.params = hashMap;
    }

    @Override
    public final Object apply(Object object) {
        CertificateModel certModel = (CertificateModel) object;
        CertOnlineTask task = this.task;
        task.getClass();
        Bitmap cropRightPart = task.cropToFace(certModel.getOriginalBitmap());
        task.certificateParams.setResultBitmap(cropRightPart);
        Bitmap retain = task.cropToFace(certModel.getThumbnailBitmap());
        task.certificateParams.setMaskBitmap(retain);
        HashMap hashMap = this.params;
        String cost = CertStats.elapsedSince(13);
        hashMap.put("filter_resize_cost", cost);
        ExportStats.reportFilterResize(hashMap);
        // This reads certModel after the setters; it returns the new crop only when certModel is
        // the same object as task.certificateParams.
        return Observable.just(certModel.getResultBitmap());
    }
}
