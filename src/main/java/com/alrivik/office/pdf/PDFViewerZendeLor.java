/*
 * Implements IZendeLor for a PDF viewer window: getView returns the window's reader view, and no
 * snapshot bitmap is ever supplied.
 */
package com.alrivik.office.pdf;

import android.graphics.Bitmap;
import android.view.View;

import com.uc.webview.export.extension.IZendeLor;

class PDFViewerZendeLor implements IZendeLor {
    final PDFViewerWindow window;

    PDFViewerZendeLor(PDFViewerWindow window) {
        this.window = window;
    }

    @Override
    public View getView() {
        return window.getReader();
    }

    @Override
    public Bitmap getSnapShot() {
        return null;
    }
}
