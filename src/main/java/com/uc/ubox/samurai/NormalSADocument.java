package com.uc.ubox.samurai;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import app.model5.StringPair;

/**
 * A view showing one document: the pair holds the template (first) and its data (second).
 */
public class NormalSADocument extends FrameLayout {
    private final SADocument mDocument;

    public NormalSADocument(Context context, StringPair config) {
        super(context);
        mDocument = new SADocument(context, config.first, config.second, 0f, 0f,
                null, null, null, null, null, false);
        View view = mDocument.getView();
        if (view != null) {
            addView(view);
        }
    }

    public SADocument getDocument() {
        return mDocument;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        mDocument.onAppear();
    }
}
