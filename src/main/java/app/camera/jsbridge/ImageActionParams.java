/*
 * Carries the options sent with the word-box open message and those built for translation: which
 * image to show, the web page to load and interaction flags. Instances are built either field by
 * field through setters, as the word-box API does, or by fromTranslateState and fromImagePreview.
 * Those two factories copy image ids and attach a TranslateResult under the extra "trans_result".
 * The image id is read back through two getters that rank cacheId and altCacheId differently.
 */
package app.camera.jsbridge;

import android.text.TextUtils;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.main.config.MutableConfig;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;

import java.util.HashMap;
import java.util.Map;

import app.remover.RemoverResultRepository;
import app.paper.result.ActionExecutor;
import app.paper.result.ActionResult;
import app.translate2.PickupWordsConfig;

public class ImageActionParams {

    private String bizType;

    // cacheId
    private String cacheId;

    private String imageUrl;

    /**
     * Defaults to false, whereas the word-box API defaults its showAllCheck parameter to true
     * before setting this.
     */
    private boolean showAllCheck;

    private String webviewUrl;

    private String sourceTag;

    private boolean disableWebMenu;

    private boolean enableDrag = true;

    private int rotateAngle = 0;

    /**
     * Alternative image id with no setter; only fromTranslateState fills it, and the two getters
     * below rank it differently against cacheId.
     */
    private String altCacheId;

    /**
     * 用于取词框的时候：取词框的ocr 取词结果数据结构体
     */
    private String ocrResult;

    /**
     * Free-form extras keyed by name; putExtra overwrites an existing key and getExtra returns
     * null for an absent one.
     */
    private Map<String, Object> extras = new HashMap<>();

    /** Id of the first non-empty result loaded for these params (see ResultConsumer). */
    private String resultId;

    public ImageActionParams() {
        MutableConfig.create();
    }

    public static ImageActionParams fromTranslateState(ImageItem2 imageItem) {
        // The cast fails with ClassCastException if "trans_result" holds another type; a missing
        // entry gives null, which is stored as the extra.
        TranslateResult result = (TranslateResult) imageItem.extras.get("trans_result");

        ImageActionParams params = new ImageActionParams();
        params.cacheId = imageItem.cacheId;
        params.altCacheId = imageItem.altCacheId;
        params.sourceTag = imageItem.sourceTag;
        params.setBizType("biz_translate");
        params.setWebviewUrl(PickupWordsConfig.getPickupWordsUrl());
        params.putExtra("trans_result", result);
        return params;
    }

    public static ImageActionParams fromImagePreview(PagePreviewViewModel<PaperPageModel> model,
                                                     RemoverResultRepository.RemoverResult removerResult, boolean usePredictRotate) {
        final PaperPageModel paperPageModel = model.getPageModel();
        RemoverResultRepository repository = paperPageModel.getPageGroup();
        ActionExecutor actionExecutor = paperPageModel.getTaskState();

        // The translate action result is looked up for the page's final image; if no remover
        // result matches it, actionResult stays null and no TranslateResult extra is added.
        RemoverResultRepository.RemoverResult result = repository.findResult(paperPageModel.getInfo().getFinalImage());
        ActionResult actionResult = null;
        if (result != null) {
            actionResult = actionExecutor.execute(new ActionExecutor.ActionKey2(result.getKey().getId(), ActionResult.ActionType.TRANSLATE));
        }
        // A null removerResult returns null, so callers must handle a null params object.
        if (removerResult == null) {
            return null;
        }

        ImageActionParams params = new ImageActionParams();
        // The image id comes from the result image and imageUrl from the result type of the passed
        // removerResult, not from the one found above.
        params.cacheId = removerResult.getResultImage();
        params.imageUrl = removerResult.getResultType();
        params.setBizType("biz_translate");
        params.setWebviewUrl(PickupWordsConfig.getPickupWordsUrl());
        if (actionResult != null && actionResult.getValue() instanceof TranslateResult) {
            TranslateResult translateResult = (TranslateResult) actionResult.getValue();
            int angle = translateResult.predictRotateAngle;
            // The predicted angle is copied only when non-zero and allowed: 90 with
            // usePredictRotate true gives rotateAngle 90, with false it stays 0.
            if (angle != 0 && usePredictRotate) {
                params.rotateAngle = angle;
            }
            params.putExtra("trans_result", translateResult);
        }
        return params;
    }

    public ImageActionParams putExtra(String key, Object value) {
        extras.put(key, value);
        return this;
    }

    public String getBizType() {
        return bizType;
    }

    public Object getExtra(String key) {
        return extras.get(key);
    }

    public String getImageSource() {
        // Prefers altCacheId whenever it is non-null, even if empty; with cacheId "a" and
        // altCacheId "b" this returns "b" while getCacheId returns "a".
        return altCacheId == null ? cacheId : altCacheId;
    }

    public String getSourceTag() {
        return sourceTag;
    }

    public String getOcrResult() {
        return ocrResult;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public String getCacheId() {
        // Prefers cacheId and falls back to altCacheId only when cacheId is null or empty, the
        // reverse ranking of getImageSource.
        if (TextUtils.isEmpty(cacheId)) {
            return altCacheId;
        } else {
            return cacheId;
        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getWebviewUrl() {
        return webviewUrl;
    }

    public boolean isTranslateBiz() {
        // Exact match on "biz_translate"; a null bizType gives false.
        return "biz_translate".equals(bizType);
    }

    public boolean isWebMenuDisabled() {
        return disableWebMenu;
    }

    public boolean isEnableDrag() {
        return enableDrag;
    }

    public boolean isShowAllCheck() {
        return showAllCheck;
    }

    /**
     * The word-pick box (opened with an ocr result) lets the user select one shape; the result is
     * then the selected shape's value.
     */
    public boolean isSelectMode() {
        return !TextUtils.isEmpty(ocrResult);
    }

    public String getResultId() {
        return resultId;
    }

    public ImageActionParams setResultId(String resultId) {
        this.resultId = resultId;
        return this;
    }

    /**
     * Each setter returns this, so setters can be chained.
     */
    public ImageActionParams setBizType(String bizType) {
        this.bizType = bizType;
        return this;
    }

    public ImageActionParams setWebMenuDisabled(boolean disabled) {
        this.disableWebMenu = disabled;
        return this;
    }

    public ImageActionParams setEnableDrag(boolean enableDrag) {
        this.enableDrag = enableDrag;
        return this;
    }

    public ImageActionParams setSourceTag(String sourceTag) {
        this.sourceTag = sourceTag;
        return this;
    }

    public ImageActionParams setOcrResult(String ocrResult) {
        this.ocrResult = ocrResult;
        return this;
    }

    public ImageActionParams setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public ImageActionParams setShowAllCheck(boolean showAllCheck) {
        this.showAllCheck = showAllCheck;
        return this;
    }

    public ImageActionParams setCacheId(String cacheId) {
        this.cacheId = cacheId;
        return this;
    }

    public ImageActionParams setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
        return this;
    }

    public ImageActionParams setWebviewUrl(String webviewUrl) {
        this.webviewUrl = webviewUrl;
        return this;
    }

}
