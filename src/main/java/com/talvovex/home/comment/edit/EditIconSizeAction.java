/*
 * Resizes an icon view inside a FrameLayout to a square whose side depends on an upload state, as
 * a deferred action run through invoke. Exceptions do not reach the caller: any Throwable becomes
 * a Kotlin Result failure object, while a success returns a plain value.
 */
package com.talvovex.home.comment.edit;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.alrivik.feature.mellazo2.tools.func.DimenUtil;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class EditIconSizeAction implements Function0 {
    final View view;
    final AIUgcCommentEditViewModel.UploadState style;

    public EditIconSizeAction(View view, boolean z, AIUgcCommentEditViewModel.UploadState uploadState) {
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
            // Missing layout params give Unit; params that are not FrameLayout.LayoutParams give
            // null and leave the view untouched.
            if (layoutParams != null) {
                ViewGroup.LayoutParams currentParams = view.getLayoutParams();
                FrameLayout.LayoutParams params = currentParams instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) currentParams : null;
                value = null;
                if (params != null) {
                    AIUgcCommentEditViewModel.UploadState uploadState = this.style;
                    // Width and height use the same test, so the icon stays square: UnSelect gets
                    // a dpInt(24) side, and any other state or a null style gets a dpInt(32) side.
                    params.width = uploadState instanceof AIUgcCommentEditViewModel.UploadState.UnSelect ? DimenUtil.dpInt(24) : DimenUtil.dpInt(32);
                    params.height = uploadState instanceof AIUgcCommentEditViewModel.UploadState.UnSelect ? DimenUtil.dpInt(24) : DimenUtil.dpInt(32);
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
