package profile;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;

/** Why a third-party bind failed (status 51003, a conflict): the server's answer data. */
public class BindFailInfo extends ServerData {
    /** The activity the force-bind dialog opens over; held weakly so it can be freed. */
    private WeakReference<Activity> activityRef;

    public BindFailInfo(String json) {
        super(json);
    }

    public static BindFailInfo fromJson(String json) {
        return new BindFailInfo(json);
    }

    public void setActivityRef(WeakReference<Activity> activityRef) {
        this.activityRef = activityRef;
    }

    /** The activity set by the bind listener, or null when none was set or it is gone. */
    public Context getContext() {
        return activityRef == null ? null : activityRef.get();
    }

    /** The force-bind dialog's title as the server sent it (empty when absent). */
    public String getDialogTitle() {
        return data.optString("title");
    }

    /** The force-bind dialog's message as the server sent it (empty when absent). */
    public String getDialogMessage() {
        return data.optString("message", data.optString("msg"));
    }
}
