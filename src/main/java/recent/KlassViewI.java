package recent;

/** The main page's "recent" strip as the page contract exposes it (the current layout has none). */
public interface KlassViewI {
}
