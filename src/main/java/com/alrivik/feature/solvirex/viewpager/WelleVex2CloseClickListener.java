/*
 * Lets a view tell an enclosing pager whether it decides scrolling for an orientation and, if so,
 * whether it can scroll.
 */
package com.alrivik.feature.solvirex.viewpager;

public interface WelleVex2CloseClickListener {
    boolean canViewScrollInViewPager(int orientation, int direction);

    boolean determineViewScrollInViewPager(int orientation, int direction);
}
