package com.seltarel.view;

import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Look of the planet detail's top (tag) tabs: the selected tag is bold with its background image
 * shown, the others plain with it hidden. Paging itself follows from the tab-pager link.
 */
final class TabSelectionListener implements TabLayout.OnTabSelectedListener {
    private final PlanetDetailLayout layout;

    TabSelectionListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        style(tab, true);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        style(tab, false);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        style(tab, true);
    }

    private static void style(TabLayout.Tab tab, boolean selected) {
        View customView = tab.getCustomView();
        if (customView == null) {
            return;
        }
        TextView text = customView.findViewById(android.R.id.text1);
        if (text != null) {
            text.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
        View background = customView.findViewById(R.id.tab_bg_image);
        if (background != null) {
            background.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
    }
}
