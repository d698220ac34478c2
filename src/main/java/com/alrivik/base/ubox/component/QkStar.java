/*
 * Star-rating component backed by a QkStarView that it creates itself, ignoring the view passed to
 * the constructor. Source, max-score and score attributes, and font-size and color styles, are
 * parsed with SATools and forwarded to that view. Every other key falls through to SAView.
 */
package com.alrivik.base.ubox.component;

import android.content.Context;
import android.view.View;

import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SATools;
import com.uc.ubox.samurai.SAView;
import com.alrivik.base.ubox.view.QkStarView;

public class QkStar extends SAView {
    private QkStarView mStarView;

    public QkStar(Context context, View view, SADocument doc) {
        super(context, new QkStarView(context), doc);
        // mView is the QkStarView handed to super, so this cast cannot fail.
        mStarView = (QkStarView) mView;
    }

    @Override
    public void updateAttr(String key, String value) {
        switch (key) {
            case "source":
                mStarView.setSoucre(value);
                break;
            case "max-score":
                mStarView.setMaxScore(SATools.parseFloat(value));
                break;
            case "score":
                mStarView.setScore(SATools.parseFloat(value));
                break;
            default:
                super.updateAttr(key, value);
                break;
        }
    }

    @Override
    public void updateCSS(String key, String value) {
        switch (key) {
            case "font-size":
                mStarView.setTextSize(SATools.parseUnit(value));
                break;
            case "color":
                mStarView.setTextColor(SATools.parseColor(value, null));
                break;
            default:
                super.updateCSS(key, value);
                break;
        }
    }
}
