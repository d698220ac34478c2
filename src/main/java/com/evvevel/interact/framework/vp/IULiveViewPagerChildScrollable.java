package com.evvevel.interact.framework.vp;

/**
 * Implemented by pager children and by the pagers themselves, so a pager nested in another pager
 * can decide whether the outer one may take a drag.
 */
public interface IULiveViewPagerChildScrollable {
    /**
     * 为viewPager横向布局
     */
    public static final int HORIZONTAL = 0;

    /**
     * 为viewPager纵向布局
     */
    public static final int VERTICAL = 1;

    /**
     * View在ViewPager中是否可以滑动
     * @param orientation ViewPager的方向
     * @param direction 要检查的方向
     */
    public boolean canViewScrollInViewPager(int orientation, int direction);

    /**
     * 是否由View自己通过canViewScrollInViewPager决定在ViewPager中能否滑动
     * @param orientation ViewPager的方向
     * @param direction 要检查的方向
     */
    public boolean determineViewScrollInViewPager(int orientation, int direction);
}
