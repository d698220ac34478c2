/*
 * Sets the end margin of a view inside a ConstraintLayout according to an upload state, as a
 * deferred action run through invoke. The result follows Kotlin's Result encoding: a success is
 * returned as its plain value, and any thrown Throwable is wrapped by createFailure instead of
 * reaching the caller.
 */
package com.talvovex.home.comment.edit;

import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.alrivik.feature.mellazo2.tools.func.DimenUtil;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ConstraintMarginAction implements Function0 {
    final View view;
    final AIUgcCommentEditViewModel.UploadState style;

    public ConstraintMarginAction(View view, boolean z, AIUgcCommentEditViewModel.UploadState uploadState) {
        this.view = view;
        this.style = uploadState;
    }

    @Override // kotlin.jvm.functions.Function0
    public Object invoke() {
        View view = this.view;
        Object result;
        try {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            Object value;
            // There are three outcomes: with no layout params the result is Unit, params of
            // another type give null and change nothing, and ConstraintLayout params are changed
            // in place and returned.
            if (layoutParams != null) {
                ViewGroup.LayoutParams currentParams = view.getLayoutParams();
                ViewGroup.MarginLayoutParams params = currentParams instanceof ConstraintLayout.LayoutParams ? (ConstraintLayout.LayoutParams) currentParams : null;
                value = null;
                if (params != null) {
                    AIUgcCommentEditViewModel.UploadState uploadState = this.style;
                    // Only UnSelect gets the wider margin; any other state, a null style included,
                    // takes the narrower one because instanceof is false for null.
                    params.setMarginEnd(uploadState instanceof AIUgcCommentEditViewModel.UploadState.UnSelect ? DimenUtil.dpInt(28) : DimenUtil.dpInt(20));
                    value = params;
                }
            } else {
                value = Unit.INSTANCE;
            }
            result = value;
        } catch (Throwable th) {
            result = ResultKt.createFailure(th);
        }
        return result;
    }
}
