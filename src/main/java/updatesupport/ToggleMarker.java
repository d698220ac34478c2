package updatesupport;

/**
 * Marker type of the package-private PageUpdateToggle constructor (its builder passes null); it
 * carries nothing.
 */
public final class ToggleMarker {
    private ToggleMarker() {
    }
}
