/*
 * Adapts one PaperPageModelInternal to the capture-process and page-detail interfaces. Most
 * getters forward to the model, getTag returns an EditorWriter bound to the same model, and
 * getMarkup returns a RequestRegistry set from outside. The PageEditState node task is made on
 * demand: loadNodeTask has the callback, cast to PaperRequestController, create the request and
 * keeps it. getNodeTask and getContent then return that stored state. release hands the state back
 * to the controller to clear and drops it.
 */
package paper.edit.page;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.callback8.RequestRegistry;
import app.context2.Logger2;
import app.paper.edit.PaperPageDetail;
import app.paper.edit.PaperPageTag;

import com.alrivik.feature.study.edit.result.PaperPageModelInternal;
import com.alrivik.feature.study.edit.result.Releasable;
import com.alrivik.feature.study.edit.result.data.PaperPageData;
import com.alrivik.feature.study.edit.result.domain.PageStateHolder;
import com.alrivik.feature.study.edit.task.process.CaptureProcessContext;
import com.alrivik.feature.study.main.camera.base.CAPTURE_MODE;

import java.util.List;

import pagecontent.PageContent;
import java.util.Map;

import paper.edit.request.PaperRequestController;

public class PaperPage implements CaptureProcessContext, PaperPageDetail {

    @NonNull
    private final PaperPageModelInternal pageModel;

    /**
     * Declared as PageEditCallback but used as PaperRequestController; any other implementation
     * fails with ClassCastException in loadNodeTask or release.
     */
    private final PageEditCallback requestCreator;

    @NonNull
    private final EditorWriter editor;

    /**
     * Null before the first loadNodeTask and again after release.
     */
    private PageEditState editState;

    private RequestRegistry pageRecord;

    public PaperPage(@NonNull PaperPageModelInternal pageModel, PageEditCallback editCallback) {
        this.pageModel = pageModel;
        this.requestCreator = editCallback;
        // One writer per page, created here and handed out by getTag.
        this.editor = new EditorWriter(pageModel);
    }

    @Override
    public boolean isReleased() {
        return pageModel.isReleased();
    }

    public void release() {
        PaperRequestController controller =  ((PaperRequestController) this.requestCreator);
        // A null callback ends in NullPointerException here; the state passed is null if
        // loadNodeTask never ran.
        controller.clearRequest(editState);
        editState = null;
    }

    public void setPageRecord(RequestRegistry pageRecord) {
        this.pageRecord = pageRecord;
    }

    @Override
    public String getPageId() {
        return this.pageModel.getId();
    }

    @Override
    public int getPageIndex() {
        return this.pageModel.getPageIndex();
    }

    /** The page's name, as PaperPageDelegate gives it: the model's paper name. */
    @Override
    public String getName() {
        return this.pageModel.getPaperName();
    }

    @Override
    public CAPTURE_MODE getCaptureMode() {
        return this.pageModel.getCaptureMode();
    }

    @Override
    @NonNull
    public String getId() {
        // Same value as getPageId.
        return this.pageModel.getId();
    }

    @Override
    public int getIndex() {
        // Same value as getPageIndex.
        return this.pageModel.getPageIndex();
    }

    @Override
    public PaperPageData getInfo() {
        return this.pageModel.getPageData();
    }

    @NonNull
    @Override
    public PageEditState getNodeTask() {
        // Returns what loadNodeTask last stored, which is null before the first load and after
        // release.
        return this.editState;
    }

    @Override
    public void setParams(@NonNull Map<String, String> extras) {
        // Replaces the model's params as a whole, whereas putParam adds one entry through
        // putExtra.
        this.pageModel.setParams(extras);
    }

    @Override
    public void putParam(@NonNull String key, @NonNull String value) {
        this.pageModel.putExtra(key, value);
    }

    @Override
    public boolean isReady() {
        return this.pageModel.isReady();
    }

    @Nullable
    @Override
    public RequestRegistry getMarkup() {
        return this.pageRecord;
    }

    @NonNull
    @Override
    public PaperPageTag getTag() {
        return this.editor;
    }

    @NonNull
    @Override
    public PageStateHolder getResultModel() {
        return this.pageModel.getPageStateHolder();
    }

    @Override
    public PageEditState loadNodeTask() throws Exception {
        PageEditCallback editCallback = this.requestCreator;

        Logger2.assertTrue(editCallback != null);

        // A null callback fails with NullPointerException; otherwise each call replaces the stored
        // state with a newly created request.
        if (editCallback == null) {
            throw new NullPointerException("mRequestCreator == null");
        } else {
            this.editState = ((PaperRequestController) editCallback).createRequest();
            return this.editState;
        }
    }

    /** Same as getNodeTask: the page's content is its node task. */
    @NonNull
    @Override
    public PageContent getContent() {
        return getNodeTask();
    }

    /** Same as loadNodeTask. */
    @Override
    public PageContent loadContent() throws Exception {
        return loadNodeTask();
    }

    @Override
    public List<String> getTagNames() {
        return this.pageModel.getTags();
    }

    @Override
    public <T extends Releasable> T findResult(Class<T> cls) {
        // Looks up the page model's result of the given class.
        return this.pageModel.getModel(cls);
    }
}
