/*
 * Deferred task that hands a captured query text to the window's widget entry 2.
 */
package com.talvovex.search;

public final class WidgetTextRunnable implements Runnable {
    public final ASSearchWindow window;
    public final String text;

    public WidgetTextRunnable(ASSearchWindow windowVal, String textVal) {
        this.window = windowVal;
        this.text = textVal;
    }

    @Override
    public final void run() {
        final ASSearchWindow windowLambda = this.window;
        final String text = this.text;
        ASSearchBaseWidget widget = windowLambda.widgets.get(2);
        // A missing entry is skipped, so running this before that widget exists does nothing.
        if (widget != null) {
            widget.onQueryChanged(text);
        }
    }
}
