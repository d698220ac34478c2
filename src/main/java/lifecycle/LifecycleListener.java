/*
 * Callbacks for activity and context lifecycle events. Implementers must supply all nine methods,
 * because none has a default body.
 */
package lifecycle;

import android.app.Activity;
import android.content.Context;

/**
 * 监听生命周期接口
 */
public interface LifecycleListener {
    void onActivityCreated(Activity activity);

    void onActivityDestroyed(Activity activity);

    void onContextAttached(Context context);

    void onContextDetached(Context context);

    void onExit();

    void onContextResumed(Context context);

    void onPause();

    void onContextStarted(Context context);

    void onActivityPaused(Activity activity);

}
