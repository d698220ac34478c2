package com.bririlin.qieditorui.txtedit;

/**
 * Events of the text pop panel's input: start, each text change, and finish.
 */
public interface TextEditListener {
    void onEditStarted();

    void onTextChanged(String text);

    void onEditFinished();
}
