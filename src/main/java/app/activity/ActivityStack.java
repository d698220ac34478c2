/*
 * Keeps one process-wide stack of activities behind a lazily checked singleton: push appends an
 * activity and removeActivity drops it by equality.
 */
package app.activity;

import android.app.Activity;

import java.util.Stack;

public class ActivityStack {

    private static volatile ActivityStack instance = new ActivityStack();

    /**
     * Static, so the stack belongs to the whole process rather than to the instance.
     */
    private static Stack<Activity> activities = new Stack<>();

    private ActivityStack() {

    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            instance = new ActivityStack();
        }

        return instance;
    }

    public void push(Activity activity) {
        if (activities == null) {
            activities = new Stack<>();
        }
        activities.add(activity);
    }

    /**
     * A null argument is ignored; otherwise the first equal entry is removed, and an activity not
     * on the stack leaves it unchanged.
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            activities.remove(activity);
        }
    }
}
