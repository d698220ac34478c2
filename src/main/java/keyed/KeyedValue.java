/*
 * Abstract RxJava Observable that carries a key, possibly null, fixed at construction.
 */
package keyed;

import io.reactivex.annotations.Nullable;

import io.reactivex.Observable;

public abstract class KeyedValue<K, T> extends Observable<T> {

	final K key;

	protected KeyedValue(@Nullable K key) {
		this.key = key;
	}
}
