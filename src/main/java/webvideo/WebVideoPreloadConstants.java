package webvideo;

/**
 * Holds no members.
 */
public final class WebVideoPreloadConstants {
}
