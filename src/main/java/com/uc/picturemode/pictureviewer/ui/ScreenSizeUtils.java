package com.uc.picturemode.pictureviewer.ui;

import app.sysinfo.DimenUtil;
import android.content.Context;

/**
 * Screen size of the given context; the work is done by {@link app.sysinfo.DimenUtil}.
 */
public class ScreenSizeUtils {

    public static int getScreenWidth(Context context) {
        return DimenUtil.getScreenWidth(context);
    }
}
