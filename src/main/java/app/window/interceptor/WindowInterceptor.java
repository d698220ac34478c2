/*
 * Declares the callbacks an interceptor implements to answer for a window switch, with its
 * animation flag, and for back navigation to a target window.
 */
package app.window.interceptor;

import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

/**
 * 窗口拦截器接口
 */
public interface WindowInterceptor
{
    boolean interceptSwitch(AbsWindow targetWindow, boolean animation);

    boolean interceptBack(AbsWindow targetWindow);
}
