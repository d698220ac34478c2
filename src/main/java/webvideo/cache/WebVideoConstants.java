package webvideo.cache;

/**
 * An empty holder class that declares no constants or members.
 */
public final class WebVideoConstants {
}
