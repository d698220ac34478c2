package skimpl;

import app.hostapi.ImageViewModelJumper;

/**
 * Opens the host's image viewer; callers only need it as the host's viewer.
 */
public class ImageViewModelJumperImpl implements ImageViewModelJumper {
}
