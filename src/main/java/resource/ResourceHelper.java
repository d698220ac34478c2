package resource;

/**
 * Per-panel resource state holder. The edit panel's view model creates one as its initial (empty)
 * state; nothing is read from it yet, so it carries no data.
 */
public final class ResourceHelper {

    public ResourceHelper() {
    }
}
