/*
 * Copies a filter result PaperInfo into the PaperImageInfo in context.global. The title becomes
 * dstImageUrl, the subtitle becomes dstImageCacheId, and the category is mapped to a filter name.
 * secondaryPath replaces correctImageUrl only when it is not blank. The node then reports success
 * with a null result.
 */
package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.NonNull;

import app.capture.PaperInfo;
import app.util5.StringUtils2;

import com.alrivik.feature.study.filter.JsApiFilterApply;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;

import org.jetbrains.annotations.NotNull;

public class TestPaperSetFilterDataNode extends IProcessNode {

    public TestPaperSetFilterDataNode() {
        super("TestPaperSetFilterData");
    }

    @Override
    protected void processInner(@NonNull @NotNull NodeContext context, Object input, @NonNull @NotNull ResultCallback callback) {
        PaperInfo processResult = (PaperInfo) input;
        PaperImageInfo info = (PaperImageInfo) context.global;
        if (!StringUtils2.isBlank(processResult.getSecondaryPath())) {
            info.correctImageUrl = processResult.getSecondaryPath();
        }
        // Unlike correctImageUrl, these fields are overwritten on every run, even when the values
        // are blank.
        info.dstImageUrl = processResult.getTitle();
        info.dstImageCacheId = processResult.getSubtitle();
        info.filter = JsApiFilterApply.FilterType.toFilter(processResult.getCategory()).getName();
        // hasWiped is set to 1 on every run, whatever filter was applied.
        info.hasWiped = 1;
        callback.onResult(true, context, null);
    }
}
