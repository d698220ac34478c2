// Stand-in for the video player engine's subtitle style (com.MelvaLor.Apollo.text; not served): holds the values the
// stand-in SubtitleLayout draws with.
package com.MelvaLor.Apollo.text;

import android.graphics.Typeface;

public class CaptionStyleCompat {
    public static final int EDGE_TYPE_NONE = 0;
    public static final int EDGE_TYPE_OUTLINE = 1;

    public final int foregroundColor;
    public final int backgroundColor;
    public final int windowColor;
    public final int windowPaddingLeft;
    public final int windowPaddingTop;
    public final int windowPaddingRight;
    public final int windowPaddingBottom;
    public final int windowCornerRadius;
    public final int edgeType;
    public final int edgeColor;
    public final int edgeWidth;
    public final Typeface typeface;

    public CaptionStyleCompat(int foregroundColor, int backgroundColor, int windowColor, int windowPaddingLeft,
                              int windowPaddingTop, int windowPaddingRight, int windowPaddingBottom,
                              int windowCornerRadius, int edgeType, int edgeColor, int edgeWidth, Typeface typeface) {
        this.foregroundColor = foregroundColor;
        this.backgroundColor = backgroundColor;
        this.windowColor = windowColor;
        this.windowPaddingLeft = windowPaddingLeft;
        this.windowPaddingTop = windowPaddingTop;
        this.windowPaddingRight = windowPaddingRight;
        this.windowPaddingBottom = windowPaddingBottom;
        this.windowCornerRadius = windowCornerRadius;
        this.edgeType = edgeType;
        this.edgeColor = edgeColor;
        this.edgeWidth = edgeWidth;
        this.typeface = typeface;
    }
}
