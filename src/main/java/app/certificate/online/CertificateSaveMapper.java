/*
 * Acts as a flatMap step for a CertBaseTask. It saves the source bitmap only when no
 * originalImagePath exists yet, sets that path on the params and uploads it tagged "cert". It then
 * schedules the task's follow-up work, crops the incoming bitmap to the face and posts the params.
 * Unlike the online variant, it emits the certificate params object itself rather than a bitmap,
 * and it is timed between ExportStats start and end.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.camera.stat.ExportStats;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class CertificateSaveMapper implements Function {
    public final CertBaseTask presenter;
    public final Bitmap sourceBitmap;
    public final HashMap stats;

    public CertificateSaveMapper(CertBaseTask presenter, Bitmap sourceBitmap, HashMap state) {
        this.presenter = presenter;
        this.sourceBitmap = sourceBitmap;
        this.stats = state;
    }

    @Override // rx.functions.Function2
    public final Object apply(Object obj) {
        CertBaseTask walleCertificateTask = this.presenter;
        Bitmap bitmap = (Bitmap) obj;
        walleCertificateTask.getClass();
        ExportStats.startStats();
        // Reusing an existing path avoids a second save and keeps setBgColorName and the upload
        // pointing at the same file.
        if (TextUtils.isEmpty(walleCertificateTask.originalImagePath)) {
            Bitmap bitmap2 = this.sourceBitmap;
            CertBaseTask walleCertificateTask2 = this.presenter;
            walleCertificateTask2.getClass();
            walleCertificateTask2.originalImagePath = walleCertificateTask2.saveBitmapWithFactor(bitmap2, false, 1.0f);
        }
        walleCertificateTask.certificateParams.setBgColorName(walleCertificateTask.originalImagePath);
        walleCertificateTask.uploadImageToCloud(walleCertificateTask.originalImagePath, "cert");
        walleCertificateTask.scheduleTask();
        Bitmap cropBitmap = walleCertificateTask.cropToFace(bitmap);
        // With no crop, the params keep whatever result bitmap they already held, and they are
        // still posted and emitted.
        if (cropBitmap != null) {
            walleCertificateTask.certificateParams.setResultBitmap(cropBitmap);
        }
        ExportStats.endStats(this.stats);
        walleCertificateTask.paramsLiveData.postValue(walleCertificateTask.certificateParams);
        return Observable.just(walleCertificateTask.certificateParams);
    }
}
