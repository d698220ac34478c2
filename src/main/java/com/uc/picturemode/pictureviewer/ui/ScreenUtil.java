package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;

/**
 * dp to pixel conversion for the picture viewer's views; the work is done by {@link app.sysinfo.DimenUtil}.
 */
public class ScreenUtil {

    public static int dpToPx(Context context, float dp) {
        return DimenUtil.dpToPx(context, dp);
    }

    public static int toPx(Context context, float dp) {
        return DimenUtil.dpToPx(context, dp);
    }
}
