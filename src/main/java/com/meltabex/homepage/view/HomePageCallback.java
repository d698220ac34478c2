/*
 * Combines the view pager's ViewProvider contract into one home-page callback type and adds no
 * members.
 */
package com.meltabex.homepage.view;

import com.meltabex.homepage.view.vpage.SKViewPager;

public interface HomePageCallback extends SKViewPager.ViewProvider {
}
