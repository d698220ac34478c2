/*
 * Acts as a flatMap step after matting. It stores the matting time in the shared stats map, starts
 * timing step 13 and checks the model's face rectangle. With no face, it uploads the image tagged
 * "no_face" when cloud upload is enabled, reports the case and fails the stream. With a face, it
 * emits the original bitmap held in the certificate params, and fails instead if that bitmap is
 * null.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.text.TextUtils;

import app.camera.stat.CertStats;
import app.camera.stat.ExportStats;

import java.util.HashMap;

import com.alrivik.feature.study.main.certificate.model.CertificateModel;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class MattingResultMapper2 implements Function {
    public final CertBaseTask presenter;
    public final HashMap stats;
    public final Bitmap sourceBitmap;

    public MattingResultMapper2(CertBaseTask presenter, HashMap state, Bitmap bitmap) {
        this.presenter = presenter;
        this.stats = state;
        this.sourceBitmap = bitmap;
    }

    @Override // rx.functions.Function2
    public final Object apply(Object model) {
        Bitmap bitmap;
        CertificateModel certificateModel = (CertificateModel) model;
        CertBaseTask walleCertificateTask = this.presenter;
        walleCertificateTask.getClass();
        String elapsedSince = CertStats.elapsedSince(6);
        HashMap hashMap = this.stats;
        hashMap.put("matting_cost", elapsedSince);
        CertStats.markStepStart(13);
        float[] faceRect = certificateModel.getFaceRect();
        // A null rectangle and a zero-length one both count as no face.
        if (faceRect == null || faceRect.length == 0) {
            if (walleCertificateTask.cloudUploadEnabled) {
                // With no saved path, the source is saved at scale 1.0 and uploaded, but the new
                // path is not stored in originalImagePath.
                if (TextUtils.isEmpty(walleCertificateTask.originalImagePath)) {
                    bitmap = this.sourceBitmap;
                    CertBaseTask walleCertificateTask2 = this.presenter;
                    walleCertificateTask2.getClass();
                    walleCertificateTask2.uploadImageToCloud(walleCertificateTask2.saveBitmapWithFactor(bitmap, false, 1.0f), "no_face");
                } else {
                    walleCertificateTask.uploadImageToCloud(walleCertificateTask.originalImagePath, "no_face");
                }
            }
            CertStats.reportNoFace(String.valueOf(this.presenter.getEngineType()));
            CertStats.setDownloadState("no_face");
            // Storing "msg" here writes the no-face reason into the shared map before the error is
            // returned downstream.
            hashMap.put("msg", "no_face");
            return Observable.error(new Throwable("can't detect face info"));
        }
        Bitmap originalBitmap = this.presenter.certificateParams.getOriginalBitmap();
        if (originalBitmap == null) {
            return Observable.error(new Throwable("can't get human crop img"));
        }
        // Matting is reported as successful only after both the face and the original bitmap
        // checks pass.
        ExportStats.reportMatting(true, hashMap);
        return Observable.just(originalBitmap);
    }
}
