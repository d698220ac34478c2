package updatesupport;

/**
 * Parameter type that sets apart ReplacePageRequest's builder-only constructor; never instantiated (callers pass null).
 */
public final class ReplacePageMarker {

    private ReplacePageMarker() {
    }
}
