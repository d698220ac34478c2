package app.hostapi;

/**
 * Opens the host's image picker; callers cast it to the implementation.
 */
public interface ImagePickerJumper {
}
