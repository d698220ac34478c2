/*
 * Lets a page report whether it took a back press itself.
 */
package com.meltabex.homepage.view.main;

public interface BackPressHandler {

    /**
     * 当前页面是否拦截了返回键消耗
     */
    boolean consumeBack();
}
