package app.camera2;

import app.services.BitmapHelper;

/**
 * Relies on the default methods of BitmapHelper, adding no behavior of its own.
 */
public class DefaultStatListener implements BitmapHelper {
}
