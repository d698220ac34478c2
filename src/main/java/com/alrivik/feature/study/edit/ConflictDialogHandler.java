/*
 * Intercepts edit requests before they apply and asks the user to confirm them. Skip requests pass
 * straight through with CONTINUE. Every other request gets a confirmation dialog whose message
 * depends on the request kind and, for filters, on the current tab. A show event tagged with a
 * short action name is reported through ThreadManager. The pending callback goes, together with
 * the stat map, into ConflictConfirmCallback, which is set as the dialog's result listener.
 */
package com.alrivik.feature.study.edit;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.context2.AppContextHolder;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.study.update.OptionalResultUpdateModel;
import app.study.update.ResultUpdateModel;
import com.bririlin.browser.R;
import com.bririlin.kmp.base.utils.ValueCallback2;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestCallback;
import com.alrivik.feature.study.edit.result.domain.model.update.EditRequestInterceptor;
import com.alrivik.feature.study.edit.result.domain.model.update.OriginImageRequest;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateCrop;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateFilter;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateHandwrite;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateRemoveAnswer;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateSkip;
import app.study.update.SplitPagesUpdateModel;
import com.alrivik.feature.study.edit.result.domain.model.update.PageUpdateWatermark;
import com.alrivik.feature.study.edit.result.domain.model.update.UpdateModelBuilder;
import com.alrivik.feature.study.edit.view.ConfirmDialog;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

public class ConflictDialogHandler implements EditRequestInterceptor {

    /**
     * Supplies the current tab id that picks the filter message, and the stat parameters used for
     * the dialog report.
     */
    @NonNull
    private final CyleRioContext editContext;

    public ConflictDialogHandler(@NonNull CyleRioContext cyleRioContext, @NonNull CyleRioViewModel cyleRioViewModel) {
        this.editContext = cyleRioContext;
    }

    @Override
    public void handle(@NonNull EditRequest request, @NonNull PaperPageModel model, @NonNull ValueCallback2<EditRequestCallback.Next> callback) {
        // Skip requests are answered at once, and the return keeps them from also opening the
        // dialog.
        if (request instanceof PageUpdateSkip) {
            callback.onReceiveValue(EditRequestCallback.Next.CONTINUE);
            return;
        }
        UpdateModelBuilder updateModel = request.getUpdateModel();
        String description = null;
        boolean isFilter = request instanceof PageUpdateFilter;
        if (isFilter) {
            // Filter wording depends on the tab. The three scan, beautify and remove-answer tab
            // ids share one message, and every other tab id gets a second one.
            switch (editContext.getTabId()) {
                case "test_paper_scan":
                case "homework_beautify":
                case "remove_answer":
                    description = ResourceUtil.getString(R.string.CyleRioBizConstant_0beebaa9);
                    break;
                default:
                    description = ResourceUtil.getString(R.string.PaperEditBizConstant_7f4ad71d);
            }
        } else if (request instanceof PageUpdateWatermark) {
            description = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_a1e83521);
        } else if (request instanceof PageUpdateRemoveAnswer) {
            description = ResourceUtil.getString(R.string.CyleRioBizConstant_remove_answer);
        } else if (request instanceof PageUpdateHandwrite) {
            description = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_ff337a56);
        } else if (request instanceof OriginImageRequest) {
            description = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_d41072be);
        } else if (updateModel == null ? false :
                updateModel instanceof SplitPagesUpdateModel ||
                        updateModel instanceof OptionalResultUpdateModel ||
                        updateModel instanceof ResultUpdateModel) {
            // Reached only when no request type above matched and the update model is a split,
            // optional-result or result model. A null model skips this branch.
            description = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_aaf2d9ca);
        }
        // Any request that matched nothing above, such as a crop, falls back to the generic
        // message here.
        if (TextUtils.isEmpty(description)) {
            description = ResourceUtil.getString(R.string.CyleRioConflictUIHelper_359be324);
        }
        // The action name is chosen apart from the message, so the two need not line up: a
        // PageUpdateRemoveAnswer gets its own message but reports "other".
        String actionName = "other";
        if (isFilter) {
            actionName = "filter";
        } else if (request instanceof PageUpdateWatermark) {
            actionName = "watermark";
        } else if (request instanceof PageUpdateHandwrite) {
            actionName = "handwritten";
        } else if (request instanceof SplitPagesUpdateModel) {
            actionName = "split";
        } else if (request instanceof OriginImageRequest) {
            actionName = "replace";
        } else if (request instanceof PageUpdateCrop) {
            actionName = "crop";
        }
        // The context's stat params gain a "tool" entry, and that same map object goes both to the
        // background report and to the confirm callback.
        HashMap<String, String> statMap = editContext.getStatParams();
        statMap.put("tool", actionName);
        StatEvent event = StatEvent.create("quark_scan_king", "toolbar_conflict_show",
                SpmUtils.buildSpm("visual", "scan_king", "toolbar_conflict", "show"));
        // The report is handed to ThreadManager.execute rather than made inline; the lambda
        // captures event and statMap.
        ThreadManager.execute(() -> StatAgent.reportShow(event, statMap));
        // The original callback is passed on with the stat map and action name; on this path
        // handle itself never calls it.
        ConflictConfirmCallback confirmCallback = new ConflictConfirmCallback(callback, statMap, actionName);
        // Built on the application context from AppContextHolder rather than on an activity
        // context.
        ConfirmDialog dialog = new ConfirmDialog(AppContextHolder.getContext());
        dialog.setTitleText("\u8c03\u6574\u63d0\u793a");
        dialog.setMessage(description);
        dialog.setDialogType(1);
        dialog.setButtonTexts("\u7ee7\u7eed", "\u53d6\u6d88");
        dialog.show();
        dialog.setResultListener(confirmCallback);
    }
}
