package updatesupport;

/**
 * Parameter type that sets apart PageUpdateWatermark's builder-only constructor; never instantiated (callers pass null).
 */
public final class WatermarkMarker {

    private WatermarkMarker() {
    }
}
