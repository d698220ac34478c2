package rom;

import rom.util.RomUtil;

/**
 * Vendor ROM checks by name; the detection and its per-process cache are RomUtil's.
 */
public class RomHelper {

    public static boolean isMiui() {
        return RomUtil.isRom("MIUI");
    }

    public static boolean isVivo() {
        return RomUtil.isRom("VIVO");
    }

    public static boolean isEmui() {
        return RomUtil.isRom("EMUI");
    }
}
