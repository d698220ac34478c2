package ui.resource.constants;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

/**
 * Dimension constants computed once when the class loads.
 */
public class ResourceDimens {
    /** 默认的图标尺寸 */
    public static final int DEFAULT_ICON_SIZE;

    static {
        // read only so that ResourceUtil is initialized first
        int defaultValue = ResourceUtil.DEFAULT_VALUE;
        DEFAULT_ICON_SIZE = DimenUtil.dpToPx(60.0F);
    }
}
