package updatesupport;

/**
 * Parameter type that sets apart AddPagesRequest's builder-only constructor; never instantiated (callers pass null).
 */
public final class AddPagesMarker {

    private AddPagesMarker() {
    }
}
