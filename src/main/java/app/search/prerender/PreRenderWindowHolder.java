package app.search.prerender;

import java.lang.ref.Reference;

/**
 * Holds the search window rendered ahead of time, weakly or softly, so the search handlers can show
 * it instead of building a new one; they clear it once used or destroyed. Null when none is held.
 */
public final class PreRenderWindowHolder {
    public static Reference windowRef;

    private PreRenderWindowHolder() {
    }
}
