/*
 * Adapts the static AIUgcCommentEditWindow.onIntValueChanged to the BooleanCallback shape by
 * binding the window, and returns that method's result.
 */
package com.talvovex.home.comment.edit;

import app.functions.BooleanCallback;

public final class WindowIntAction implements BooleanCallback {
    public final AIUgcCommentEditWindow window;

    public WindowIntAction(AIUgcCommentEditWindow aIUgcCommentEditWindow) {
        this.window = aIUgcCommentEditWindow;
    }

    @Override // callback.BooleanCallback
    public final Object invoke(Object obj) {
        // The argument must be a non-null Integer; otherwise the cast or the unboxing throws.
        return AIUgcCommentEditWindow.onIntValueChanged(this.window, ((Integer) obj).intValue());
    }
}
