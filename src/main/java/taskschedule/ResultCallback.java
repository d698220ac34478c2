package taskschedule;

/**
 * Generic marker interface over a value type V that declares no methods.
 */
public interface ResultCallback<V> {
}
