package renneto;

import app.sysinfo.DimenUtil;

import com.alrivik.ui.resource.ResourceUtil;

public class DimenConstants {
    public static final int DEFAULT_ICON_SIZE;

    static {
        // reading the field makes sure ResourceUtil is initialized first
        int state = ResourceUtil.sState;
        // Converts 48 dp to pixels once; the result depends on the density available at class
        // load.
        DEFAULT_ICON_SIZE = DimenUtil.dpToPx(48.0F);
    }
}
