// Stand-in for CameraX (androidx.camera; not served to this build): the device-specific quirks, looked up by class.
// This stand-in carries no device table, so no quirk is loaded and get answers null.
package androidx.camera.core.internal.compat.quirk;

import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

import java.util.ArrayList;

public class DeviceQuirks {
    private static final Quirks QUIRKS = new Quirks(new ArrayList<Quirk>());

    private DeviceQuirks() {
    }

    public static <T extends Quirk> T get(Class<T> quirkClass) {
        return QUIRKS.b(quirkClass);
    }
}
