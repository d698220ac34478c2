/*
 * Gives the default crop padding, 8 dp converted to pixels by DimenUtil.
 */
package com.alrivik.feature.study.edit.crop;

import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

public class CropDimensions {

    public static int getDefaultPadding() {
        int color = ResourceUtil.sThemeColor;
        return DimenUtil.dpToPx(8.0f);
    }

}
