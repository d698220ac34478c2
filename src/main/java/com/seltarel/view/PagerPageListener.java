package com.seltarel.view;

import androidx.viewpager2.widget.ViewPager2;

import com.seltarel.data.planet.PlanetTag;

import java.util.List;

/**
 * Page changes of the planet detail's tag pager: the bottom channel tabs are rebuilt for the new
 * tag (which reselects its remembered channel), and the feed is loaded if it was not loaded yet.
 */
final class PagerPageListener extends ViewPager2.OnPageChangeCallback {
    private final PlanetDetailLayout layout;

    PagerPageListener(PlanetDetailLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onPageSelected(int position) {
        List<PlanetTag> tags = PlanetDetailLayout.getTagList(layout);
        if (tags == null || position < 0 || position >= tags.size()) {
            return;
        }
        String tagId = tags.get(position).getTagId();
        PlanetDetailLayout.setTabSwitching(layout, true);
        PlanetDetailLayout.updateBottomTabs(layout, tagId);
        String channelId = PlanetDetailLayout.currentChannelIdOf(layout);
        if (!PlanetDetailLayout.isTabLoaded(layout, tagId, channelId)) {
            PlanetDetailLayout.loadTabData(layout, tagId, channelId, false);
        }
        PlanetDetailLayout.setTabSwitching(layout, false);
    }
}
