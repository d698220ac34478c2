/*
 * Concrete class implementing BitmapHelper that declares no members of its own.
 */
package app.camera2;

import app.hostapi.BitmapHelper;

public class DefaultStatListener implements BitmapHelper {
}
