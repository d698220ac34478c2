/*
 * A window, nicknamed "UBoxWindow", whose content is a document view built from the pair passed to
 * setConfig and shown over a light grey background.
 */
package com.alrivik.base.ubox.window;

import android.content.Context;
import android.view.View;

import com.uc.ubox.samurai.NormalSADocument;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.model5.StringPair;

public class UBoxWindow extends AbsWindow {
    public UBoxWindow(Context context) {
        super(context);
        this.setWindowNickName("UBoxWindow");
    }

    public void setConfig(StringPair stringPair) {
        // A null pair adds nothing, and each non-null call adds one more layer on top of those
        // already added.
        if (stringPair != null) {
            Context context = this.getContext();
            View normalSADocument = new NormalSADocument(context, stringPair);
            normalSADocument.setBackgroundColor(0xfff8f8f8);
            addLayer(normalSADocument);
        }
    }
}
