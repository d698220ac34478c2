package media.scan;

/**
 * Marker type used as a constructor parameter of the group result wrapper.
 */
public final class ScanPlaceholderB {}
