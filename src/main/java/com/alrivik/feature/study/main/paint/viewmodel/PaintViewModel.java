/*
 * PaintViewModel is the shared state of the paint and remove screen: views and presenters observe
 * and post to its many EventLiveData and MutableLiveData channels, and it keeps the list of
 * applied RemoveTask entries plus a history list. Many getters return an existing channel under a
 * second name, so a post on one name reaches every observer of its aliases. Queries over tasks
 * either read the newest entry (the last one appended through addTask) or scan the whole task list
 * for a tool type or a flag. The selected tool lives in toolTypeLiveData, seeded from the cms
 * config in the constructor, and its string value is the key used to pick a task's detected
 * output. The task and history lists are handed out as the live objects, so outside changes are
 * seen by every query here.
 */
package com.alrivik.feature.study.main.paint.viewmodel;

import android.content.Context;
import android.util.Pair;

import androidx.lifecycle.MutableLiveData;

import com.alrivik.feature.study.livedata.EventLiveData;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.ActionContract.ActionParams2;
import com.alrivik.feature.study.main.paint.widget.FreeCostResult;
import com.alrivik.feature.study.main.paint.widget.SvipFreeCostCommonLayout;

import app.camera.brightness.BarStateListener;

import cms.CmsUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import mask.MaskInfo;

import result.TaskResult;
import app.scan3.PaperPathCollection;

/**
 * Implements BarStateListener only to receive bar state callbacks, and each of those callbacks
 * does nothing here.
 */
public class PaintViewModel implements BarStateListener {
    public String getLastResultCode() {
        // Yields "" when there is no task or the newest task has no result, otherwise the result's
        // code, which may itself be null. getLastResult is evaluated twice, and both calls read
        // the same last element.
        return getLastResult() == null ? "" : getLastResult().getCode();
    }


    public String getLastResultName() {
        // Same rule as getLastResultCode but for the result's name: "" when there is no task or no
        // result on the newest task.
        return getLastResult() == null ? "" : getLastResult().getName();
    }

    /** The manual erase's mask id for the confirm report: the same as getLastResultName. */
    public String getManualEraseInfo() {
        return getLastResultName();
    }


    /**
     * The newest task is the last one appended. For tasks [A, B], index is 1 and B's result is
     * returned, which is null when setResult was never called on B.
     */
    public TaskResult getLastResult() {
        // Guards the size() - 1 index, which would be -1 on an empty list and make get throw.
        if (taskList.isEmpty()) return null;
        int index = taskList.size() - 1;
        TaskResult result = taskList.get(index).getResult();
        return result;
    }

    /**
     * Returns the last appended task, or null when the list is empty. The list is not copied, so
     * later changes to the returned task are seen by getLastResult and getLastMaskRecord.
     */
    public RemoveTask getLastTask() {
        if (taskList.isEmpty()) return null;
        int index = taskList.size() - 1;
        return taskList.get(index);
    }

    /** The auto-detected regions drawn as the auto mask: the current tool's output. */
    public PaperPathCollection getAutoMaskData(RemoveTask task) {
        return getOutputForCurrentTool(task);
    }

    /**
     * Looks up the task's outputs map with the selected tool string as the key. For example, with
     * tool "object_remover" it returns outputs.get("object_remover").
     */
    public PaperPathCollection getOutputForCurrentTool(RemoveTask task) {
        String currentTool = getSelectedTool();
        // The result is null when the task is null, its outputs are null or empty, or the map has
        // no entry for the current tool.
        return task != null && task.getOutputs() != null && !task.getOutputs().isEmpty() ? task.getOutputs().get(currentTool) : null;
    }

