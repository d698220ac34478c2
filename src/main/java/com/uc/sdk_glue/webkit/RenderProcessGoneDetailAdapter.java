/*
 * Carries two values reported when a renderer process goes away: whether it crashed, and its
 * priority at exit. Both are fixed at construction, and the constructor takes the priority first
 * and the crash flag second.
 */
package com.uc.sdk_glue.webkit;

import com.uc.webview.export.extension.RenderProcessGoneDetail;

public final class RenderProcessGoneDetailAdapter extends RenderProcessGoneDetail {
    public final boolean crashed;
    public final int rendererPriority;

    public RenderProcessGoneDetailAdapter(int i, boolean z) {
        this.crashed = z;
        this.rendererPriority = i;
    }

    @Override // com.uc.webview.export.extension.RenderProcessGoneDetail
    public final boolean didCrash() {
        return this.crashed;
    }

    @Override // com.uc.webview.export.extension.RenderProcessGoneDetail
    public final int rendererPriorityAtExit() {
        return this.rendererPriority;
    }
}
