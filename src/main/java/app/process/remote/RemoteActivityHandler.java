/*
 * Declares the activity lifecycle callbacks sent across the process boundary; each takes a message
 * id and task id along with the Activity and a Bundle.
 */
package app.process.remote;

import android.app.Activity;
import android.os.Bundle;

import com.taobao.process.interaction.annotation.AutoGenerate;
import com.taobao.process.interaction.annotation.Remote;

import interaction.InteractionCallbacks;
import app.interaction.InteractionBase;

/**
 * Activity callbacks dispatched across the process boundary.
 */
@AutoGenerate
@Remote
public interface RemoteActivityHandler extends InteractionBase, InteractionCallbacks {

    /**
     * Only this callback receives the saved instance state; dispatchResult carries result data and
     * the rest carry a general data Bundle.
     */
    void dispatchCreate(int msgId, int taskId, Activity activity, Bundle savedInstanceState);

    void dispatchStart(int msgId, int taskId, Activity activity, Bundle data);

    void dispatchResume(int msgId, int taskId, Activity activity, Bundle data);

    void dispatchPause(int msgId, int taskId, Activity activity, Bundle data);

    void dispatchStop(int msgId, int taskId, Activity activity, Bundle data);

    void dispatchDestroy(int msgId, int taskId, Activity activity, Bundle data);

    /**
     * Result data arrives in its own Bundle parameter.
     */
    void dispatchResult(int msgId, int taskId, Activity activity, Bundle resultData);
}
