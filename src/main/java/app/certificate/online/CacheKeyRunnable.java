/*
 * Builds the cache key for the unfiltered state. If no entry under that key holds a saved path
 * yet, it saves the preview bitmap as a selfie file and records the path under the key.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

public final
class CacheKeyRunnable
        implements Runnable {

    public final CertificateMattingTask host;

    public CacheKeyRunnable(CertificateMattingTask task) {
        this.host = task;
    }

    @Override
    public final void run() {
        CertificateMattingTask task = this.host;
        // The first two key parts are always "origin"; the rest come from the current model
        // selections, so the key changes whenever any of those selections changes.
        String key = BaseFilter.getCacheKey(
                "origin", "origin", task.certificateParams.getHairModel().getId(),
                task.certificateParams.getSmileModel().getId(),
                task.certificateParams.getDravoLioModel().getColorKey(),
                task.certificateParams.getPoseCalibModel().getId(),
                task.certificateParams.getGazeCalibModel().getId(),
                task.certificateParams.getEmoCalibModel().getId(),
                task.certificateParams.getQualifyCalibModel().getId(),
                task.certificateParams.getHeadRatioCalib().getId(),
                task.certificateParams.getFaceBeautyModel().getCacheKey2(),
                task.certificateParams.getFaceBeautyGroup().getId()
        );
        // getOrCreateParam returns an entry even on a miss, and an empty label there means nothing
        // has been saved for this key.
        String path = task.certificateParams.getOrCreateParam(key).getLabel();
        // Save the untouched selfie once per cache key
        if (TextUtils.isEmpty(path)) {
            Bitmap bmp = task.certificateParams.getPreviewBitmap();
            String saved = BaseCertificateProcessor.saveSelfieBitmap(bmp, false);
            task.certificateParams.updateParamCache(key, saved, "", false);
        }
    }
}
