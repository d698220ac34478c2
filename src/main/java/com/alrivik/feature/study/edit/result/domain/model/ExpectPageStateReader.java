/*
 * Exposes one ExpectPageState through PageStateSource as read-only getters. Each call forwards to
 * the wrapped state, so it shows edits made after the reader was built rather than a snapshot.
 */
package com.alrivik.feature.study.edit.result.domain.model;

import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.data.TranslateArgs;

public class ExpectPageStateReader implements PageStateSource {
    private final ExpectPageState pageState;

    /**
     * Keeps the given state by reference; a null state fails with NullPointerException on the
     * first getter call.
     */
    public ExpectPageStateReader(ExpectPageState pageState) {
        this.pageState = pageState;
    }

    public PaperFilterType getFilterType() {
        return pageState.getFilterType();
    }

    public Rotation2 getRotation() {
        return pageState.getRotation();
    }

    /**
     * The crop state that callers read doubles as the filter type (ContourDetectTask, PaperRecoveryManager's
     * EditResultHolder(PaperFilterType, Rotation2), PagePreviewViewModel compare it with the page's filter type).
     */
    public PaperFilterType getCropRect() {
        return getFilterType();
    }

    /**
     * Null when the page has no translate layer.
     */
    public TranslateArgs getTranslate() {
        return pageState.getTranslateInfo();
    }

    /**
     * Each removal check is true while the matching layer is set through ExpectPageState's
     * setRemove methods.
     */
    public boolean hasRemoveAnswer() {
        return pageState.hasRemoveAnswer();
    }

    public boolean hasRemoveHandwrite() {
        return pageState.hasRemoveHandwrite();
    }

    public boolean hasRemoveWatermark() {
        return pageState.hasRemoveWatermark();
    }

    public boolean hasWatermark() {
        return pageState.hasWatermark();
    }

    public boolean isSplitEnabled() {
        return pageState.isSplitEnabled();
    }

    /** The flag PageModelWrapper.setAutoCrop writes (ExpectPageState's original flag). */
    public boolean isAutoCrop() {
        return pageState.isOriginal();
    }
}
