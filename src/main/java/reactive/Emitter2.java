package reactive;

/**
 * Receives the values, the failure or the completion pushed by a source; see {@link Emitter}.
 */
public interface Emitter2<T> extends Emitter<T> {
}
