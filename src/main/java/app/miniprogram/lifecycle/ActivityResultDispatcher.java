/*
 * Process-wide singleton that launches activities for a result and routes each result back to the
 * callback registered for it. startForResult picks a free random request code, stores the callback
 * under it and starts the activity; the host must forward its onActivityResult arguments here, and
 * the matching callback runs once and is forgotten. clear drops every pending callback, which
 * MiniProgramLifecycleCallbacks does when a mini-program activity is destroyed.
 */
package app.miniprogram.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Random;

public class ActivityResultDispatcher {
    /**
     * Maps request code to callback; an entry lives from startForResult until its result arrives
     * or clear is called.
     */
    private final SparseArray<ActivityResultCallback> pendingCallbacks = new SparseArray<>();
    private final Random random = new Random();

    public interface ActivityResultCallback {
        void onResult(int resultCode, @Nullable Intent intent);
    }

    /**
     * A callback told the outcome by kind: RESULT_OK goes to onSuccess, RESULT_CANCELED to onCancel,
     * any other code to onError.
     */
    public interface IResultCallback extends ActivityResultCallback {
        void onSuccess(int resultCode, @Nullable Intent data);

        void onCancel();

        void onError(String exception);

        @Override
        default void onResult(int resultCode, @Nullable Intent intent) {
            if (resultCode == Activity.RESULT_OK) {
                onSuccess(resultCode, intent);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                onCancel();
            } else {
                onError("resultCode=" + resultCode);
            }
        }
    }

    /**
     * Holder idiom: the instance is created when getInstance first touches this class.
     */
    static class InstanceHolder {
        static final ActivityResultDispatcher INSTANCE = new ActivityResultDispatcher();
    }

    private ActivityResultDispatcher() {
    }

    public static ActivityResultDispatcher getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void clear() {
        this.pendingCallbacks.clear();
    }

    /**
     * Returns true when the request code was issued here and its callback ran; false lets the
     * caller handle codes it owns. Example: with code 437 pending, the first call returns true and
     * removes the entry, so a second delivery of 437 returns false.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent intent) {
        ActivityResultCallback resultCallback = this.pendingCallbacks.get(requestCode);
        if (resultCallback != null) {
            // Removed before the callback runs, so a callback that starts another request may be
            // handed this code again.
            this.pendingCallbacks.remove(requestCode);
            resultCallback.onResult(resultCode, intent);
            return true;
        }
        return false;
    }

    public void startForResult(@NonNull Activity activity, @NonNull Intent intent, @NonNull ActivityResultCallback resultCallback) {
        // The annotations are not enforced at run time, so a null argument makes the call do
        // nothing and no callback ever runs.
        if (activity == null || intent == null || resultCallback == null) {
            return;
        }
        // pick a random request code between 100 and 999 that is not pending yet
        int nextInt = this.random.nextInt(900) + 100;
        // Keeps drawing until it finds a code with no pending callback.
        while (true) {
            if (this.pendingCallbacks.get(nextInt) == null) {
                // Stored before the launch so the result, whenever it arrives, finds its callback.
                this.pendingCallbacks.put(nextInt, resultCallback);
                activity.startActivityForResult(intent, nextInt);
                return;
            }
            nextInt = this.random.nextInt(900) + 100;
        }
    }
}
