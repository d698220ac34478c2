/*
 * Callback contract for activity lifecycle events that carry the owning process id and an integer
 * activity id, plus activity registration and process death; MainProcessLifeManager implements it
 * and relays each call to listeners of the same type.
 */
package app.lifecycle2;

import android.app.Activity;
import android.os.Bundle;

public interface ProcessLifeListener {

    public void onActivityPreCreated(int pid, int activityId, Activity activity, Bundle savedInstanceState);

    public void onActivityCreated(int pid, int activityId, Activity activity, Bundle savedInstanceState);

    public void onActivityStarted(int pid, int activityId, Activity activity);

    public void onActivityResumed(int pid, int activityId, Activity activity);

    public void onActivityPaused(int pid, int activityId, Activity activity);

    public void onProcessDestroyed(int pid);

    public void onActivityDestroyed(int pid, int activityId, Activity activity);

    public void onActivityRegistered(int pid, int activityId, Activity activity);
}
