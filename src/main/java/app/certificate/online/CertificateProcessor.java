/*
 * Acts as a flatMap step in the online certificate flow. It saves the source bitmap at scale 1.0,
 * stores that path and sets it on the certificate params, and uploads the file tagged "cert". It
 * then caches the incoming bitmap on a background executor, crops the bitmap to the face and posts
 * the updated params, with the work timed by ExportStats. It returns a one-item Observable.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import app.camera.stat.ExportStats;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

public final class CertificateProcessor implements Function {
    public final CertOnlineTask presenter;
    public final Bitmap sourceBitmap;
    public final HashMap costStats;

    public CertificateProcessor(CertOnlineTask presenter, Bitmap sourceBitmap, HashMap state) {
        this.presenter = presenter;
        this.sourceBitmap = sourceBitmap;
        this.costStats = state;
    }

    @Override // rx.functions.Function2
    public final Object apply(Object obj) {
        CertOnlineTask certOnlineTask = this.presenter;
        Bitmap bitmap = (Bitmap) obj;
        certOnlineTask.getClass();
        ExportStats.startStats();
        // Unlike CertificateSaveMapper, this saves the source again on every call and overwrites
        // any earlier originalImagePath.
        String saveBitmapWithFactor = certOnlineTask.saveBitmapWithFactor(this.sourceBitmap, false, 1.0f);
        certOnlineTask.originalImagePath = saveBitmapWithFactor;
        certOnlineTask.certificateParams.setBgColorName(saveBitmapWithFactor);
        certOnlineTask.uploadImageToCloud(certOnlineTask.originalImagePath, "cert");
        // Caching runs on the shared executor, so it can finish after the returned Observable has
        // emitted.
        ThreadManager.getExecutor().execute(new SaveCacheRunnable(certOnlineTask, bitmap));
        Bitmap cropToFace = certOnlineTask.cropToFace(bitmap);
        // A null crop keeps any earlier result bitmap, and the uncropped bitmap is emitted downstream.
        if (cropToFace != null) {
            certOnlineTask.certificateParams.setResultBitmap(cropToFace);
        }
        ExportStats.endStats(this.costStats);
        certOnlineTask.paramsLiveData.postValue(certOnlineTask.certificateParams);
        return Observable.just(cropToFace != null ? cropToFace : bitmap);
    }
}
