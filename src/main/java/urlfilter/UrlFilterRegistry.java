package urlfilter;

import app.component.OnceInitializer;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The component (ComponentRegistry) that holds the url filters the web features add.
 */
public class UrlFilterRegistry extends OnceInitializer {
    private final CopyOnWriteArrayList<UrlFilter> filters = new CopyOnWriteArrayList<>();

    @Override
    public void onInit() {
    }

    /** A filter already added is not added twice. */
    public void addFilter(UrlFilter filter) {
        if (filter != null) {
            filters.addIfAbsent(filter);
        }
    }
}
