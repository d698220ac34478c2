/*
 * Text view with a fixed scale of preset font sizes. FontType names each preset and carries a
 * string name, and getFontByType maps such a name back to a preset. setFontSizeType applies the
 * matching size, which TitleTextMeasurer is also handed when heights are measured.
 */
package com.alrivik.feature.embed.sdk.views.ad.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.alrivik.ui.widget.TextView;

import app.util5.StringUtils2;

public class TitleTextView extends TextView {

    public TitleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public TitleTextView(Context context, FontType type) {
        super(context);
    }

    /**
     * Compares by reference, so a null type matches no branch and keeps the 16dp default, as
     * MIDDLE does. For example, LARGE gives 18dp and SUMMARY gives 11dp.
     */
    public void setFontSizeType(FontType type) {
        float fontsize = 16;
        if (type == FontType.EXTRA_LARGE)
            fontsize = 20;
        else if (type == FontType.LARGE)
            fontsize = 18;
        else if (type == FontType.MIDDLE)
            fontsize = 16;
        else if (type == FontType.SMALL)
            fontsize = 15;
        else if (type == FontType.SUBHEAD)
            fontsize = 14;
        else if (type == FontType.SUMMARY)
            fontsize = 11;
        else if (type == FontType.BUTTON)
            fontsize = 12;
        else if (type == FontType.CONTENT)
            fontsize = 15;
        // Sizes are in density-independent pixels rather than scaled pixels, so the system
        // font-scale setting does not change them.
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontsize);
    }

    public enum FontType {
        /**
         * SuperBigTitle
         **/
        EXTRA_LARGE("SuperBigTitle"),
        /**
         * BigTitle
         **/
        LARGE("BigTitle"),
        /**
         * MiddleTitle
         **/
        MIDDLE("MiddleTitle"),
        /**
         * SmallTitle
         **/
        SMALL("SmallTitle"),
        /**
         * SubTitle
         **/
        SUBHEAD("SubTitle"),
        /**
         * summary
         **/
        SUMMARY("summary"),
        /**
         * button
         **/
        BUTTON("button"),
        /**
         * ShortContent
         **/
        CONTENT("ShortContent");
        /**
         * Name that getFontByType compares against, case-insensitively.
         */
        public final String fontType;

        FontType(String fontType) {
            this.fontType = fontType;
        }

        /**
         * Lower-cases both sides before comparing, so "bigtitle" and "BIGTITLE" both return LARGE.
         * Empty input and any unmatched name return MIDDLE, which is why MIDDLE needs no branch of
         * its own.
         */
        public static final FontType getFontByType(String type) {
            if (StringUtils2.isEmpty(type)) {
                return MIDDLE;
            }
            String s = type.toLowerCase();
            if (s.equals(EXTRA_LARGE.fontType.toLowerCase())) {
                return EXTRA_LARGE;
            } else if (s.equals(LARGE.fontType.toLowerCase())) {
                return LARGE;
            } else if (s.equals(SMALL.fontType.toLowerCase())) {
                return SMALL;
            } else if (s.equals(SUBHEAD.fontType.toLowerCase())) {
                return SUBHEAD;
            } else if (s.equals(SUMMARY.fontType.toLowerCase())) {
                return SUMMARY;
            } else if (s.equals(BUTTON.fontType.toLowerCase())) {
                return BUTTON;
            } else if (s.equals(CONTENT.fontType.toLowerCase())) {
                return CONTENT;
            } else {
                return MIDDLE;
            }
        }
    }

}
