package net.melsatia;

/**
 * Common base of the network callback listeners of this package (finished, response code,
 * input stream, network result). A request takes any of them and calls the ones it implements.
 */
public interface MellaZoPhotoViewerHelper {
}
