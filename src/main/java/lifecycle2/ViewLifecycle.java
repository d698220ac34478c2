/*
 * Adds to Lifecycle2 building a View from a layout id and attaching to an Activity.
 */
package lifecycle2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public interface ViewLifecycle extends Lifecycle2{
    View createView(Context context, int layoutId);
    void attachToActivity(Activity context, int rootViewId);
}
