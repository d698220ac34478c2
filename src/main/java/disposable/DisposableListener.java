/*
 * Declares a callback that accepts a Disposable, annotated as Experimental.
 */
package disposable;

import io.reactivex.annotations.Experimental;
import io.reactivex.disposables.Disposable;

@Experimental
public interface DisposableListener {

    void accept(Disposable d);

}
