/*
 * Applies an auto-name server response to a share/export handler's view model, then runs a
 * completion callback. It first sets the file name (custom title prefix, 30-character cap) and
 * records it in static stats and the handler's trace. It then settles select-all. When the tag
 * view is on and no recommended tags exist yet, it turns the response's four tag lists into
 * deduplicated TagItem lists, publishes them to five view-model fields and sets two header flags.
 * It ends by dismissing loading for panel handle ways, reporting success to the trace and calling
 * onFinish; HandleWayFinishTask is the matching failure path.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import com.alrivik.feature.study.shareexport.model.AutoNameResponseData;
import com.alrivik.feature.study.shareexport.viewmodel.ShareExportViewModel;

import java.util.ArrayList;
import java.util.List;

import app.scan.visualresult.VisualResultStats;

public final class AutoNameApplyTask
implements Runnable {
    /**
     * The handler whose view model, trace and config headers this task writes.
     */
    public final AbsShareExportHandler handlerHolder;
    public final AutoNameResponseData responseData;
    /**
     * Runs last on this path, after every view-model, header and trace update.
     */
    public final Runnable onFinish;

    public AutoNameApplyTask(AbsShareExportHandler shareExportHandlerHolder, AutoNameResponseData autoNameResponseData, Runnable runnable) {
        this.handlerHolder = shareExportHandlerHolder;
        this.responseData = autoNameResponseData;
        this.onFinish = runnable;
    }

    @Override
    public final void run() {
        AbsShareExportHandler absShareExportHandler = this.handlerHolder;
        boolean autoNameEnabled = absShareExportHandler.isAutoNameEnabled();
        AutoNameResponseData autoNameResponseData = this.responseData;
        // A null or empty response name leaves the current file name as it is, and the tag steps
        // below still run; getData() is read with no null check.
        if (autoNameEnabled && !TextUtils.isEmpty((CharSequence)autoNameResponseData.getData().getFileName())) {
            String fileName = autoNameResponseData.getData().getFileName();
            String customTitle = absShareExportHandler.getCustomTitle();
            if (!TextUtils.isEmpty((CharSequence)customTitle)) {
                // The custom title is joined with no separator: title "Math" and name "Notes" give
                // "MathNotes".
                fileName = customTitle + fileName;
            }
            // the generated file name is capped at 30 characters
            if (fileName.length() > 30) {
                // Example: a 12-character title plus a 25-character name is 37 characters long,
                // and only characters 0 to 29 are kept.
                fileName = fileName.substring(0, 30);
            }
            absShareExportHandler.mViewModel.getFileName().setValue(fileName);
            // Stores state 2 and the final name in static fields of VisualResultStats, where other
            // stats code can read them.
            VisualResultStats.autoNameState = 2;
            VisualResultStats.autoName = fileName;
            absShareExportHandler.mTrace.putDimension("autoname", fileName);
        }
        boolean tagViewEnabled = absShareExportHandler.isTagViewEnabled();
        // Select-all stays true only if its current value is the Boolean.TRUE instance and the tag
        // view is enabled; a null value, false or a disabled tag view all set it to false.
        Object selectAll = absShareExportHandler.mViewModel.getSelectAll().getValue();
        Boolean trueValue = Boolean.TRUE;
        if (selectAll == trueValue && tagViewEnabled) {
            absShareExportHandler.mViewModel.getSelectAll().setValue(trueValue);
        } else {
            absShareExportHandler.mViewModel.getSelectAll().setValue(Boolean.FALSE);
        }
        if (tagViewEnabled) {
            // Tags are built only once: a non-empty recommendTags value means an earlier run
            // already filled it, and the whole block is skipped.
            List<ShareExportViewModel.TagItem> recommendTags = (List) absShareExportHandler.mViewModel.getRecommendTags().getValue();
            if (recommendTags == null || recommendTags.isEmpty()) {
                // allTagItems gathers ocr, base and user tags (but not allOcrTags) for
                // recommendTags; each of the other lists holds a single source.
                ArrayList<ShareExportViewModel.TagItem> allTagItems = new ArrayList<ShareExportViewModel.TagItem>();
                ArrayList<ShareExportViewModel.TagItem> ocrTagItems = new ArrayList<ShareExportViewModel.TagItem>();
                ArrayList<ShareExportViewModel.TagItem> baseTagItems = new ArrayList<ShareExportViewModel.TagItem>();
                ArrayList<ShareExportViewModel.TagItem> userTagItems = new ArrayList<ShareExportViewModel.TagItem>();
                ArrayList<ShareExportViewModel.TagItem> allOcrTagItems = new ArrayList<ShareExportViewModel.TagItem>();
                if (autoNameResponseData.getData().getOcrTags() != null) {
                    List<String> ocrTags = autoNameResponseData.getData().getOcrTags();
                    for (int i = 0; i < ocrTags.size(); ++i) {
                        if (TextUtils.isEmpty((CharSequence)ocrTags.get(i))) continue;
                        ShareExportViewModel.TagItem tagItem = new ShareExportViewModel.TagItem();
                        tagItem.text = ocrTags.get(i);
                        tagItem.selected = false;
                        // Duplicates are judged by TagItem equality through contains, separately
                        // for each list, and empty strings never become items.
                        if (!allTagItems.contains(tagItem)) {
                            allTagItems.add(tagItem);
                        }
                        if (ocrTagItems.contains(tagItem)) continue;
                        ocrTagItems.add(tagItem);
                    }
                }
                if (autoNameResponseData.getData().getBaseTags() != null) {
                    List<String> baseTags = autoNameResponseData.getData().getBaseTags();
                    for (int i = 0; i < baseTags.size(); ++i) {
                        if (TextUtils.isEmpty((CharSequence)baseTags.get(i))) continue;
                        ShareExportViewModel.TagItem tagItem = new ShareExportViewModel.TagItem();
                        tagItem.text = baseTags.get(i);
                        tagItem.selected = false;
                        if (!allTagItems.contains(tagItem)) {
                            allTagItems.add(tagItem);
                        }
                        if (baseTagItems.contains(tagItem)) continue;
                        baseTagItems.add(tagItem);
                    }
                }
                if (autoNameResponseData.getData().getAllOcrTags() != null) {
                    List<String> allOcrTags = autoNameResponseData.getData().getAllOcrTags();
                    for (int i = 0; i < allOcrTags.size(); ++i) {
                        if (TextUtils.isEmpty((CharSequence)allOcrTags.get(i))) continue;
                        ShareExportViewModel.TagItem tagItem = new ShareExportViewModel.TagItem();
                        tagItem.text = allOcrTags.get(i);
                        tagItem.selected = false;
                        // allOcrTags feed only the merged list below, never allTagItems.
                        if (allOcrTagItems.contains(tagItem)) continue;
                        allOcrTagItems.add(tagItem);
                    }
                }
                // The merged list holds all allOcrTags items first, then base tags not already
                // present; allOcr [A, B] and base [B, C] give [A, B, C] when the two B items are
                // equal.
                ArrayList<ShareExportViewModel.TagItem> mergedTagItems = new ArrayList<ShareExportViewModel.TagItem>();
                mergedTagItems.addAll(allOcrTagItems);
                if (!baseTagItems.isEmpty()) {
                    for (int i = 0; i < baseTagItems.size(); ++i) {
                        if (baseTagItems.get(i) == null) continue;
                        ShareExportViewModel.TagItem tagItem = baseTagItems.get(i);
                        if (mergedTagItems.contains(tagItem)) continue;
                        mergedTagItems.add(tagItem);
                    }
                }
                if (!mergedTagItems.isEmpty()) {
                    // The first merged tag is marked selected and appended straight into the
                    // existing tagItems list without setValue; the object is shared with its
                    // source list, so if it came from baseTagItems it is selected in selectedTags
                    // too.
                    mergedTagItems.get(0).selected = true;
                    ((List)absShareExportHandler.mViewModel.getTagItems().getValue()).add(mergedTagItems.get(0));
                }
                if (autoNameResponseData.getData().getUserTags() != null) {
                    List<String> userTags = autoNameResponseData.getData().getUserTags();
                    for (int i = 0; i < userTags.size(); ++i) {
                        if (TextUtils.isEmpty((CharSequence)userTags.get(i))) continue;
                        ShareExportViewModel.TagItem tagItem = new ShareExportViewModel.TagItem();
                        tagItem.text = userTags.get(i);
                        tagItem.selected = false;
                        if (!allTagItems.contains(tagItem)) {
                            allTagItems.add(tagItem);
                        }
                        // User tags already in the merged list are kept out of the history list.
                        if (userTagItems.contains(tagItem) || mergedTagItems.contains(tagItem)) continue;
                        userTagItems.add(tagItem);
                    }
                }
                // Mapping: ocr tags go to tagList, base tags to selectedTags, user tags to
                // historyTags, merged tags to customTags and the all-sources list to
                // recommendTags, whose non-empty value skips this block on later runs.
                absShareExportHandler.mViewModel.getTagList().setValue(ocrTagItems);
                absShareExportHandler.mViewModel.getSelectedTags().setValue(baseTagItems);
                absShareExportHandler.mViewModel.getHistoryTags().setValue(userTagItems);
                absShareExportHandler.mViewModel.getCustomTags().setValue(mergedTagItems);
                absShareExportHandler.mViewModel.getRecommendTags().setValue(allTagItems);
                // label_selected is "true" only when the response had at least one non-empty ocr
                // tag.
                if (!ocrTagItems.isEmpty()) {
                    absShareExportHandler.mHandlerConfig.getHeaders().put("label_selected", "true");
                } else {
                    absShareExportHandler.mHandlerConfig.getHeaders().put("label_selected", "false");
                }
                // label_recommend is "false" only when both ocr and base tags are empty; user tags
                // do not count.
                if (ocrTagItems.isEmpty() && baseTagItems.isEmpty()) {
                    absShareExportHandler.mHandlerConfig.getHeaders().put("label_recommend", "false");
                } else {
                    absShareExportHandler.mHandlerConfig.getHeaders().put("label_recommend", "true");
                }
            }
        }
        // Loading is dismissed only for the PanelToHome and PanelToAsset handle ways.
        if (absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToHome || absShareExportHandler.resolveHandleWay() == AbsShareExportHandler.HandleWay.PanelToAsset) {
            absShareExportHandler.dismissLoading();
        }
        // Success is reported as code 0 with an empty message, even when auto-name was off and no
        // name was applied.
        absShareExportHandler.mTrace.reportAutonameResult(true, 0, "");
        this.onFinish.run();
    }
}
