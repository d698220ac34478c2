/*
 * Adapter that turns the untyped ValueCallback result into a Boolean for
 * PaperTopicController.onBeautifyToggleResult; that method is static, so it receives the owning
 * controller explicitly with the other captured values.
 */
package app.cylerio.topic;

import android.webkit.ValueCallback;

import com.alrivik.feature.study.edit.IndexRange;
import com.alrivik.feature.study.edit.CyleRioWindowManager;

/**
 * Keeps the values captured at creation and passes them to onBeautifyToggleResult along with the
 * received value.
 */
public final class CyleRioCallback implements ValueCallback {
    public final PaperTopicController owner;
    public final boolean confirmEdit;
    public final CyleRioWindowManager windowManager;
    public final IndexRange editWindow;

    public CyleRioCallback(PaperTopicController owner, boolean confirmEdit, CyleRioWindowManager windowManager, IndexRange editWindow) {
        this.owner = owner;
        this.confirmEdit = confirmEdit;
        this.windowManager = windowManager;
        this.editWindow = editWindow;
    }

    @Override
    public final void onReceiveValue(Object value) {
        // A non-Boolean value throws ClassCastException here, while null is passed on as null.
        Boolean confirmed = (Boolean) value;
        PaperTopicController.onBeautifyToggleResult(this.owner, this.confirmEdit, this.windowManager, this.editWindow, confirmed);
    }
}
