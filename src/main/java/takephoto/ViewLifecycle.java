/*
 * Resume, pause and destroy callbacks, typed by a View subclass T that no method uses.
 */
package takephoto;

import android.view.View;

//TODO view用什么生命周期
public interface ViewLifecycle<T extends View> {

    void onResume();

    void onPause();

    void onDestroy();
}
