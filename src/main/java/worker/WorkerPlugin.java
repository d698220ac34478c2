package worker;

/**
 * A plugin living in a JS worker instance; the plugin registry creates and destroys plugins per
 * worker group.
 */
public interface WorkerPlugin {
    /** Releases what the plugin holds for its worker; called when the worker group is destroyed. */
    void destroy();
}
