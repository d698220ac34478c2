/*
 * Mutable per-page data for the outline flow: texts, image path, rotation, page index and count, a
 * region pair, and LiveData handles for the page. Setters return this so a state can be built in
 * one chained expression. One factory copies text and path from an ImageItem2. The other fills a
 * state from a remover result and, when asked, the predicted rotation of the page's translate
 * action. Fields that no factory or setter touches keep Java defaults: null, or 0 for numbers.
 */
package study.translate.outline;

import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import app.paper.result.ActionExecutor;
import app.paper.result.ActionResult;
import app.remover.RemoverResultRepository;

import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.feature.study.main.translation.TranslateResult;

public class OutlineState {
    private  Pair<String, String> regionPair;

    private  EventLiveData<Integer> pageIndexLiveData;

    private MutableLiveData<OutlineState> stateLiveData;

    /**
     * 0 means no rotation stored; showPage sends this value as the Integer half of the range pair.
     */
    private  int rotateAngle;

    private  String sourceText;

    private  String translatedText;

    private String imagePath;

    /**
     * 页码
     */
    private int pageIndex;

    private  int pageCount;


    /**
     * Only text and image path are copied; page index stays 0 until setPageIndex is called.
     */
    public static OutlineState fromStandardState(ImageItem2 vmpStandardState) {
        OutlineState translateState = new OutlineState();
        translateState.sourceText = vmpStandardState.sourceText;
        translateState.imagePath = vmpStandardState.imagePath;
        return translateState;
    }


    /**
     * With a null result nothing is executed and an empty state is returned. Otherwise the page's
     * action executor is queried for the TRANSLATE action of this result's id. Its value is used
     * only when it is a TranslateResult.
     */
    public static OutlineState fromTranslateNode(PagePreviewViewModel<PaperPageModel> viewModel, RemoverResultRepository.RemoverResult result, boolean saveRoate) {
        ActionExecutor actionExecutor = viewModel.getPageModel().getTaskState();
        ActionResult actionResult = null;
        if (result != null) {
            actionResult = actionExecutor.execute(new ActionExecutor.ActionKey2(result.getKey().getId(), app.paper.result.ActionResult.ActionType.TRANSLATE));
        }
        OutlineState translateState = new OutlineState();
        if (result != null) {
            translateState.sourceText = result.getResultImage();
            translateState.imagePath = result.getResultType();
        }
        if (actionResult != null && actionResult.getValue() instanceof TranslateResult) {
            int rotAngle = ((TranslateResult) actionResult.getValue()).predictRotateAngle;
            // A zero angle equals the default, and saveRoate false discards any angle, so
            // rotateAngle stays 0 in both cases.
            if (rotAngle != 0 && saveRoate) {
                translateState.rotateAngle = rotAngle;
            }
        }
        return translateState;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public MutableLiveData<OutlineState> getStateLiveData() {
        return stateLiveData;
    }

    public Pair<String, String> getRegionPair() {
        return regionPair;
    }

    public EventLiveData<Integer> getPageIndexLiveData() {
        return pageIndexLiveData;
    }

    public int getRotateAngle() {
        return rotateAngle;
    }

    public String getSourceText() {
        return sourceText;
    }

    public String getTranslatedText() {
        return translatedText;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getImagePath() {
        return imagePath;
    }

    /**
     * Each setter returns the same instance, so calls can be chained after a factory.
     */
    public OutlineState setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public OutlineState setStateLiveData(MutableLiveData<OutlineState> stateLiveData) {
        this.stateLiveData = stateLiveData;
        return this;
    }

    public OutlineState setRegionPair(Pair<String, String> regionPair) {
        this.regionPair = regionPair;
        return this;
    }

    public OutlineState setPageIndexLiveData(EventLiveData<Integer> pageIndexLiveData) {
        this.pageIndexLiveData = pageIndexLiveData;
        return this;
    }

    public OutlineState setRotateAngle(int rotateAngle) {
        this.rotateAngle = rotateAngle;
        return this;
    }

    public OutlineState setSourceText(String sourceText) {
        this.sourceText = sourceText;
        return this;
    }

    public OutlineState setTranslatedText(String translatedText) {
        this.translatedText = translatedText;
        return this;
    }

    public OutlineState setPageCount(int pageCount) {
        this.pageCount = pageCount;
        return this;
    }

    public OutlineState setImagePath(String imagePath) {
        this.imagePath = imagePath;
        return this;
    }
}
