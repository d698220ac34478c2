package app.search.spi;

/**
 * The media service the host registers with {@link ServiceRegistry}; while one is registered, colors and drawables are
 * looked up through the theme resources first.
 */
public interface MediaHandler {
}
