/*
 * Marks the shared edit context as resetting before the inherited reset runs, with both steps
 * under this object's lock.
 */
package com.alrivik.feature.study.edit;

import androidx.annotation.NonNull;

public abstract class AbstractCyleRioPresenter extends BaseCyleRioResultHandler {
    public AbstractCyleRioPresenter(@NonNull CyleRioContext editContext) {
        super(editContext);
    }

    @Override
    public synchronized void reset() {
        context.setResetting(true);
        super.reset();
    }
}
