/*
 * Opens a text editor over the recognized elements and, once the user confirms, sends an edit
 * request carrying the new text. handle starts the credit trace, shows the input now or after
 * runWhenDataReady, and then hides the pop menu. showEditInput builds the editor text from the
 * current elements and passes an EditableDialogCallback to OCREditInputManager. That callback
 * confirms saves through a second dialog, sends the edit request, and reports stats and trace
 * events for both save and cancel. It also routes two auth events through login and membership
 * steps before letting the action continue.
 */
package com.alrivik.feature.study.imageocr.interact;

import android.app.Dialog;
import android.text.TextUtils;
import android.util.Pair;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LifecycleOwner;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.imgpreview.StatefulPageOCREditActionHandler;
import com.alrivik.feature.study.imageocr.editinput.EmptyEditInputListener;
import com.alrivik.feature.study.imageocr.editinput.OCREditInputManager;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.imageocr.viewmodel.ElementData;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import app.context2.AppContextHolder;
import ocrcallback.EditResultCallback;
import app.study.ocreditor.OcrViewMarker;
import app.study.ocreditor.ValueHolder;
import imageedit.stat.OcrCreditTrace;
import imageedit.stat.OcrEditStats;
import s41.OcrEditViewModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditableDialogInteractHandler extends AbsInteractHandler {
    public EditableDialogInteractHandler(InteractionType interactionType) {
        super(interactionType);
    }

    /**
     * Returning false stops InteractHandlerManager from posting a refresh event right after
     * handle. A refresh is instead set in onSave once the user saves.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public void handle(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler, @Nullable LifecycleOwner lifecycleOwner) {
        if (!TextUtils.isEmpty(interactParams.targetKey)) {
            OcrCreditTrace.getInstance(interactParams.targetKey).onStart();
        }
        if (!needsOcrData(interactParams, viewModel)) {
            showEditInput(interactParams, viewModel, actionHandler);
        } else {
            runWhenDataReady(viewModel, lifecycleOwner, () -> showEditInput(interactParams, viewModel, actionHandler));
        }
        // The pop menu is hidden on both paths, including when showing the input is deferred until
        // data is ready.
        OCRPopLayerManager.getInstance().hideMenu();
    }

    private void showEditInput(@NonNull InteractInfo interactParams, @NonNull OcrEditViewModel viewModel, @NonNull OcrViewMarker actionHandler) {
        // buildText gets the current element list and false. An empty result means there is
        // nothing to edit, so no input is shown and no show stat is reported.
        String text = buildText(viewModel.getElements().getValue(), false);
        if (TextUtils.isEmpty(text)) {
            return;
        }
        EditableDialogCallback editableDialogCallback = new EditableDialogCallback(viewModel, interactParams, actionHandler);
        OCREditInputManager.getInstance().showInput(
                text,
                editableDialogCallback
        );
        // getTool().getValue() is dereferenced directly, so the tool value must already be set
        // when the input opens. The same holds in onCancel and onSave.
        OcrEditStats.reportTextShow(viewModel.getTool().getValue().getDataSource().getExtraParams(), interactParams);
    }

    /**
     * Non-static inner class that holds the view model, interaction and action handler. Every
     * later choice in the editor therefore acts on the interaction that opened it.
     */
    class EditableDialogCallback extends EmptyEditInputListener {
        private final OcrEditViewModel viewModel;
        private final InteractInfo interactParams;
        private final OcrViewMarker actionHandler;

        public EditableDialogCallback(OcrEditViewModel viewModel, InteractInfo interactParams, OcrViewMarker actionHandler) {
            this.viewModel = viewModel;
            this.interactParams = interactParams;
            this.actionHandler = actionHandler;
        }

        @Override
        public void onDismiss(@NonNull Dialog dialog, boolean isSave, String content) {
            // Leaving without save only cancels the input dialog, with no stats or request. A save
            // first asks the user to confirm in a separate dialog.
            if (!isSave) {
                dialog.cancel();
                return;
            }
            // The confirm dialog is created on the application context taken from
            // AppContextHolder, not on the input dialog's own context.
            ProDialog3 proDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            proDialog.setContentText(ResourceUtil.getString(R.string.EditableDialogInteractHandler_3412a6e2));
            proDialog.setButtonTexts(ResourceUtil.getString(R.string.EditableDialogInteractHandler_23f244a9), ResourceUtil.getString(R.string.EditableDialogInteractHandler_7723024c));
            proDialog.setOnClickListener(new DialogClickListener() {
                @Override
                public boolean onDialogClick(ProDialog4 proDialog, int eventType, Object data) {
                    // Only the positive button calls onSave with the captured content. Any click
                    // cancels the input dialog afterwards, so a negative choice discards the edit.
                    if (eventType == ProDialog4.ID_BUTTON_POSITIVE) {
                        onSave(isSave, content);
                    }
                    dialog.cancel();
                    return false;
                }
            });
            proDialog.show();
        }

        @Override
        public void onCancel(boolean isSave, String content) {
            // Both indexes are unboxed from LiveData values, so neither may be null at this point.
            // -1 is treated as no selection.
            int selectedIndex = viewModel.getSelectedIndex().getValue();
            int previousSelectedIndex = viewModel.getPreviousIndex().getValue();
            if (selectedIndex != -1 && previousSelectedIndex != -1) {
                // For example, selected 3 and previous 1 posts the pair (3, 1). If either index is
                // -1, nothing is posted.
                viewModel.getSizeChange().postEvent(new Pair<>(selectedIndex, previousSelectedIndex));
            }

            Map<String, String> map = viewModel.getTool().getValue().getDataSource().getExtraParams();
            OcrEditStats.reportTextClick(map, isSave, "cancel", interactParams);
            if (!TextUtils.isEmpty(interactParams.targetKey)) {
                OcrCreditTrace.getInstance(interactParams.targetKey).onAnnotationChanged("cancel", isSave);
            }
        }

        @Override
        public void onSave(boolean isSave, String content) {
            // The input is dismissed first, whether or not the edit request below is actually
            // sent.
            OCREditInputManager.getInstance().dismissInput();
            // The request needs the save flag, an edit page and a location of exactly two values.
            // Otherwise only the refresh, stats and trace steps below run.
            if (isSave && interactParams.editPage != null
                    && interactParams.location != null && interactParams.location.length == 2) {
                String imageUrl = interactParams.editPage.getImageUrl();
                if (!TextUtils.isEmpty(imageUrl)) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("method", "edit");
                    headers.put("session_id", interactParams.sessionId);
                    headers.put("action_id", interactParams.actionId);
                    JSONObject params = new JSONObject();
                    params.put("img_url", imageUrl);
                    if (!TextUtils.isEmpty(interactParams.extra)) {
                        params.put("action_type", interactParams.extra);
                    }
                    // A null or empty selection is allowed here; the request is then sent without
                    // selected_tokenindex_list.
                    List<Integer> selectedIndexes = getSelectedIndexes(viewModel);
                    if (selectedIndexes != null && (!selectedIndexes.isEmpty())) {
                        JSONArray selectedTokenindexList = new JSONArray();
                        selectedTokenindexList.addAll(selectedIndexes);
                        params.put("selected_tokenindex_list", selectedTokenindexList);
                    }
                    // Each char of content becomes its own object under token. For example, "ab"
                    // yields two entries, one per char, and empty content sends an empty array.
                    // Characters are taken one UTF-16 unit at a time, so a surrogate pair becomes
                    // two entries.
                    JSONArray newTokensInfo = new JSONArray();
                    if (!TextUtils.isEmpty(content)) {
                        for (int i = 0; i < content.length(); i++) {
                            char token = content.charAt(i);
                            JSONObject tokenJson = new JSONObject();
                            tokenJson.put("token", token);
                            newTokensInfo.add(tokenJson);
                        }
                    }
                    params.put("new_tokens_info", newTokensInfo);
                    JSONArray location = new JSONArray();
                    location.add(interactParams.location[0]);
                    location.add(interactParams.location[1]);
                    params.put("location", location);
                    if (interactParams.elementType == ElementData.Type.TEXT) {
                        params.put("highlight_type", "txt");
                    } else if (interactParams.elementType == ElementData.Type.IMAGE) {
                        params.put("highlight_type", "img");
                    }
                    headers.put("data", params.toJSONString());
                    ValueHolder holder = new ValueHolder<>();
                    holder.headers = headers;
                    // Unlike the get_instance handlers, this reply goes to an EditResultCallback
                    // built from this view model and interaction, and the holder goes to
                    // recognizeHandwriting.
                    holder.callback = new EditResultCallback(viewModel, interactParams);
                    ((StatefulPageOCREditActionHandler) actionHandler).recognizeHandwriting(holder);
                }
            }
            // The refresh event is set on every path through onSave, including when no request was
            // sent.
            viewModel.getRefreshEvent().setEvent(null);

            Map<String, String> map = viewModel.getTool().getValue().getDataSource().getExtraParams();
            OcrEditStats.reportTextClick(map, isSave, "save", interactParams);
            if (!TextUtils.isEmpty(interactParams.targetKey)) {
                OcrCreditTrace.getInstance(interactParams.targetKey).onAnnotationChanged("save", isSave);
            }
        }

        @Override
        public void onAuthResult(int event, Object data, String targetPageUrl, @NonNull ValueCallback<Boolean> callback) {
            // 20095 and 20096 require login and then membership before continuing
            if (event != 20095 && event != 20096) {
                callback.onReceiveValue(true);
            } else {
                // Loading is traced as off before the login step starts.
                if (!TextUtils.isEmpty(interactParams.targetKey)) {
                    OcrCreditTrace.getInstance(interactParams.targetKey).onLoadingChanged(false);
                }
                runWithLogin(() -> {
                    // Membership is checked only after login succeeds. When it is not valid, the
                    // editor is dismissed before the membership step runs.
                    if (!CameraMemberHelper.isMemberValid()) {
                        OCREditInputManager.getInstance().dismissInput();
                    }
                    // callback receives true only after the membership step succeeds, and that
                    // success is traced with code 0. A cancelled payment runs ShowCopyFailRunnable
                    // with 2 and a cancelled login with 1, and in those cases callback is not
                    // called here.
                    runWithMember(() -> {
                        callback.onReceiveValue(true);
                        if (!TextUtils.isEmpty(interactParams.targetKey)) {
                            OcrCreditTrace.getInstance(interactParams.targetKey).onActionResult(true, 0, "");
                        }
                    }, new ShowCopyFailRunnable(interactParams, 2, "pay cancel"));
                }, new ShowCopyFailRunnable(interactParams, 1, "login cancel"));
            }
        }
    }
}
