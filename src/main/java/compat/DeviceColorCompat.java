package compat;

import com.alrivik.ui.resource.ResourceUtil;

/** Icon tint used on the dark overlays of file items (the same white in every theme). */
public final class DeviceColorCompat {
    private DeviceColorCompat() {
    }

    public static int getDefaultColor() {
        return ResourceUtil.getColor("White_Constant");
    }
}
