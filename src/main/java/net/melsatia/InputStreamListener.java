/*
 * Callback invoked with a network channel result and the caller's context object.
 */
package net.melsatia;

public interface InputStreamListener extends MellaZoPhotoViewerHelper {

    void onInputStreamGet(anetwork.channel.aidl.e_2 result, Object userContext);
}
