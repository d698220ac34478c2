/*
 * Start, stop and destroy callbacks taking a Context, plus an active-state query.
 */
package lifecycle2;

import android.content.Context;

public interface Lifecycle2 {
    void onStart(Context context);
    void onStop(Context context);
    void onDestroy(Context context);
    boolean isActive();
}
