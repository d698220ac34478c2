/*
 * Final class with no members.
 */
package app.video2;

public final class VideoConstants {
}
