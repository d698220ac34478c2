/*
 * ManagedLifecycle whose three callbacks do nothing, and whose isActive always returns false.
 */
package lifecycle2;

import android.content.Context;

public class NoOpLifecycle implements ManagedLifecycle {
    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public boolean isActive() {
        return false;
    }
}
