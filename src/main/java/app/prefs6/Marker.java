package app.prefs6;

/**
 * placeholder empty class
 */
public final class Marker {
}
