/*
 * Runs as a background job that saves the task's preview bitmap once per parameter set. It builds
 * a cache key from the current model ids, with three slots given the literal "origin". It then
 * looks up or creates the parameter entry for that key, and saves only when the entry has no label
 * yet.
 */
package app.certificate.online;

import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

public final class CacheKeyWriteTask implements Runnable {

    public final CertBaseTask task;

    public CacheKeyWriteTask(CertBaseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        CertBaseTask task = this.task;
        // The first, second and fifth arguments are the literal "origin". The rest are ids taken
        // from the task's hair, smile, calibration and beauty models.
        String cacheKey = BaseFilter.getCacheKey("origin", "origin", task.certificateParams.getHairModel().getId(),
                task.certificateParams.getSmileModel().getId(), "origin",
                task.certificateParams.getPoseCalibModel().getId(), task.certificateParams.getGazeCalibModel().getId(),
                task.certificateParams.getEmoCalibModel().getId(), task.certificateParams.getQualifyCalibModel().getId(),
                task.certificateParams.getHeadRatioCalib().getId(), task.certificateParams.getFaceBeautyModel().getCacheKey2(),
                task.certificateParams.getFaceBeautyGroup().getId());
        // save the preview once for the untouched parameter set
        if (TextUtils.isEmpty(task.certificateParams.getOrCreateParam(cacheKey).getLabel())) {
            // The second argument is passed as false. The return value is used as the stored path.
            String savePath = BaseCertificateProcessor.saveSelfieBitmap(task.certificateParams.getPreviewBitmap(), false);
            // Storing the saved path as the entry's label makes any later run with the same key
            // find a non-empty label and skip the save.
            task.certificateParams.updateParamCache(cacheKey, savePath, "", false);
        }
    }
}
