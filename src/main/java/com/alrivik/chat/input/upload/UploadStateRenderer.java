/*
 * Sets the visibility of an upload tile's progress ring, retry button, mask, warning border,
 * cancel button and error text from one upload's state, and feeds upload progress into the ring.
 * Every handled state sets all six views, so nothing from a tile's earlier state is left behind.
 * Failures choose their message from the result's error code.
 */
package com.alrivik.chat.input.upload;

import android.view.View;

import com.alrivik.chat.input.UploadFileState;
import com.alrivik.chat.upload.serivce.UploadErrorCode;
import com.alrivik.chat.upload.serivce.UploadResult;

import kotlin.NoWhenBranchMatchedException;

public final class UploadStateRenderer {

    public static final void renderUploadState(UploadItemView item, UploadFileState uploadFileState) {
        // A null state makes this switch throw NullPointerException; a state with no case throws
        // NoWhenBranchMatchedException.
        switch (uploadFileState.getState()) {
            case SUCCESS:
                item.getProgress().setVisibility(View.INVISIBLE);
                item.getRetry().setVisibility(View.INVISIBLE);
                item.getMask().setVisibility(View.INVISIBLE);
                item.getWarnBorder().setVisibility(View.INVISIBLE);
                // Cancel stays visible in all three handled states.
                item.getCancel().setVisibility(View.VISIBLE);
                item.getErrorText().setVisibility(View.INVISIBLE);
                break;
            case UPLOADING:
                item.getProgress().setVisibility(View.VISIBLE);
                item.getCancel().setVisibility(View.VISIBLE);
                item.getRetry().setVisibility(View.INVISIBLE);
                item.getMask().setVisibility(View.VISIBLE);
                item.getWarnBorder().setVisibility(View.INVISIBLE);
                item.getErrorText().setVisibility(View.INVISIBLE);
                // Scaled by 100 against the ring's default max of 100, which this method never
                // sets; e.g. 0.42 becomes curPos 42, a sweep of 42 * 360 / 100 + 1, about 152
                // degrees.
                item.getProgress().setCurPos(uploadFileState.getProgress() * 100);
                break;
            case FAILED:
                item.getProgress().setVisibility(View.INVISIBLE);
                item.getCancel().setVisibility(View.VISIBLE);
                item.getMask().setVisibility(View.VISIBLE);
                UploadResult uploadResult = uploadFileState.getUploadResult();
                // A missing result leaves the code null, which lands in the generic branch with
                // retry shown.
                UploadErrorCode errorCode = null;
                if (uploadResult != null) {
                    errorCode = uploadResult.getErrorCode();
                }
                // Review rejection shows the text and hides retry.
                if (errorCode == UploadErrorCode.REVIEW_FAIL) {
                    item.getErrorText().setText(item.getReviewNotApprovedString());
                    item.getErrorText().setVisibility(View.VISIBLE);
                    item.getRetry().setVisibility(View.INVISIBLE);
                    item.getWarnBorder().setVisibility(View.VISIBLE);
                } else if (errorCode == UploadErrorCode.FILE_TOO_LARGE) {
                    item.getErrorText().setText(item.getSizeErrorString());
                    item.getErrorText().setVisibility(View.VISIBLE);
                    item.getRetry().setVisibility(View.INVISIBLE);
                    item.getWarnBorder().setVisibility(View.VISIBLE);
                } else if (errorCode == UploadErrorCode.FILE_FORMAT_ERROR) {
                    item.getErrorText().setText(item.getFormatNotSupportString());
                    item.getErrorText().setVisibility(View.VISIBLE);
                    item.getRetry().setVisibility(View.INVISIBLE);
                    item.getWarnBorder().setVisibility(View.VISIBLE);
                } else {
                    item.getErrorText().setVisibility(View.INVISIBLE);
                    item.getRetry().setVisibility(View.VISIBLE);
                    item.getWarnBorder().setVisibility(View.VISIBLE);
                }
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
    }
}
