package app.certificate.online;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

/**
 * Saves the unfiltered selfie under the "origin" cache key for the current hair, smile, color,
 * calibration and beauty choices.
 */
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
        // The first two parts are fixed to "origin", so this key differs from filtered keys only
        // in effect type and clothes.
        String key = BaseFilter.getCacheKey(
                "origin", "origin", task.model.getHairModel().getId(),
                task.model.getSmileModel().getId(),
                task.model.getDravoLioModel().getKey(),
                task.model.getPoseCalibModel().getId(),
                task.model.getGazeCalibModel().getId(),
                task.model.getEmoCalibModel().getId(),
                task.model.getQualifyCalibModel().getId(),
                task.model.getHeadRatioCalib().getId(),
                task.model.getFaceBeautyModel().getKey(),
                task.model.getFaceBeautyGroup().getId()
        );
        String path = task.model.getOrCreateParam(key).getImagePath();
        // Save the untouched selfie once per cache key
        if (TextUtils.isEmpty(path)) {
            Bitmap bmp = task.model.getPreviewBitmap();
            String saved = BaseCertificateProcessor.saveSelfieBitmap(bmp, false);
            // Stores the saved path with an empty second value, so later runs with the same key
            // skip the save.
            task.model.updateParamCache(key, saved, "", false);
        }
    }
}
