package app.rx;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;

/**
 * {@link Observable} whose subclasses take a consumer that receives a {@link Disposable}.
 */
public abstract class DoOnSubscribeObservable<T> extends Observable<T> {
  /**
   * Consumer must not be null; subclasses decide when the Disposable is delivered.
   */
  public abstract void connect(@NonNull Consumer<? super Disposable> consumer);
}
