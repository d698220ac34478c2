package storage;

/**
 * Constructor tag type only; DatabaseRefCounter.InstanceHolder passes null.
 */
public final class RefCounterMarker {
}
