package wacore;

import com.uc.base.wa.WaEvent;

/**
 * The event every record draws its global head and body keys from. None is installed here, so
 * it is the null event, which names no keys.
 */
public final class CropContext {
    private static final WaEvent event = new WaEvent.NullEvent();

    private CropContext() {
    }

    public static WaEvent getEvent() {
        return event;
    }
}
