/*
 * Receives the outcome of an audio extraction: either success, or an exit code with a message.
 */
package media.audio;

public interface ExtractCallback {
    void onSuccess();

    void onFail(int exitCode, String errMessage);
}
