package modules;

/**
 * Owner of the download modules (app.signal.ModuleRegistry), set on each module it stores.
 */
public interface ModuleListener {
}