    /**
     * Reports whether the current tool's detected output still has node keys missing from the
     * task's labels. The labels field is the same set that RemoveTask exposes as getAppliedTypes
     * and getResultKey.
     */
    public boolean hasPendingLabels(RemoveTask task) {
        // With no outputs at all there is nothing to label, so nothing is pending.
        if (task == null || task.getOutputs() == null || task.getOutputs().isEmpty()) return false;
        PaperPathCollection output = getOutputForCurrentTool(task);
        // An output for the tool that has no nodes also counts as nothing pending, even when
        // labels are missing.
        if (output == null || output.getNodes() == null || output.getNodes().isEmpty()) return false;
        Set<String> labels = task.getLabels();
        // Nodes exist but no label set has been given yet, so every node is still unlabeled.
        if (labels == null || labels.isEmpty()) return true;
        // pending when any node key of the current tool's output has no label yet
        Set<String> keys = output.getNodeKeys();
        // The first missing key decides the answer. With keys {a, b} and labels {a}, key b gives
        // true; with labels {a, b, c} every key is found and the method returns false.
        for (String k : keys) if (!labels.contains(k)) return true;
        return false;
    }

    public boolean hasFlaggedTask() {
        // Scans only taskList; tasks held in historyList are not counted.
        for (RemoveTask t : taskList)
            if (t.flagged) return true;
        return false;
    }

    public boolean hasObjectTask() {
        // The four has*Task checks differ only by the tool string passed to hasToolTask. Three of
        // those strings are the values the constructor can put into toolTypeLiveData.
        return hasToolTask("object_remover");
    }

    public boolean hasWatermarkTask() {
        return hasToolTask("watermark_remover");
    }

    public boolean hasHandwritingTask() {
        return hasToolTask("handwriting_remover");
    }

    public boolean hasHumanTask() {
        return hasToolTask("human_remover");
    }

    /**
     * The four bar callbacks are empty, so a bar being hidden, shown, expanded or reset changes no
     * state in this view model.
     */
    @Override
    public void onBarHidden() {
    }


    @Override
    public void onBarShown() {
    }

    @Override
    public void onBarExpanded() {
    }

    @Override
    public void onBarStateReset() {

    }


    /**
     * Tab identity values. automaticTabLiveData starts as AUTOMATIC and manualTabLiveData starts
     * as MANUAL.
     */
    public enum CheckedTab {
        AUTOMATIC,
        MANUAL,
    }

