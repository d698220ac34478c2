package com.veltatix.editor.common.view.colorpick;

/**
 * One swatch of a colour list: its colour (RGBA channels as read from the colour JSON), an optional
 * icon with its inset, and the command a click on it runs ("add", "select_color" ...).
 */
public class ColorItem {

    public static class ColorInfo {
        public float r;
        public float g;
        public float b;
        public float a;

        public ColorInfo() {
        }

        /** Channels in the order the colour lists pass them: alpha, red, green, blue. */
        public ColorInfo(float a, float r, float g, float b) {
            this.a = a;
            this.r = r;
            this.g = g;
            this.b = b;
        }
    }

    public ColorInfo colorInfo;
    public int resId;
    public String cmd;
    public int resPadding;

    public ColorItem(ColorInfo colorInfo, int resId, String cmd, int resPadding) {
        this.colorInfo = colorInfo;
        this.resId = resId;
        this.cmd = cmd;
        this.resPadding = resPadding;
    }
}
