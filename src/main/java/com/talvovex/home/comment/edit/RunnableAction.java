/*
 * Adapts a Kotlin Function0 to Runnable so it can run through any Runnable-based API; the
 * function's return value is thrown away.
 */
package com.talvovex.home.comment.edit;

import kotlin.jvm.functions.Function0;

public final class RunnableAction implements Runnable {
    public final Function0 action;

    public RunnableAction(Function0 function0) {
        this.action = function0;
    }

    @Override // java.lang.Runnable
    public final void run() {
        // reading the static field forces class initialization
        int initMarker = AIUgcCommentEditWindow.INIT_MARKER;
        this.action.invoke();
    }
}
