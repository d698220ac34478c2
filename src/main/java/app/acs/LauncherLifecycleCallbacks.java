/*
 * Listens to every activity lifecycle callback and acts only for activities whose intent carries
 * the launcher category. For those, it posts a bare Message to the handler held by AcsCore.Holder.
 * The callback kind is carried only in the message's what code: resumed 2, paused 3, stopped 4,
 * destroyed 5. Created, started and save-state callbacks do nothing. No activity reference or data
 * travels with the message, so the receiver learns only the order of events.
 */
package app.acs;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import java.util.Set;

/**
 * Forwards lifecycle events of launcher activities to the ACS handler.
 */
public class LauncherLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    /**
     * Creation is ignored, so the first message a launcher activity produces is the resume code 2.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // getCategories returns null for an intent with no categories, so both checks let ordinary
        // activities fall through without sending anything.
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                activity.hashCode();
                // Message.obtain takes an instance from the shared pool; after sendMessage hands
                // it to the handler's queue, it must not be reused here.
                Message message = Message.obtain();
                message.what = 2;
                int g = cn.cytetor.acs.AcsCore.state;
                cn.cytetor.acs.AcsCore.Holder.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                Message message = Message.obtain();
                // Uses the same launcher filter as onActivityResumed; only the what code differs.
                message.what = 3;
                int g = cn.cytetor.acs.AcsCore.state;
                cn.cytetor.acs.AcsCore.Holder.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                Message message = Message.obtain();
                message.what = 4;
                int g = cn.cytetor.acs.AcsCore.state;
                cn.cytetor.acs.AcsCore.Holder.handler.sendMessage(message);
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (activity != null && activity.getIntent() != null) {
            Set<String> categories = activity.getIntent().getCategories();
            if (categories != null && categories.contains(Intent.CATEGORY_LAUNCHER)) {
                Message message = Message.obtain();
                // Destruction of a launcher activity is the last code in the sequence, 5.
                message.what = 5;
                int g = cn.cytetor.acs.AcsCore.state;
                cn.cytetor.acs.AcsCore.Holder.handler.sendMessage(message);
            }
        }
    }
}
