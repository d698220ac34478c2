package com.evvevel.interact.framework.vp;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Page adapter of the live-room pagers: the library's PagerAdapter (getCount, instantiateItem,
 * destroyItem, isViewFromObject), under the name the vp package gives it.
 */
public abstract class EvveVelPagerAdapter extends PagerAdapter {
}
