/*
 * Index-based operations on a stack of windows, plus a callback interface that reports each stack
 * that is added, removed or switched to, with its index and window.
 */
package window.stack;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

public interface WindowStackApi {
    int getWindowCount();

    void switchToWindow(int index);

    boolean removeWindow(int index);

    public static interface WindowStackListener {
        void onAddWindowStack(int stackIndex, AbsWindow window);

        void onRemoveWindowStack(int stackIndex, AbsWindow window);

        void onSwitchWindowStack(int stackIndex, AbsWindow window);
    }
}
