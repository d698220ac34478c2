/*
 * Schedules a per-page detection chain and posts at most one recommendation result to the preview
 * view model. createTask wires four nodes in order: ShowImageNode emits a (path, thumbnail) pair,
 * ContourRequestNode turns it into a PaperInfo request, FilterUploadNode2 comes next, and
 * ParseNode turns the extra JSON into a ContourResult. ProcessCallback routes each node result
 * into handleResult. handleResult posts the ContourResult when the matching filter is new and no
 * result data exists, or when a tip or guide is forced. The static contourShown flag is shared by
 * all instances, so outside dev releases both shouldProcess and handleResult stop after the first
 * post.
 */
package app.contour;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.camera.request.FilterUploadNode2;
import app.capture.PaperInfo;
import app.edit.adapter.EditItemAdapter;
import app.remover.HandwriteRemoveLayer;
import app.remover.RemoverLayer;
import app.remover.WatermarkRemoveLayer;

import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.study.edit.EditTypeUtil;
import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioFilterManager;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModel;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageStateReader;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.filter.FilterInfo2;

import org.json.JSONObject;

public class ContourDetectTask extends AbstractPaperNodeScheduler {

    /**
     * Filter state taken from the context once; handleResult uses it for filter lookups and the
     * forced tip and guide checks.
     */
    private final CyleRioFilterManager editState;
    /**
     * Static, so one shown result suppresses detection for every task instance and page for the
     * life of the process.
     */
    private static boolean contourShown = false;

    /**
     * Detection turns on when any filter is marked new or any toolbar item suppresses its tip. It
     * also needs the context to be active at construction time; each loop stops at its first
     * match.
     */
    public ContourDetectTask(CyleRioContext editContext) {
        super(editContext, null);
        this.editState = editContext.getContextConfig();
        boolean hasNewContourFilter = false;
        for (FilterInfo2 filterInfo2 : editState.getFilters()) {
            if (filterInfo2.isNew()) {
                hasNewContourFilter = true;
                break;
            }
        }
        boolean detectEnabled = hasNewContourFilter;
        for (EditToolBar.ToolItemConfig toolItemConfig : editContext.getContextConfig()
                .getToolbarItems()) {
            if (toolItemConfig.isSuppressTip()) {
                detectEnabled = true;
                break;
            }
        }
        enabled = editContext.isActive() & detectEnabled;
    }

    /**
     * Called for every node result. It only acts when the node's consumed output is a
     * ContourResult, which ParseNode produces; a null node yields nothing.
     */
    public static void handleResult(
            ContourDetectTask task, PagePreviewViewModel viewModel,
            boolean success, IProcessNode node) {
        if (ReleaseConfig.isDevRelease() || !contourShown) {
            final Object consume = node != null ? node.consume() : null;
            if (consume instanceof ContourResult) {
                final ContourResult result = (ContourResult) consume;
                int type = result.getImageType();
                final CyleRioFilterManager filterState = task.editState;
                FilterInfo2 filterInfo = filterState.findFilter(type);
                // Posts when the result's type maps to a new filter and the context has no result
                // data yet, or whenever the filter state forces a tip or a guide, whatever the
                // type.
                if ((filterInfo != null && filterInfo.isNew()
                        && task.editContext.getResultData() == null)
                        || filterState.shouldForceTip() || filterState.shouldForceGuide()) {
                    // Set before posting. Outside dev releases it blocks any further post here and
                    // any further run through shouldProcess.
                    contourShown = true;
                    viewModel.getResultEvent().postValue(result);
                }
            }
        }
    }

    private static class ParseNode extends IProcessNode {

        public ParseNode() {
            super("parse");
        }

        @Override
        protected void processInner(@NonNull IProcessNode.NodeContext nodeContext, Object input,
                @NonNull IProcessNode.ResultCallback callback) {
            // Input must be a PaperInfo or the cast throws. A missing extra JSON counts as success
            // with no output, not as a failure.
            PaperInfo info = (PaperInfo) input;
            final JSONObject jsonObject = info.getExtraJson();
            if (jsonObject == null) {
                callback.onResult(true, nodeContext, null);
            } else {
                DetResults results = DetResults.parse(jsonObject);
                final Object o = info.getObjectExtras().get("imagePath");
                String imagePath = o instanceof String ? (String) o : null;
                // Output is produced only when some category holds contours and a non-empty
                // 'imagePath' extra is present. Otherwise the node still reports success with
                // null.
                if (results != null && results.hasContent() && !TextUtils.isEmpty(imagePath)) {
                    ContourResult output = ContourResult.create(results);
                    if (output != null) {
                        output.setImagePath(imagePath);
                    }
                    // create returns null when the chosen category's area is below its threshold,
                    // and that case is reported as failure.
                    callback.onResult(output != null, nodeContext, output);
                } else {
                    callback.onResult(true, nodeContext, null);
                }
            }

        }
    }


    @Override
    @NonNull protected PaperNodeTask createTask(
            @NonNull final PagePreviewViewModel<PaperPageModel> viewModel) {
        // Each node casts its input to what the previous one emits: ShowImageNode's pair feeds
        // ContourRequestNode, and ParseNode expects a PaperInfo after FilterUploadNode2.
        ProcessChainBuilder processChainBuilder = ProcessChainBuilder
                .fromNode(new ShowImageNode(this, "get_show", viewModel))
                .then(new ContourRequestNode(this, "c_req_param"))
                .then(new FilterUploadNode2<>())
                .then(new ParseNode().setEnableCacheOutput(true));
        PaperNodeTask result = new PaperNodeTask(processChainBuilder);
        result.withBizName(EditTypeUtil.normalizeType(editContext.getTabId()));
        result.withTag("contour_det");
        result.withInput(
                new EditItemAdapter(viewModel.getPageModel()));
        // Without this listener no result reaches handleResult or the view model.
        result.addListener(new ProcessCallback(this, viewModel));
        return result;
    }

    /**
     * Re-checks activity on each call because the constructor only saw the state at creation; with
     * no context, only the stored flag counts.
     */
    @Override
    protected boolean canProcess() {
        if (editContext != null) {
            return enabled && editContext.isActive();
        } else {
            return enabled;
        }
    }

    /**
     * Skips pages with no page-state value, pages whose type is 64, 1024 or 2073 (the codes
     * ContourResult assigns), and pages already holding a handwriting or watermark remover layer.
     * Outside dev releases it also skips every page once a result was shown.
     */
    @Override
    protected boolean shouldProcess(
            @NonNull final PagePreviewViewModel<PaperPageModel> viewModel) {
        PaperPageModel pageModel = viewModel.getPageModel();

        ExpectPageStateReader pageState = pageModel.getPageState();
        if (pageState.getCropRect() == null) {
            return false;
        }
        PaperFilterType filterType = pageState.getCropRect();
        if (filterType != null && (
                filterType.getType() == 64
                        || filterType.getType() == 1024
                        || filterType.getType() == 2073)) {
            // 擦除使用过，不再推荐
            return false;
        }
        for (RemoverLayer removerLayer : viewModel.getPageModel().getInfo().getImages()) {
            final Class<? extends RemoverLayer> aClass = removerLayer.getClass();
            if (aClass == HandwriteRemoveLayer.class || aClass == WatermarkRemoveLayer.class) {
                // 点过自动擦除，不再推荐
                return false;
            }
        }
        if (!ReleaseConfig.isDevRelease() && contourShown) {
            return false;
        }
        return true;
    }

}
