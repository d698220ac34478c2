package app.hostapi;

/**
 * Opens the host's image viewer; callers cast it to the implementation.
 */
public interface ImageViewModelJumper {
}
