/*
 * Declares a final class with no fields or methods of its own.
 */
package media.playback;

public final class CastUtils {
}
