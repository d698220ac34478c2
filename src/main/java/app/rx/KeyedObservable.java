package app.rx;

import io.reactivex.annotations.Nullable;

import io.reactivex.Observable;

/**
 * Represents an {@link Observable} that is keyed by some object.
 */
public abstract class KeyedObservable<K, T> extends Observable<T> {

  final K key;

  protected KeyedObservable(@Nullable K key) {
    this.key = key;
  }
}