    /**
     * Kept for the life of the view model exactly as passed to the constructor.
     */
    private final Context context;
    private final EventLiveData<ActionParams2> undoSignal;
    private final EventLiveData<ActionParams2> redoSignal;
    private final EventLiveData<ActionParams2> exportSignal;
    private final EventLiveData<ActionParams2> clearSignal;
    private final EventLiveData<Boolean> enabledLiveData;
    /**
     * Starts false.
     */
    private final MutableLiveData<Boolean> loadingLiveData;
    private final EventLiveData<ActionParams2> saveSignal;
    /**
     * Also returned by getBackSignal, so a zoom-in post and a back post are the same event.
     */
    private final EventLiveData<ActionContract.ActionParams2> zoomInSignal;
    private final EventLiveData<ActionContract.ActionParams2> zoomOutSignal;
    private final EventLiveData<ActionContract.ActionParams2> resetSignal;
    /**
     * Starts false and is also handed out as getBackEnableLiveData.
     */
    private final MutableLiveData<Boolean> visibleLiveData;
    private final MutableLiveData<Boolean> progressLiveData;
    private final MutableLiveData<Boolean> hintLiveData;
    private final EventLiveData<ActionContract.ActionParams2> cancelSignal;
    private final EventLiveData<ActionParams2> confirmSignal;
    private final EventLiveData<Boolean> showToolLiveData;
    /**
     * Holds the selected tool string. getSelectedTool, getToolName and getCurrentTool read it, and
     * it is the key into a RemoveTask's outputs map.
     */
    private final MutableLiveData<String> toolTypeLiveData;
    private final EventLiveData<String> errorTextLiveData;
    private final MutableLiveData<Boolean> busyLiveData;
    private final MutableLiveData<CheckedTab> automaticTabLiveData;
    private final MutableLiveData<CheckedTab> manualTabLiveData;
    private final EventLiveData<Integer> widthLiveData;
    private final EventLiveData<Integer> heightLiveData;
    /**
     * Also handed out as getPaintGoCountLiveData.
     */
    private final EventLiveData<Integer> indexLiveData;
    private final EventLiveData<Integer> countLiveData;
    private final EventLiveData<Integer> selectedLiveData;
    /**
     * Also handed out as getLoadingTextLiveData, so observers of either name see the same values.
     */
    private final EventLiveData<String> pathLiveData;
    private final MutableLiveData<RemoveTask> currentTaskLiveData;
    private final MutableLiveData<String> titleLiveData;
    private final MutableLiveData<Pair<Boolean, Boolean>> pairLiveData;
    /**
     * Starts true and is also handed out as getPaintEnableLiveData.
     */
    private final MutableLiveData<Boolean> startLiveData;
    private final EventLiveData<ActionContract.ActionParams2> fileLiveData;
    private final EventLiveData<ActionContract.ActionParams2> dialogLiveData;
    private final EventLiveData<ActionParams2> pageSignal;
    private final EventLiveData<ActionContract.ActionParams2> pageLiveData;
    private final MutableLiveData<Boolean> checkedLiveData;
    private final EventLiveData<Boolean> resultLiveData;
    private final EventLiveData<ActionParams2> actionLiveData;
    /**
     * Starts with a FreeCostResult in the INIT state.
     */
    private final MutableLiveData<FreeCostResult> widgetStateLiveData;
    /**
     * Starts false and is also handed out as getFullPreviewLiveData.
     */
    private final MutableLiveData<Boolean> flagLiveData;
    /**
     * Starts false and is also handed out as getHidePlaceLiveData.
     */
    private final MutableLiveData<Boolean> hiddenLiveData;
    private final MutableLiveData<String> messageLiveData;
    private final EventLiveData<ActionParams2> finishSignal;
    private final EventLiveData<String> textLiveData;
    private final EventLiveData<Boolean> maskFlagLiveData;
    /**
     * Starts as the pair (false, false). pairLiveData, by contrast, starts with no value.
     */
    private final MutableLiveData<Pair<Boolean, Boolean>> selectionPairLiveData;
    private final EventLiveData<ActionParams2> cutoutSignal;
    /**
     * Backs both getAppliedToolLiveData and getAutoResultEvent, so one post reaches the window and
     * the presenter.
     */
    private final EventLiveData<String> inputTextLiveData;
    private final MutableLiveData<Boolean> visibleFlagLiveData;
    private final EventLiveData<ActionParams2> removeSignal;
    /**
     * Also handed out as getConfirmFlagSignal.
     */
    private final EventLiveData<ActionParams2> restoreSignal;
    private final EventLiveData<Boolean> shownLiveData;
    private final EventLiveData<ActionParams2> doneLiveData;
    private final EventLiveData<ActionParams2> reloadSignal;
    /**
     * Path count of the paint view after each stroke, undo or redo (the strokes back can undo).
     */
    private final EventLiveData<Integer> pathSizeLiveData;
    /** True when the last erase request failed, false once one succeeds or detection ends. */
    private final MutableLiveData<Boolean> eraseFailedLiveData;
    /** Text of the short toast over the paint area (the presenter's empty-content hints). */
    private final MutableLiveData<String> toastLiveData;
    /** Channels named by the window and the presenter that have no other name here. */
    private final EventLiveData<Object> taskAddedEvent = new EventLiveData<>();
    /**
     * These channels are created at their declaration rather than in the constructor, so they
     * exist before the constructor body runs.
     */
    private final EventLiveData<Boolean> undoRequestLiveData = new EventLiveData<>();
    private final EventLiveData<Object> tabSwitchLiveData = new EventLiveData<>();
    private final EventLiveData<ActionParams2> hideToastSignal = new EventLiveData<>();
    private final EventLiveData<ActionParams2> hideExportGuideSignal = new EventLiveData<>();
    private final EventLiveData<Boolean> autoRemoveLoadingLiveData = new EventLiveData<>();
    private final EventLiveData<ActionParams2> autoRemoveSignal = new EventLiveData<>();
    private final EventLiveData<ActionParams2> brushSizeSignal = new EventLiveData<>();
    private final EventLiveData<ActionParams2> exitEvent = new EventLiveData<>();
    private final EventLiveData<ActionParams2> helperRefreshEvent = new EventLiveData<>();
    private final EventLiveData<Object> highlightLiveData = new EventLiveData<>();
    private final EventLiveData<Integer> autoCountLiveData = new EventLiveData<>();
    private final EventLiveData<Integer> restoreCountLiveData = new EventLiveData<>();
    private final EventLiveData<Boolean> detectResultLiveData = new EventLiveData<>();
    private final EventLiveData<Boolean> detectReadyLiveData = new EventLiveData<>();
    /**
     * The only one of these declaration-time channels that starts with a value: false.
     */
    private final MutableLiveData<Boolean> humanDetectLiveData = new MutableLiveData<>(false);
    /**
     * Defaults to false and is written only through setAutoApplied.
     */
    private boolean autoApplied;
    /**
     * Results of the content check for the handwriting and watermark tools; null until the check
     * has answered.
     */
    private Boolean hasHandwriting;
    private Boolean hasWatermark;
    /**
     * Defaults to false until setReady is called.
     */
    private boolean ready;
    /**
     * Boxed and null until setAutoDetect runs. A caller that unboxes getAutoDetect before that
     * gets a NullPointerException.
     */
    private Boolean autoDetect;
    /**
     * Same rule as autoDetect: null until setManualFlag has been called once.
     */
    private Boolean manualFlag;
    /**
     * Written only through setFinished.
     */
    private boolean finished = false;
    /**
     * Tasks are kept in append order, so the last element is the newest one read by the getLast*
     * methods.
     */
    private final List<RemoveTask> taskList = new ArrayList<>();
    /**
     * Nothing in this class adds to it; callers fill and drain it through getHistoryList.
     */
    private final List<RemoveTask> historyList = new ArrayList<>();

