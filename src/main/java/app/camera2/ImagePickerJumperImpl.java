package app.camera2;

import app.hostapi.ImagePickerJumper;

/**
 * Opens the host's image picker; callers only need it as the host's picker.
 */
public class ImagePickerJumperImpl implements ImagePickerJumper {
}
