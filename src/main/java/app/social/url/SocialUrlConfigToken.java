package app.social.url;

/**
 * Marker parameter type of the config's constructor, never instantiated
 */
public final class SocialUrlConfigToken {
}
