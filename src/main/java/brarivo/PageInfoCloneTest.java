/*
 * Fills an EditResultData with an applied ExpectPageState, image keys, filter, split, status and
 * layer lists. It then takes the object returned by `getValue()` as a MutablePaperPageData and
 * compares it field by field with the source. Matcher2 fields go through the generic `checkClone`
 * helper, one getter reference per field, which expects distinct but equal objects. Split index,
 * state and OCR result are compared by reference, and the point and image layer lists are checked
 * element by element. Failed checks set a shared flag and are reported through the listener, and
 * one `onFinish` call ends the run.
 */
package brarivo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.paper.result.Matcher2;
import app.remover.HandwriteRemoveLayer;
import app.remover.OriginImageTypeKey;
import app.remover.PaperLayer;
import app.remover.RemoverCacheKey;
import app.remover.RemoverLayer;
import app.remover.RemoverStateKey;
import app.remover.SignObject;
import app.remover.WatermarkRemoveLayer;

import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.EditResultData;
import com.alrivik.feature.study.edit.result.data.LoadState2;
import com.alrivik.feature.study.edit.result.data.MutablePaperPageData;
import com.alrivik.feature.study.edit.result.data.PageListModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.SplitIndex;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;

import paper.edit.page.LayoutInfo;

import java.util.Collections;

/**
 * uc2: 检查paper page info 是否完整复制
 * <p>
 * UC2-C1: EditResultData 需要能深度复制所有信息
 */
public class PageInfoCloneTest implements CaseProcessor {

    /**
     * Name and short id for this case; `getInfo` returns this same instance on every call.
     */
    private final CaseInfo info = new CaseInfo("UC2:PageInfo Clone", "UC2");

    /**
     * Set by `checkCondition` and read once at the end of `start` to choose success or failure.
     */
    private boolean failed = false;

    /**
     * Each key gets base "test", one entry mapping "test" to the flag, and the flag itself. For
     * example, `buildEffect("result")` and `buildEffect("correct")` differ in both the entry value
     * and the flag.
     */
    private static RemoverCacheKey buildEffect(String flag) {
        RemoverCacheKey.RemoverCacheKeyBuilder imageBuilder = new RemoverCacheKey.RemoverCacheKeyBuilder("test");
        imageBuilder.withEntry("test", flag);
        imageBuilder.withFlag(flag);
        return imageBuilder.build();
    }

    /**
     * Null on either side is reported with the labels flag_should_not_null_clone or
     * flag_should_not_null_origin, and the method returns early so the later calls cannot throw
     * NullPointerException. After that, the two values must be distinct, equal and matching,
     * reported as flag+"1", "2" and "3". The getter is called again for each comparison, so the
     * identity check only means something if the getter returns a stored object.
     */
    private <T extends Matcher2> void checkClone(ElementExtractor<T> extractor, MutablePaperPageData origin, MutablePaperPageData clone, String flag, ProcessListener listener) {
        T clonedValue = extractor.extract(clone);
        checkCondition(clonedValue != null, flag + "_should_not_null_clone", listener);
        checkCondition(extractor.extract(origin) != null, flag + "_should_not_null_origin", listener);
        if (extractor.extract(clone) == null || extractor.extract(origin) == null) {
            return;
        }
        checkCondition(extractor.extract(clone) != extractor.extract(origin), flag + "1", listener);
        checkCondition(extractor.extract(clone).equals(extractor.extract(origin)), flag + "2", listener);
        checkCondition(extractor.extract(clone).matches(extractor.extract(origin)), flag + "3", listener);
    }

    /**
     * Lets one getter reference, such as `PaperPageData::getPreview`, be applied to both the
     * source and the copy; the references compile because MutablePaperPageData is a PaperPageData.
     */
    private interface ElementExtractor<T extends Matcher2> {
        T extract(MutablePaperPageData pageData);
    }

