package app.rx;

import io.reactivex.annotations.NonNull;
import io.reactivex.disposables.Disposable;

import app.functions.Consumer2;

import app.reactive.Observable2;

/**
 * {@link Observable2} whose subclasses take a consumer that receives a {@link Disposable}.
 */
public abstract class DoOnSubscribeObservable<T> extends Observable2<T> {
  /**
   * Consumer must not be null; subclasses decide when the Disposable is delivered.
   */
  public abstract void doOnSubscribe(@NonNull Consumer2<? super Disposable> consumer);
}
