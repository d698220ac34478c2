package app.eventbus;

/**
 * Base type of the watcher interfaces that {@link WatcherRegistry} binds: a listener interface that
 * extends it gets one proxy from {@link WatcherRegistry#getProxy(Class)} whose calls reach every
 * registered watcher implementing it.
 */
public interface EventWatcher {
}
