/*
 * getInstance returns a fresh manager on each call, and both methods do nothing.
 */
package com.uc.utest.pikachukit.ui.base;

/**
  * kitView的全局管理类
  * */
public class KitViewManager {

    public static KitViewManager getInstance() {
        return new KitViewManager();
    }

    public void detachToolPanel() {

    }

    public void notifyBackground() {

    }
}
