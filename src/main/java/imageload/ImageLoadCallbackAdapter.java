/*
 * Implements ImageLoadState.Listener without declaring any members of its own.
 */
package imageload;

import bass.image.ImageLoadState;

public class ImageLoadCallbackAdapter implements ImageLoadState.Listener {
}
