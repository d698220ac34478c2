/*
 * A toolbar item whose icon shows a number, such as the count of open windows. The light and dark
 * icon names are the prefix, then the number, then ".png". The three-argument constructor starts
 * at 1. The other constructors leave both prefixes empty.
 */
package com.alrivik.feature.webwindow;

import android.content.Context;

public class MultiWindowToolbarItemView extends ToolbarItemView {
    private String iconPrefix = "";
    private String darkIconPrefix = "";

    private String currentText = "1";

    public MultiWindowToolbarItemView(Context context, String iconPrefix, String darkIconPrefix) {
        super(context, iconPrefix + 1 + ".png", darkIconPrefix + 1 + ".png");
        this.iconPrefix = iconPrefix;
        this.darkIconPrefix = darkIconPrefix;
    }

    public MultiWindowToolbarItemView(Context context) {
        super(context);
    }

    public MultiWindowToolbarItemView(Context context, String id) {
        super(context, id);
    }

    @Override
    public String getText() {
        return currentText;
    }

    @Override
    public void updateText(String text, String lottiePath, String lottieUrl, int order) {
        setText(text);
    }

    /**
     * With prefix "win_" and text "3", the icons become "win_3.png". Non-numeric text is still
     * stored and returned by getText, but parsing throws, so the icons stay as they were.
     */
    @Override
    public void setText(String text) {
        try {
            currentText = text;
            int count = Integer.valueOf(text);
            setIconName(iconPrefix + count + ".png");
            setDarkIconName(darkIconPrefix + count + ".png");
            onThemeChanged();
        } catch (Exception e) {
        }
    }
}