    /**
     * Creates every channel and gives the sticky ones their initial values. Only the tool type
     * depends on outside input, through the cms config.
     */
    public PaintViewModel(Context context) {
        this.context = context;
        this.undoSignal = new EventLiveData<>();
        this.redoSignal = new EventLiveData<>();
        this.exportSignal = new EventLiveData<>();
        this.clearSignal = new EventLiveData<>();
        this.enabledLiveData = new EventLiveData<>();
        this.saveSignal = new EventLiveData<>();
        this.zoomInSignal = new EventLiveData<>();
        this.zoomOutSignal = new EventLiveData<>();
        this.resetSignal = new EventLiveData<>();
        this.cancelSignal = new EventLiveData<>();
        this.confirmSignal = new EventLiveData<>();
        this.loadingLiveData = new MutableLiveData<>(false);
        this.visibleLiveData = new MutableLiveData<>(false);
        this.progressLiveData = new MutableLiveData<>(false);
        this.hintLiveData = new MutableLiveData<>(false);
        this.showToolLiveData = new EventLiveData<>();
        // default tool comes from the cms config: "1" object, "2" watermark, otherwise handwriting
        String defaultType = CmsUtil.getString("cms_paint_remove_default_type", "1");
        // When the config key is absent, the default "1" gives "object_remover". A value of "2"
        // gives "watermark_remover", and any other value, such as "3", gives
        // "handwriting_remover".
        this.toolTypeLiveData = new MutableLiveData<>("1".equals(defaultType) ? "object_remover" : "2".equals(defaultType) ? "watermark_remover" : "handwriting_remover");
        this.errorTextLiveData = new EventLiveData<>();
        this.busyLiveData = new MutableLiveData<>(false);
        this.automaticTabLiveData = new MutableLiveData<>(CheckedTab.AUTOMATIC);
        this.manualTabLiveData = new MutableLiveData<>(CheckedTab.MANUAL);
        this.widthLiveData = new EventLiveData<>();
        this.heightLiveData = new EventLiveData<>();
        this.indexLiveData = new EventLiveData<>();
        this.countLiveData = new EventLiveData<>();
        this.selectedLiveData = new EventLiveData<>();
        this.pathLiveData = new EventLiveData<>();
        this.currentTaskLiveData = new MutableLiveData<>();
        this.titleLiveData = new MutableLiveData<>();
        this.pairLiveData = new MutableLiveData<>();
        this.startLiveData = new MutableLiveData<>(true);
        this.fileLiveData = new EventLiveData<>();
        this.dialogLiveData = new EventLiveData<>();
        this.pageSignal = new EventLiveData<>();
        this.pageLiveData = new EventLiveData<>();
        this.checkedLiveData = new MutableLiveData<>(false);
        this.resultLiveData = new EventLiveData<>();
        this.actionLiveData = new EventLiveData<>();
        this.widgetStateLiveData = new MutableLiveData<>(new FreeCostResult(SvipFreeCostCommonLayout.State.INIT));
        this.flagLiveData = new MutableLiveData<>(false);
        this.hiddenLiveData = new MutableLiveData<>(false);
        this.messageLiveData = new MutableLiveData<>();
        this.finishSignal = new EventLiveData<>();
        this.textLiveData = new EventLiveData<>();
        this.maskFlagLiveData = new EventLiveData<>();
        // Uses the raw Pair constructor, so the pair's type arguments are not checked at compile
        // time.
        this.selectionPairLiveData = new MutableLiveData<>(new Pair(false, false));
        this.cutoutSignal = new EventLiveData<>();
        this.inputTextLiveData = new EventLiveData<>();
        this.visibleFlagLiveData = new MutableLiveData<>(false);
        this.removeSignal = new EventLiveData<>();
        this.restoreSignal = new EventLiveData<>();
        this.shownLiveData = new EventLiveData<>();
        this.doneLiveData = new EventLiveData<>();
        this.reloadSignal = new EventLiveData<>();
        this.pathSizeLiveData = new EventLiveData<>();
        // This channel and toastLiveData start with no value, so getValue returns null until
        // something is posted.
        this.eraseFailedLiveData = new MutableLiveData<>();
        this.toastLiveData = new MutableLiveData<>();
    }

