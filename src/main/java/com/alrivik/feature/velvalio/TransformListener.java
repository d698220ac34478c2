package com.alrivik.feature.velvalio;

import android.view.View;

/**
 * What the input enhance panel asks of its controller: moving between and editing the page's text
 * inputs, cursor and selection moves, clipboard and long-text actions, the panel's placement and
 * the slider guide.
 */
public interface TransformListener {
    void callMoveToNextTextInput();

    void callMoveToPreviousTextInput();

    void callEnterEditMode();

    void callTextInput(String text);

    void callUpdateWebView(int targetHeight);

    /** @param direction which way the cursor moves, e.g. left or right */
    void callUpdateCursor(int direction);

    /** @param direction which way the selection grows */
    void callUpdateSelectedRange(int direction);

    void callClipboard();

    void callClipboardInUrl();

    void callLongText(View currentView);

    /** @return the y position the panel is shown at */
    int onGetVelvaLioDialogYLocation();

    void showSliderNewGuideIfNeeded();

    void hideSliderNewGuideIfNeeded(int reason);

    void callClearFocus();
}
