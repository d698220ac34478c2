/*
 * No-op implementation of both tab callbacks, so subclasses override only one.
 */
package com.uc.widget;

public class TabChangeAdapter implements TabChangeListener{
    public void onTabSwapped(int position1, int position2){

    }

    public void onTabChanged(int position1, int position2) {

    }
}