    public MutableLiveData<String> getToastLiveData() {
        return toastLiveData;
    }

    /**
     * Text of the loading overlay while a remote step runs (detection, erase, multi-frame merge,
     * the commodity fetch); null hides it. It is pathLiveData, which PaintImageLoader clears and
     * PaintRemoveController2 fills.
     */
    public EventLiveData<String> getLoadingTextLiveData() {
        return getPathLiveData();
    }

    /**
     * The tool last applied by a final (automatic) commit, which the windows show in their
     * auto-remove bar: the input text channel they observe.
     */
    public EventLiveData<String> getAppliedToolLiveData() {
        return getInputTextLiveData();
    }

    public MutableLiveData<Boolean> getEraseFailedLiveData() {
        return eraseFailedLiveData;
    }

    /**
     * Returns null until setHasHandwriting has run. The setter takes a primitive, so once set the
     * value can never go back to null.
     */
    public Boolean hasHandwriting() {
        return hasHandwriting;
    }

    /**
     * The boolean is autoboxed. Any caller that tests for null to mean "check not answered" loses
     * that state after the first call.
     */
    public void setHasHandwriting(boolean hasHandwriting) {
        this.hasHandwriting = hasHandwriting;
    }

    public Boolean hasWatermark() {
        return hasWatermark;
    }

    /**
     * Same rule as setHasHandwriting: after this call, hasWatermark never returns null again.
     */
    public void setHasWatermark(boolean hasWatermark) {
        this.hasWatermark = hasWatermark;
    }

    /** The mask record of the newest task, or null when there is no task or it has none. */
    public MaskInfo getLastMaskRecord() {
        // Looks only at the newest task, so older tasks' mask records are never returned here.
        RemoveTask task = getLastTask();
        return task == null ? null : task.getMaskRecord();
    }

