/*
 * Reacts to expand events from the title's ExpandableTextLayout. It swaps which of the title's two
 * text views is visible through scaleY and reports a prompt expand-click statistic, using the
 * title's dataModel and statParams.
 */
package com.talvovex.home.tab.create_v2.card.view;

import android.widget.TextView;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.stats.CreateStatReporter;
import com.talvovex.base.ExpandableTextLayout;
import com.talvovex.home.ASHomeUtil;
import com.alrivik.business.stat.StatAgent;

import java.util.Map;

class ExpandStateListener implements ExpandableTextLayout.StateListener {

    final ASHomeCreateTitleView titleView;

    ExpandStateListener(ASHomeCreateTitleView titleView) {
        this.titleView = titleView;
    }

    @Override
    public void onExpandClick(TextView tv, boolean expanding) {
        // Only expanding is reported and swapped here. Collapsing is handled only in
        // onExpandAnimate.
        if (expanding) {
            Map<String, String> genParams = CreateStatReporter.buildGenerateParams(ASHomeUtil.getTabInfo(titleView.dataModel), titleView.statParams);
            String pageName = "Page_home_create";
            String eventName = "prompt_expand_click";
            StatEvent event = StatEvent.create(pageName, eventName, SpmUtils.withPrefixAndTwoParts("create", "prompt_expand_btn", "click"));
            StatAgent.statClick(event, genParams);

            titleView.collapsedText.setScaleY(0);
            titleView.expandedText.setScaleY(1);
        }
    }

    @Override
    public void onExpandAnimate(TextView tv, boolean expanding) {
        // Scale 0 hides a view without removing it from the layout. requestLayout on collapsedText
        // makes it lay out again after the swap.
        titleView.collapsedText.setScaleY(expanding ? 0 : 1);
        titleView.expandedText.setScaleY(expanding ? 1 : 0);
        titleView.collapsedText.requestLayout();
    }

}
