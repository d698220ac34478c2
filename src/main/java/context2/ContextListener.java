package context2;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * 用于监听 {@link Context} 可用的情况
 */
public interface ContextListener {
    /**
     * Runs on the thread that calls setContext or addListener.
     */
    void onContextAvailable(@NonNull Context context);
}