    public EventLiveData<ActionParams2> getUndoSignal() {
        return undoSignal;
    }

    public EventLiveData<ActionParams2> getRedoSignal() {
        return redoSignal;
    }

    public EventLiveData<ActionParams2> getExportSignal() {
        return exportSignal;
    }

    public EventLiveData<ActionParams2> getClearSignal() {
        return clearSignal;
    }

    public EventLiveData<Boolean> getEnabledLiveData() {
        return enabledLiveData;
    }

    public MutableLiveData<Boolean> getLoadingLiveData() {
        return loadingLiveData;
    }

    public EventLiveData<ActionParams2> getSaveSignal() {
        return saveSignal;
    }

    public EventLiveData<ActionContract.ActionParams2> getZoomInSignal() {
        return zoomInSignal;
    }

    public EventLiveData<ActionContract.ActionParams2> getZoomOutSignal() {
        return zoomOutSignal;
    }

    public EventLiveData<ActionContract.ActionParams2> getResetSignal() {
        return resetSignal;
    }

    public MutableLiveData<Boolean> getVisibleLiveData() {
        return visibleLiveData;
    }

    public MutableLiveData<Boolean> getProgressLiveData() {
        return progressLiveData;
    }

    public MutableLiveData<Boolean> getHintLiveData() {
        return hintLiveData;
    }

    public EventLiveData<ActionContract.ActionParams2> getCancelSignal() {
        return cancelSignal;
    }

    public EventLiveData<ActionParams2> getConfirmSignal() {
        return confirmSignal;
    }

    public EventLiveData<Boolean> getShowToolLiveData() {
        return showToolLiveData;
    }

    public MutableLiveData<String> getToolTypeLiveData() {
        return toolTypeLiveData;
    }

    public EventLiveData<String> getErrorTextLiveData() {
        return errorTextLiveData;
    }

    public String getSelectedTool() {
        // Reads the current value directly. A value sent with postValue is not visible here until
        // the main thread has delivered it, while setValue is visible at once.
        return toolTypeLiveData.getValue();
    }

    /** The same as getSelectedTool. */
    public String getToolName() {
        return getSelectedTool();
    }

    public MutableLiveData<Boolean> getBusyLiveData() {
        return busyLiveData;
    }

    public MutableLiveData<CheckedTab> getAutomaticTabLiveData() {
        return automaticTabLiveData;
    }

    /** The tab the user has checked; the window reads it as automaticTabLiveData. */
    public MutableLiveData<CheckedTab> getCheckedTabLiveData() {
        return getAutomaticTabLiveData();
    }

    /** The tool type currently chosen, or null before one is set. */
    public String getCurrentTool() {
        return getToolTypeLiveData().getValue();
    }

    public MutableLiveData<CheckedTab> getManualTabLiveData() {
        return manualTabLiveData;
    }

    public EventLiveData<Integer> getWidthLiveData() {
        return widthLiveData;
    }

    public EventLiveData<Integer> getHeightLiveData() {
        return heightLiveData;
    }

    public EventLiveData<Integer> getIndexLiveData() {
        return indexLiveData;
    }

    public EventLiveData<Integer> getCountLiveData() {
        return countLiveData;
    }

    public EventLiveData<Integer> getSelectedLiveData() {
        return selectedLiveData;
    }

    public EventLiveData<String> getPathLiveData() {
        return pathLiveData;
    }

    public MutableLiveData<RemoveTask> getCurrentTaskLiveData() {
        return currentTaskLiveData;
    }

