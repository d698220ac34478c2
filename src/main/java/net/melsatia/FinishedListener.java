/*
 * Callback given a finished request's NetworkResponse and the caller's context object.
 */
package net.melsatia;

public interface FinishedListener extends MellaZoPhotoViewerHelper {

    public void onFinished(NetworkResponse response, Object ctx);
}
