/*
 * Renders the clothes bitmap for a filter effect and stores it as thumbnail and original. It then
 * restores the detection data cached for the current combination of filter and model choices
 * before emitting the bitmap. The key is built as in CacheKeyRunnable, except that its first two
 * parts are the effect type and clothes id, and a null DravoLio model contributes an empty string.
 * On a miss the params are left as they were.
 */
package app.certificate.online;

import android.graphics.Bitmap;

import com.alrivik.feature.study.main.certificate.model.BaseFilter;
import com.alrivik.feature.study.main.certificate.model.CertificateModel;
import com.alrivik.feature.study.main.certificate.model.CertificateParams;
import com.alrivik.feature.study.main.certificate.model.ClothesModel;
import com.alrivik.feature.study.main.certificate.model.FilterEffect;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

public final
class FilterParamsEmitter
        implements ObservableOnSubscribe {

    public final CertOnlineTask task;

    public final FilterEffect effect;

    public FilterParamsEmitter(CertOnlineTask task, FilterEffect eff) {
        this.task = task;
        this.effect = eff;
    }

    @Override
    public final void subscribe(ObservableEmitter e) {
        CertOnlineTask task = this.task;
        ClothesModel clothes = task.certificateParams.getClothesModel();
        FilterEffect eff = this.effect;
        Bitmap bmp = task.getClothesBitmap(eff, clothes);
        BaseCertificateProcessor target = task;
        target.certificateParams.setThumbnailBitmap(bmp);
        BaseCertificateProcessor target2 = task;
        target2.certificateParams.setOriginalBitmap(bmp);
        CertOnlineTask task2 = task;
        String key = BaseFilter.getCacheKey(
                eff.mType,
                task2.certificateParams.getClothesModel().getId(),
                task2.certificateParams.getHairModel().getId(),
                task2.certificateParams.getSmileModel().getId(),
                task2.certificateParams.getDravoLioModel() != null ? task2.certificateParams.getDravoLioModel().getColorKey() : "",
                task2.certificateParams.getPoseCalibModel().getId(),
                task2.certificateParams.getGazeCalibModel().getId(),
                task2.certificateParams.getEmoCalibModel().getId(),
                task2.certificateParams.getQualifyCalibModel().getId(),
                task2.certificateParams.getHeadRatioCalib().getId(),
                task2.certificateParams.getFaceBeautyModel().getCacheKey2(),
                task2.certificateParams.getFaceBeautyGroup().getId()
        );
        // getOrCreateParam yields an entry even on a miss; a null params object there means
        // nothing is restored.
        CertificateParams deep = task2.certificateParams.getOrCreateParam(key).getParams();
        if (deep != null) {
            // The task receives the result of deepClone, not the cached object itself.
            deep = deep.deepClone();
        }
        // Restore the cached detection results for this filter combination
        if (deep != null) {
            task2.certificateParams.setParams(deep);
            CertificateModel certModel = task2.certificateParams;
            String look = deep.getIsLookAtView();
            // Only the exact string "1" counts; any other value, null included, passes false.
            certModel.setBeautyApplied("1".equals(look));
            task2.certificateParams.setSourceId(deep.getPoseCls());
            task2.certificateParams.setExtraInfo(deep.getOutputInfo());
            task2.certificateParams.setExportPath(deep.getRetFaceBboxNormString());
            task2.certificateParams.setBackgroundTag(deep.getRetFaceKeypointsNormString());
            CertificateModel landmarkModel = task2.certificateParams;
            String tagName = landmarkModel.getTagNameOfBackground();
            landmarkModel.setLandmarks(tagName);
            task2.certificateParams.setCustomLandmarks(deep.getRetFaceKeypointsNormCorrectString());
            task2.certificateParams.setOriginLandmarks(deep.getPaddingInfo());
            task2.certificateParams.setAdjustedLandmarks(deep.getPaddingInfoCorrect());
        }
        // The bitmap is emitted whether or not cached params were found.
        e.onNext(bmp);
        e.onComplete();
    }
}
