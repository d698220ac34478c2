package com.alrivik.ui.base.environment.windowmanager;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

import app.window.interceptor.WindowInterceptor;

/**
 * The window operations a window manager implements: windows in the current stack or a given stack,
 * stacks, the function (float) and wallpaper layers, and attaching the whole to the activity.
 */
public interface WindowManagerInterface {

    int getWindowStackCount();

    void pushWindow(AbsWindow window);

    void popWindow(boolean animated);

    boolean removeWindow(AbsWindow window, boolean animated);

    void clearStack(boolean animated);

    void insertWindow(int stackIdx, int index, AbsWindow window, boolean animated);

    void pushWindowToStack(int stackIdx, AbsWindow window, boolean animated);

    void showWindow(AbsWindow window, boolean animated);

    void addWindowWithTag(AbsWindow window, boolean animated, String tag);

    boolean hideWindow(AbsWindow window, boolean animated);

    void popWindowsToTag(String tag);

    void setWallpaper(Drawable drawable);

    void attachToActivity(Activity activity);

    void forEachWindow(int stackIdx, WindowInterceptor interceptor);

    void addFunctionView(View view);

    void addWallpaperView(View view);

    boolean containsWindow(AbsWindow window);

    void removeFunctionView(View view);

    void removeWallpaperView(View view);

    int getCommonWindowStackCount();

    AbsWindow getCurrentRootWindow();

    AbsWindow getCurrentStackTopWindow();

    int getCurrentWindowStackIndex();

    FrameLayout getFunctionLayer();

    FrameLayout getHiddenLayer();

    AbsWindow getRootWindowAt(int idx);

    int indexOfWindow(AbsWindow window);

    View getTopFunctionView();

    View getTopVisibleFunctionView();

    AbsWindow getStackTopWindowAt(int idx);

    int getTracelessWindowStackCount();

    Drawable getWallpaperDrawable();

    View getWallpaperView();

    AbsWindow getPreviousWindowInStack(int stackIdx, AbsWindow topWindow);

    AbsWindow getPreviousWindowInCurrentStack(AbsWindow topWindow);

    WindowStack getWindowStack(int idx);
}
