package media.scan;

/**
 * Marker type used as a constructor parameter of the scan result wrapper.
 */
public final class ScanPlaceholderA {}
