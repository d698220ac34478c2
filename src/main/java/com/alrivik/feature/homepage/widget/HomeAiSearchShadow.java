/*
 * Shadow drawn from a PNG behind the AI home search bar. It is visible only in day mode without a
 * custom skin, and is GONE in every other case, so it takes no layout space.
 */
package com.alrivik.feature.homepage.widget;

import android.content.Context;

import com.alrivik.ui.resource.ResourceUtil;

public class HomeAiSearchShadow extends AbsHomeSearchShadow {

    public HomeAiSearchShadow(Context context) {
        super(context);
    }

    @Override
    public void init() {
        setBackground(ResourceUtil.getDrawable("home_search_shadow.png"));
        boolean isVisible = ResourceUtil.isDayMode() && !ResourceUtil.isCustomSkin();
        setVisibility(isVisible ? VISIBLE : GONE);
    }
}
