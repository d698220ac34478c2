/*
 * Declares an empty class; EpisodeManager's constructor takes one as its parameter.
 */
package app.video.episodes;

public final class EpisodeDefaults {}