    /**
     * Records the failure and reports the label without stopping, so all checks still run.
     */
    private void checkCondition(boolean condition, String msg, ProcessListener listener) {
        if (!condition) {
            failed = true;
            listener.onMessage(msg);
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener listener) {
        // The state is created with the page's own name so that it describes this page.
        EditResultData editResultData = new EditResultData("123");
        ExpectPageState state = new ExpectPageState(editResultData.getPageName());
        HandwriteRemoveLayer handwriteRemoveLayer = new HandwriteRemoveLayer();
        WatermarkRemoveLayer watermarkRemoveLayer = new WatermarkRemoveLayer();
        PaperFilterType paperFilterType = new PaperFilterType(false, 16);
        Rotation2 rotation2 = new Rotation2(true, 100);
        CropRect cropRect = new CropRect(new float[]{0, 1, 2, 3, 4, 5, 6, 7}, 0);
        SignLayer signLayer = new SignLayer(Collections.singletonList(SignObject.fromEditItem(new SignItem("test_path", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1), 1, 1)));
        WatermarkConfig watermarkConfig = new WatermarkConfig();
        watermarkConfig.setText("test");
        AntiTheftLayer antiTheftLayer = new AntiTheftLayer(watermarkConfig);

        RemoverCacheKey.RemoverCacheKeyBuilder builder = new RemoverCacheKey.RemoverCacheKeyBuilder("111");
        builder.withFlag("test");
        RemoverCacheKey key = builder.build();
        RemoverStateKey stateKey = new RemoverStateKey("local_edit",key);

        state.getOriginImageStateHandle().set(new OriginImageTypeKey(OriginImageType.A3_HD));

        state.getStaticReplacementHandle().set(stateKey);
        state.getAntiTheftHandle().set(antiTheftLayer);
        state.getSignDataHandle().set(signLayer);
        state.getFilterTypeHandle().set(paperFilterType);
        state.getRemoveHandwriteHandle().set(handwriteRemoveLayer);
        state.getRemoveWatermarkHandle().set(watermarkRemoveLayer);
        state.setRotation(rotation2);
        state.setCropRect(cropRect);

        // Applies the fully populated state; the same state object later supplies the paper and
        // removal layer lists.
        editResultData.applyExpectState(state);

        // Eight floats describe the page list that `checkClone` later compares under the label
        // "detect_rect".
        PageListModel pageListValue = new PageListModel(new float[]{0, 0, 1, 1, 0, 0, 1, 1});
        // Each image slot gets a key with its own flag, so a copy that put one key into the wrong
        // slot would fail `equals`.
        editResultData.setBaseImage(buildEffect("result"));
        editResultData.setFinalImage(buildEffect("correct"));
        editResultData.setOriginalImage(buildEffect("static"));
        editResultData.setPreviewImage(buildEffect("remote"));
        editResultData.setThumbnail(buildEffect("rectified"));
        editResultData.setOriginImage(new OriginImageTypeKey(OriginImageType.A3_HD), buildEffect("remote"));
        // This is the same Rotation2 instance stored in the state; the "rotation" check still
        // requires the copy's split config to be a different object.
        editResultData.setSplitConfig(rotation2);
        editResultData.setPaperState(LoadState2.LOADING);
        editResultData.setFilterType(new PaperFilterType(true, 5));
        editResultData.setSplitIndex(SplitIndex.SPLIT_START);
        editResultData.setPageListValue(pageListValue);
        // The OCR result is compared by `==` later, so the copy is expected to share this very
        // object.
        editResultData.setOcrResult(new LayoutInfo(20));

        // The crop rectangle from the state is reused as the paper status and checked under the
        // label "crop".
        editResultData.setPaperStatus(cropRect);

        editResultData.setPoints(state.getPaperLayers());
        editResultData.setImages(state.getRemovalLayers());

        // The cast throws ClassCastException if `getValue` returns any other type; the cast is
        // needed because `checkClone` takes MutablePaperPageData.
        MutablePaperPageData clone = (MutablePaperPageData) editResultData.getValue();
        // `getValue` must return a new object, not the data itself.
        checkCondition(clone != editResultData, "equal1", listener);
        checkCondition(clone.getOriginalImage() != editResultData.getOriginalImage(), "result1", listener);
        checkCondition(clone.getOriginalImage().equals(editResultData.getOriginalImage()), "result1", listener);
        checkCondition(clone.getOriginalImage().equals(editResultData.getOriginalImage()), "result1", listener);

        // Each flag becomes the prefix of that field's failure messages; for example, a preview
        // shared between source and copy is reported as "static1".
        checkClone(PaperPageData::getOriginalImage, editResultData, clone, "result", listener);
        checkClone(PaperPageData::getPreview, editResultData, clone, "static", listener);
        checkClone(PaperPageData::getThumbnail, editResultData, clone, "remote", listener);
        checkClone(PaperPageData::getResultImage, editResultData, clone, "correct", listener);
        checkClone(PaperPageData::getFinalImage, editResultData, clone, "origin", listener);
        checkClone(PaperPageData::getBorder, editResultData, clone, "origin_state", listener);
        checkClone(PaperPageData::getFilterType, editResultData, clone, "filter", listener);
        checkClone(PaperPageData::getPageList, editResultData, clone, "detect_rect", listener);
        checkClone(PaperPageData::getPaperStatus, editResultData, clone, "crop", listener);
        checkClone(PaperPageData::getSplitConfig, editResultData, clone, "rotation", listener);

        // Compared by reference, so these pass only when the copy holds the very same objects as
        // the source.
        checkCondition(clone.getSplitIndex() == editResultData.getSplitIndex(), "split", listener);
        checkCondition(clone.getState() == editResultData.getState(), "state", listener);
        checkCondition(clone.getOcrResult() == editResultData.getOcrResult(), "detect_rotate", listener);

        // The list itself must be new, with the same size; each element must then be a distinct
        // object that `matches` and `equals` its counterpart, labelled by layer type.
        checkCondition(clone.getPoints() != editResultData.getPoints(), "local_effect1",listener);
        checkCondition(clone.getPoints().size() == editResultData.getPoints().size(), "local_effect2",listener);
        // Indexes both lists only up to the shorter of the two sizes.
        for (int i = 0; i < clone.getPoints().size() && i < editResultData.getPoints().size(); i++) {
            // Only the copy's elements need a cast, so this throws ClassCastException if the
            // copied list holds something other than a PaperLayer.
            PaperLayer lc = (PaperLayer) clone.getPoints().get(i);
            PaperLayer pc = editResultData.getPoints().get(i);
            checkCondition(lc != pc, lc.getLayerType() + "1",listener);
            checkCondition(lc.matches(pc), lc.getLayerType() + "2",listener);
            checkCondition(lc.equals(pc), lc.getLayerType() + "3",listener);
        }

        // Applies the same list and element checks to the removal layers, using RemoverLayer in
        // place of PaperLayer.
        checkCondition(clone.getImages() != editResultData.getImages(), "local_effect1",listener);
        checkCondition(clone.getImages().size() == editResultData.getImages().size(), "local_effect2",listener);
        for (int i = 0; i < clone.getImages().size() && i < editResultData.getImages().size(); i++) {
            RemoverLayer rc = (RemoverLayer) clone.getImages().get(i);
            RemoverLayer ic = editResultData.getImages().get(i);
            checkCondition(rc != ic, rc.getLayerType() + "1",listener);
            checkCondition(rc.matches(ic), rc.getLayerType() + "2",listener);
            checkCondition(rc.equals(ic), rc.getLayerType() + "3",listener);
        }

        // Runs once, after all checks, with the overall result.
        if (failed) {
            listener.onFinish(false, "fail");
        } else {
            listener.onFinish(true, "success");
        }
    }

    /**
     * Returns the instance built at construction.
     */
    @NonNull
    @Override
    public CaseInfo getInfo() {
        return info;
    }

    /**
     * Holds no resources, so there is nothing to release.
     */
    @Override
    public void release() {

    }
}
