package com.alrivik.ui.widget.viewpager;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Base adapter for pages shown in a ProViewPager; subclasses attach and detach the page views.
 */
public abstract class ProPagerAdapter extends PagerAdapter {
}
