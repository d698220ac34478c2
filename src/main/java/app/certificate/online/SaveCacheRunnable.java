/*
 * Saves a bitmap into the owner's parameter cache under a key built from the current filter and
 * all other selections, unless an entry with a label already exists.
 */
package app.certificate.online;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;

public final class SaveCacheRunnable implements Runnable {
    public final CertOnlineTask owner;
    public final Bitmap bitmap;

    public SaveCacheRunnable(CertOnlineTask owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public final void run() {
        Bitmap bitmap2 = this.bitmap;
        CertOnlineTask certOnlineTask = this.owner;
        // Any failure, including a null model part, is swallowed, so the runnable never throws to
        // whatever runs it.
        try {
            // The argument order matches the keys OnlineMattingNode builds, so the same selections
            // map to the same entry.
            String cacheKey = BaseFilter.getCacheKey(certOnlineTask.certificateParams.getFilterEffect().mType, certOnlineTask.certificateParams.getClothesModel().getId(), certOnlineTask.certificateParams.getHairModel().getId(), certOnlineTask.certificateParams.getSmileModel().getId(), certOnlineTask.certificateParams.getDravoLioModel().getColorKey(), certOnlineTask.certificateParams.getPoseCalibModel().getId(), certOnlineTask.certificateParams.getGazeCalibModel().getId(), certOnlineTask.certificateParams.getEmoCalibModel().getId(), certOnlineTask.certificateParams.getQualifyCalibModel().getId(), certOnlineTask.certificateParams.getHeadRatioCalib().getId(), certOnlineTask.certificateParams.getFaceBeautyModel().getCacheKey2(), certOnlineTask.certificateParams.getFaceBeautyGroup().getId());
            // An empty label means nothing is stored for this key yet; if a label exists, the
            // bitmap is not saved again.
            if (TextUtils.isEmpty(certOnlineTask.certificateParams.getOrCreateParam(cacheKey).getLabel())) {
                String saveSelfieBitmap = BaseCertificateProcessor.saveSelfieBitmap(bitmap2, false);
                certOnlineTask.certificateParams.updateParamCache(cacheKey, saveSelfieBitmap, "", true);
            }
        } catch (Throwable ignored) {
        }
    }
}
