// Stand-in for the embedded web engine SDK (not served by any registry): why a page's render process went away.
package com.uc.webview.export.extension;

public class RenderProcessGoneDetail {
    private final boolean mDidCrash;
    private final int mRendererPriorityAtExit;

    public RenderProcessGoneDetail() {
        this(false, 0);
    }

    public RenderProcessGoneDetail(boolean didCrash, int rendererPriorityAtExit) {
        mDidCrash = didCrash;
        mRendererPriorityAtExit = rendererPriorityAtExit;
    }

    public boolean didCrash() { return mDidCrash; }
    public int rendererPriorityAtExit() { return mRendererPriorityAtExit; }
}
