package updatesupport;

/**
 * Parameter type that sets apart PageUpdateHandwrite's builder-only constructor; never instantiated (callers pass null).
 */
public final class HandwriteMarker {

    private HandwriteMarker() {
    }
}
