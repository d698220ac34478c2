package worker;

/**
 * A plugin living in a JS worker instance; the plugin registry creates and destroys plugins per
 * worker group.
 */
public interface WorkerPlugin {
}
