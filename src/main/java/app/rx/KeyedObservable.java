package app.rx;

import io.reactivex.annotations.Nullable;

import app.reactive.Observable2;

/**
 * Represents an {@link Observable2} that is keyed by some object.
 */
public abstract class KeyedObservable<K, T> extends Observable2<T> {

  final K key;

  protected KeyedObservable(@Nullable K key) {
    this.key = key;
  }
}
