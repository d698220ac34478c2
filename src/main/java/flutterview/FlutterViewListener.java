package flutterview;

/**
 * Receiver of a hosted Flutter page's events (the page's presenter); the container holds it and
 * hands key events to it.
 */
public interface FlutterViewListener {
}
