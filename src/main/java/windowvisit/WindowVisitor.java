package windowvisit;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import app.window.interceptor.WindowInterceptor;

/**
 * Visits the windows of one window stack. It is handed to WindowManager2.traverseWindowStack, which calls
 * interceptSwitch(window, traceless) for every window of the stack; that call goes to
 * {@link #visit(AbsWindow, boolean)}, which by default hands the window to {@link #visitWindow(AbsWindow)}.
 * A visitor that needs the stack's traceless flag overrides visit; a lambda gives visitWindow.
 */
public interface WindowVisitor extends WindowInterceptor {

    boolean visitWindow(AbsWindow window);

    default boolean visit(AbsWindow window, boolean isTraceless) {
        return visitWindow(window);
    }

    @Override
    default boolean interceptSwitch(AbsWindow targetWindow, boolean traceless) {
        return visit(targetWindow, traceless);
    }

    @Override
    default boolean interceptBack(AbsWindow targetWindow) {
        return false;
    }
}