    public MutableLiveData<String> getTitleLiveData() {
        return titleLiveData;
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getPairLiveData() {
        return pairLiveData;
    }

    public MutableLiveData<Boolean> getStartLiveData() {
        return startLiveData;
    }

    public EventLiveData<ActionParams2> getFileLiveData() {
        return fileLiveData;
    }

    public EventLiveData<ActionParams2> getDialogLiveData() {
        return dialogLiveData;
    }

    public EventLiveData<ActionParams2> getPageSignal() {
        return pageSignal;
    }

    public EventLiveData<ActionContract.ActionParams2> getPageLiveData() {
        return pageLiveData;
    }

    public MutableLiveData<Boolean> getCheckedLiveData() {
        return checkedLiveData;
    }

    public EventLiveData<Boolean> getResultLiveData() {
        return resultLiveData;
    }

    public EventLiveData<ActionParams2> getActionLiveData() {
        return actionLiveData;
    }

    public MutableLiveData<FreeCostResult> getWidgetStateLiveData() {
        return widgetStateLiveData;
    }

    public MutableLiveData<Boolean> getFlagLiveData() {
        return flagLiveData;
    }

    public MutableLiveData<Boolean> getHiddenLiveData() {
        return hiddenLiveData;
    }

    public MutableLiveData<String> getMessageLiveData() {
        return messageLiveData;
    }

    public EventLiveData<ActionParams2> getFinishSignal() {
        return finishSignal;
    }

    public EventLiveData<String> getTextLiveData() {
        return textLiveData;
    }

    public EventLiveData<Boolean> getMaskFlagLiveData() {
        return maskFlagLiveData;
    }

    public MutableLiveData<Pair<Boolean, Boolean>> getSelectionPairLiveData() {
        return selectionPairLiveData;
    }

    public EventLiveData<ActionParams2> getCutoutSignal() {
        return cutoutSignal;
    }

    public EventLiveData<String> getInputTextLiveData() {
        return inputTextLiveData;
    }

    public MutableLiveData<Boolean> getVisibleFlagLiveData() {
        return visibleFlagLiveData;
    }

    public EventLiveData<ActionParams2> getRemoveSignal() {
        return removeSignal;
    }

    public EventLiveData<ActionParams2> getRestoreSignal() {
        return restoreSignal;
    }

    public EventLiveData<Boolean> getShownLiveData() {
        return shownLiveData;
    }

    public EventLiveData<ActionParams2> getDoneLiveData() {
        return doneLiveData;
    }

    public EventLiveData<ActionParams2> getReloadSignal() {
        return reloadSignal;
    }

    public EventLiveData<Integer> getPathSizeLiveData() {
        return pathSizeLiveData;
    }

    /** The redo (go) step count of the paint view, which it posts on indexLiveData. */
    public EventLiveData<Integer> getPaintGoCountLiveData() {
        return getIndexLiveData();
    }

    /** The undo (back) step count: the paint view's path count. */
    public EventLiveData<Integer> getPaintBackCountLiveData() {
        return getPathSizeLiveData();
    }

    /** Whether the back step is enabled: the do/redo bar's second button shows it (visibleLiveData). */
    public MutableLiveData<Boolean> getBackEnableLiveData() {
        return getVisibleLiveData();
    }

    /**
     * The back step of the do/redo bar: its second button sends zoomInSignal, and the window's
     * back handler (undo_back) listens here.
     */
    public EventLiveData<ActionContract.ActionParams2> getBackSignal() {
        return getZoomInSignal();
    }

    /** Text of the short toast over the paint area; the window clears it when hiding the toast. */
    public MutableLiveData<String> getToastTextLiveData() {
        return getToastLiveData();
    }

    /** Whether strokes may be painted: the bottom layouts set it false in automatic mode. */
    public MutableLiveData<Boolean> getPaintEnableLiveData() {
        return getStartLiveData();
    }

    /** True while the free-count banner shows; the place view then hides. */
    public MutableLiveData<Boolean> getHidePlaceLiveData() {
        return getHiddenLiveData();
    }

    /** True while the svip pay remind banner shows; the place view then hides as well. */
    public MutableLiveData<Boolean> getFullPreviewLiveData() {
        return getFlagLiveData();
    }

    /** The restore step of the auto revoke button: takes moved tasks back from history. */
    public EventLiveData<ActionParams2> getConfirmFlagSignal() {
        return getRestoreSignal();
    }

    /** The tool applied by a final (automatic) commit, which the presenter reacts to. */
    public EventLiveData<String> getAutoResultEvent() {
        return getAppliedToolLiveData();
    }

    /** Fires when the presenter has added a result task; the window then recomputes its enable state. */
    public EventLiveData<Object> getTaskAddedEvent() {
        return taskAddedEvent;
    }

    /** Same as getTaskAddedEvent. */
    public EventLiveData<Object> getRefreshEnableLiveData() {
        return getTaskAddedEvent();
    }

    public EventLiveData<Boolean> getUndoRequestLiveData() {
        return undoRequestLiveData;
    }

    public EventLiveData<Object> getTabSwitchLiveData() {
        return tabSwitchLiveData;
    }

    public EventLiveData<ActionParams2> getHideToastSignal() {
        return hideToastSignal;
    }

    public EventLiveData<ActionParams2> getHideExportGuideSignal() {
        return hideExportGuideSignal;
    }

    public EventLiveData<Boolean> getAutoRemoveLoadingLiveData() {
        return autoRemoveLoadingLiveData;
    }

    public EventLiveData<ActionParams2> getAutoRemoveSignal() {
        return autoRemoveSignal;
    }

    public EventLiveData<ActionParams2> getBrushSizeSignal() {
        return brushSizeSignal;
    }

    public EventLiveData<ActionParams2> getExitEvent() {
        return exitEvent;
    }

    public EventLiveData<ActionParams2> getHelperRefreshEvent() {
        return helperRefreshEvent;
    }

    public EventLiveData<Object> getHighlightLiveData() {
        return highlightLiveData;
    }

    public EventLiveData<Integer> getAutoCountLiveData() {
        return autoCountLiveData;
    }

    public EventLiveData<Integer> getRestoreCountLiveData() {
        return restoreCountLiveData;
    }

    public EventLiveData<Boolean> getDetectResultLiveData() {
        return detectResultLiveData;
    }

    public EventLiveData<Boolean> getDetectReadyLiveData() {
        return detectReadyLiveData;
    }

    public MutableLiveData<Boolean> getHumanDetectLiveData() {
        return humanDetectLiveData;
    }

    /** Set when an automatic-tab commit has been applied. */
    public void setAutoApplied(boolean autoApplied) {
        this.autoApplied = autoApplied;
    }

    /**
     * Returns false until setReady(true) is called.
     */
    public boolean getReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    /**
     * May return null, because autoDetect starts unset.
     */
    public Boolean getAutoDetect() {
        return autoDetect;
    }

    public void setAutoDetect(boolean autoDetect) {
        this.autoDetect = autoDetect;
    }

    /**
     * May return null, because manualFlag starts unset.
     */
    public Boolean getManualFlag() {
        return manualFlag;
    }

    public void setManualFlag(boolean manualFlag) {
        this.manualFlag = manualFlag;
    }

    public boolean getFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public List<RemoveTask> getTaskList() {
        // The live list, not a copy: removing or reordering through it changes what getLastTask
        // and the has*Task checks report.
        return taskList;
    }

    public List<RemoveTask> getHistoryList() {
        // The live history list; restores that move tasks back into taskList must change both
        // lists themselves.
        return historyList;
    }

    public void addTask(RemoveTask task) {
        // Appends without checks, so a task added twice is counted twice. A null entry would make
        // hasFlaggedTask and hasToolTask throw when they read its fields.
        taskList.add(task);
    }

    /**
     * Matches by substring with contains, not equals. A toolType of "object_remover" matches the
     * query "object_remover", and any longer string that contains it also matches.
     */
    private boolean hasToolTask(String toolType) {
        for (RemoveTask task : taskList) {
            // Tasks whose toolType is null are skipped rather than failing the scan. Only taskList
            // is searched, not historyList.
            if (task.toolType != null && task.toolType.contains(toolType)) {
                return true;
            }
        }
        // Reached only when no task in the list carries the tool string.
        return false;
    }
}
