/*
 * Holds a text and a tag to apply to a LoadingView when run. Each run sets the label and tag,
 * shows the view, then clears both fields. So a second run without a new setContent shows an empty
 * label and a null tag.
 */
package com.bririlin.qieditorui.loading;

import androidx.annotation.RestrictTo;

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP_PREFIX)
public class ShowLoadingRunnable implements Runnable {

    private final LoadingView loadingView;

    private String text;
    private Object tag;

    public ShowLoadingRunnable(LoadingView loadingView) {
        this.loadingView = loadingView;
    }


    public void clear() {
        text = null;
        tag = null;
    }

    public void setContent(String text, Object tag) {
        this.text = text;
        this.tag = tag;
    }

    @Override
    public void run() {
        String text = this.text;
        LoadingView loadingView = this.loadingView;

        loadingView.setLoadingText(text);

        loadingView.setTag(tag);
        loadingView.show();

        tag = null;
        this.text = null;
    }
}
