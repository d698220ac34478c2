// Stand-in for the Flutter page-container library (not served by any registry): told of the events the Flutter side
// sends to the native side, e.g. a request to open a native page.
package boost;

public interface ForegroundCallback {
    void onEvent(ForegroundEvent event);
}
