/*
 * Shows text on two centred single-line TextViews and keeps the end of long text visible. setText
 * measures with the bottom line's paint against the bottom line's current width. Text that fits
 * one line goes on the top line alone. Text up to two widths puts the leading part that fits on
 * top and the rest below. Longer text keeps only the tail that fits two lines and puts "..."
 * before the top part. Before layout the width is 0, and all of the text goes on the top line.
 */
package com.alrivik.feature.voice.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TwoLineTextView extends LinearLayout {

    private final TextView topLine;
    private final TextView bottomLine;

    public TwoLineTextView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        topLine = new TextView(getContext());
        topLine.setSingleLine();
        topLine.setGravity(Gravity.CENTER);
        addView(topLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        bottomLine = new TextView(getContext());
        bottomLine.setSingleLine();
        bottomLine.setGravity(Gravity.CENTER);
        addView(bottomLine, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public int measureTextWidth(final String text) {
        int width = 0;
        if (!TextUtils.isEmpty(text)) {
            width = (int) (bottomLine.getPaint().measureText(text));
        }
        // The +1 makes up for the truncating cast, and it means an empty string measures as 1.
        return width + 1;
    }

    public void setBottomLineText(final String text) {
        bottomLine.setText(text);
    }

    /**
     * Binary search for the start of the longest suffix no wider than width, since suffixes get
     * narrower as the start moves right. It returns 0 if the whole text fits and text.length() if
     * no character fits. With 10 px characters, "abcdef" and width 31 returns 3, because "def"
     * measures 31.
     */
    private int findBreakIndex(String text, int width) {
        int left = 0;
        int right = text.length() - 1;
        int realPos = 0;
        while (right >= left) {
            int center = (left + right) / 2;
            String substring = text.substring(center);
            int measureWidth = measureTextWidth(substring);
            if (measureWidth < width) {
                right = center - 1;
            } else if (measureWidth > width) {
                left = center + 1;
            } else {
                realPos = center;
                break;
            }
        }
        if (left > right) {
            return left;
        }
        return realPos;
    }

    public void setText(final String text) {
        // Null text leaves both lines unchanged.
        if (text != null) {
            int bottomWidth = bottomLine.getWidth();
            if (bottomWidth <= 0) {
                topLine.setText(text);
                bottomLine.setText("");
            } else {
                int totalWidth = bottomWidth * 2;
                int textWidth = measureTextWidth(text);
                if (textWidth > totalWidth) {
                    // First keep the tail that fits two lines, then split that tail so the bottom
                    // line holds what fits one line.
                    int index = findBreakIndex(text, totalWidth);
                    String substring = text.substring(index);
                    int index2 = findBreakIndex(substring, bottomWidth);
                    String bottom = substring.substring(index2);
                    String sub2 = substring.substring(0, index2);
                    String top = sub2;
                    // Drops leading characters until "..." plus the rest fits; if nothing fits,
                    // the top keeps the untrimmed head.
                    for (int i = 0; i < sub2.length(); i++) {
                        String t = "..." + sub2.substring(i);
                        if (measureTextWidth(t) <= bottomWidth) {
                            top = t;
                            break;
                        }
                    }

                    bottomLine.setText(bottom);
                    topLine.setText(top);
                } else if (textWidth <= totalWidth && textWidth > bottomWidth) {
                    int n = 0;
                    if (!TextUtils.isEmpty(text)) {
                        try {
                            // breakText counts the characters from the start that fit the width;
                            // on an exception n stays 0, and the whole text goes to the bottom
                            // line.
                            n = bottomLine.getPaint().breakText(text, true, bottomWidth, null);
                        } catch (Exception e) {
                            n = 0;
                        }
                    }
                    String bottom = text.substring(0, n);
                    String top = text.substring(n);
                    // The local names are swapped: the leading part is shown on the top line and
                    // the remainder on the bottom line.
                    bottomLine.setText(top);
                    topLine.setText(bottom);
                } else {
                    topLine.setText(text);
                    bottomLine.setText("");
                }
            }
        }
    }

    public void setTextColor(int color) {
        bottomLine.setTextColor(color);
        topLine.setTextColor(color);
    }

    public void setTextSize(int size) {
        bottomLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        topLine.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTopLineText(final String text) {
        topLine.setText(text);
    }
}
