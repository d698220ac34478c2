package updatesupport;

/**
 * Parameter type that sets apart DeletePagesRequest's builder-only constructor; never instantiated (callers pass null).
 */
public final class DeletePagesMarker {

    private DeletePagesMarker() {
    }
}
