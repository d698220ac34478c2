package com.alrivik.feature.integration.calveren.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.uc.ubox.samurai.SADocument;
import com.alrivik.feature.integration.calveren.cms.CalveRenCommonCmsData;

import app.calveren.style.CardStyle;

/**
 * The home page's slot for the integrate card: the card view and its style's background views go in
 * here.
 */
public class CalveRenWrapper extends FrameLayout {

    private View card;

    public CalveRenWrapper(Context context) {
        super(context);
    }

    /**
     * Puts the document's view in as the card, replacing the card and style views shown before, and
     * lets the style lay it out and add its background views.
     */
    public void showCard(SADocument document, boolean showAnimation, CardStyle style, CalveRenCommonCmsData cmsData) {
        if (document == null || document.getView() == null) {
            return;
        }
        removeAllViews();
        View view = document.getView();
        if (view.getParent() instanceof android.view.ViewGroup) {
            ((android.view.ViewGroup) view.getParent()).removeView(view);
        }
        addView(view);
        if (style != null) {
            style.applyStyle(this, view, cmsData);
        }
        card = view;
    }

    /** The card view shown now; null when no card is in the slot. */
    public View getCard() {
        return card;
    }

    /** Takes the card and the style's views out of the slot; onRemoved, if given, runs afterwards. */
    public void removeCard(boolean showAnimation, Runnable onRemoved) {
        removeAllViews();
        card = null;
        if (onRemoved != null) {
            onRemoved.run();
        }
    }
}
