/*
 * Carries an extraction callback and its paths through FFmpegCommandTask to ResultNotifier.
 */
package media.audio;

public final class CallbackWithPaths implements ApolloBundleLoader.ExtractMarker {

    public final ExtractCallback callback;
    public final ExtractPaths paths;

    public CallbackWithPaths(ExtractCallback callback, ExtractPaths paths) {
        this.callback = callback;
        this.paths = paths;
    }
}
