package app.flutter.result;

/**
 * Marker type of the host dispatchers that hold the app constants; declares no members.
 */
public interface TransformListener {
}
