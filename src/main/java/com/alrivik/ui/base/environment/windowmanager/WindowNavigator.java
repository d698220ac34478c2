/*
 * Forwards stack-level calls to the WindowManager2 given at construction, covering only adding,
 * inserting, removing, looking up and counting stacks and root windows, with no window-level
 * operations.
 */
package com.alrivik.ui.base.environment.windowmanager;

public class WindowNavigator {

    private final WindowManager2 manager;

    public WindowNavigator(WindowManager2 manager) {
        this.manager = manager;
    }

    /**
     * Returns true whatever the manager reports, while removeStack passes the manager's result
     * through.
     */
    public boolean addWindowStack(AbsWindow rootWindow, boolean traceless) {
        manager.addWindowStack(rootWindow, traceless);
        return true;
    }


    public boolean insertWindowStack(AbsWindow rootWindow, int idx, boolean traceless) {
        manager.insertWindowStack(rootWindow, idx, traceless);
        return true;
    }

    public boolean removeStack(int index) {
        return manager.removeStack(index);
    }

    public int getCommonWindowStackCount() {
        return manager.getCommonWindowStackCount();
    }

    public WindowStack getWindowStack(int index) {
        return manager.getWindowStack(index);
    }

    public int getCurrentWindowStackIndex() {
        return manager.getCurrentWindowStackIndex();
    }

    public AbsWindow getRootWindowAt(int idx) {
        return manager.getRootWindowAt(idx);
    }

    public int indexOfWindow(AbsWindow window) {
        return manager.indexOfWindow(window);
    }

    public int getTracelessWindowStackCount() {
        return manager.getTracelessWindowStackCount();
    }

    public int getWindowStackCount() {
        return manager.getWindowStackCount();
    }

    public void removeStackAt(int index) {
        manager.removeStackAt(index);
    }

}
