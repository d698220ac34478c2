/*
 * Holds one Context that listeners wait for: setContext stores it, then notifies every registered
 * listener, and addListener notifies at once if a context is already set before registering. The
 * field is volatile and the set is copy-on-write, so setContext iterates a snapshot even if
 * listeners change meanwhile; clear drops the context but keeps the listeners.
 */
package context2;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public final class ContextHolder {

    /** 状态安全的 {@link Context} */
    private volatile Context context;

    /** 监听器列表动态变化 */
    private final Set<ContextListener> listeners = new CopyOnWriteArraySet<>();

    /** 注册监听器 */
    public void addListener(@NonNull ContextListener listener) {
        // Read once into a local so the null check and the callback see the same value even if
        // clear or setContext run concurrently.
        Context context = this.context;
        if (context != null) {
            // context 已经初始化的情况下，直接回调方法
            listener.onContextAvailable(context);
        }
        // 将 listener 记入监听器列表
        listeners.add(listener);
    }

    public void clear() {
        this.context = null;
    }

    /**
     * Set {@link Context}.
     */
    public void setContext(@NonNull Context context) {
        this.context = context;

        // 回调所有注册了的 listener
        for (ContextListener listener : listeners) {
            listener.onContextAvailable(context);
        }
    }

    /**
     * Get {@link Context} set by {@link #setContext(Context)}
     */
    @Nullable
    public Context getContext() {
        return context;
    }

    /** 移除监听器 */
    public void removeListener(@NonNull ContextListener listener) {
        listeners.remove(listener);
    }
}
