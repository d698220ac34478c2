/*
 * Chooses the render view type for the current device. It picks the texture view unless the device
 * model is one of three excluded models. The choice is logged when VideoConfig.DEBUG is set.
 */
package com.norveza.controller.player.utils;

import android.os.Build;

import com.norveza.controller.player.VideoConfig;
import com.norveza.controller.player.constant.RenderViewType;
import com.norveza.controller.player.utils.log.PlayerLog;

public class Util {

    public static final String TAG = "VideoViewUtil";

    public static int getRenderType() {
        boolean support = supportTextureModel();
        if (support) {
            if (VideoConfig.DEBUG) {
                PlayerLog.d(TAG, "use TextureView......");
            }
            return RenderViewType.RENDER_TEXTURE_VIEW;
        } else {
            if (VideoConfig.DEBUG) {
                PlayerLog.d(TAG, "use SurfaceView......");
            }
            return RenderViewType.RENDER_SURFACE_VIEW;
        }
    }

    // 以下机型不使用TextureView
    private static boolean supportTextureModel() {
        String model = Build.MODEL;
        // The match is exact and case-sensitive. Putting each literal first keeps a null
        // Build.MODEL from throwing.
        if ("C8817D".equals(model)
                || "M5".equals(model)
                || "R7t".equals(model)) {
            return false;
        } else {
            return true;
        }
    }
}
