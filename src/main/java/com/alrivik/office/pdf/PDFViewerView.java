package com.alrivik.office.pdf;

import android.content.Intent;
import android.os.Message;

import presenter.BasePresenter;

import com.alrivik.ui.prodialog.ThemeChangeListener;

/**
 * View contract for the PDF viewer: document header, toolbar, and lifecycle and notification
 * callbacks.
 */
public interface PDFViewerView extends BasePresenter, ThemeChangeListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onPause();

    void onStop();

    void onResume();

    void onNotification(int id, Message message);

    /** Closes the viewer window, animated or not. */
    void exitWindow(boolean animation);

    /** A tip over the document with a button that opens deepLink; it stays duration ms. */
    void showMessageTip(String message, String clickText, String deepLink, String sourceFrom, int duration);
}
