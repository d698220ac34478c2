/*
 * Logs a more_click stat for the current card, then passes the clicked view to
 * container.onMoreClick.
 */
package com.talvovex.home.detail;

import android.view.View;

import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.alrivik.business.stat.StatAgent;

import app.ui.widget.ThrottledClickListener;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

class ASDetailMoreClickListener extends ThrottledClickListener {
    final ASDetailContainer container;

    ASDetailMoreClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onThrottledClick(View view) {
        ASDetailConfig config = ASDetailContainer.getConfigOf(container);
        HashMap<String, String> map = new HashMap<>();
        // The page name and SPM prefix follow the scene type: the recommend flow logs under
        // Page_home_recommend with prefix recommend, and every other scene logs under
        // Page_home_template_detail with prefix template_detail. Extras are built from the config,
        // the current card and an empty map.
        StatAgent.click(StatEvent.build(ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "Page_home_recommend" : "Page_home_template_detail", "more_click",
                SpmUtils.withPrefixAndTwoParts(ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "recommend" : "template_detail", "more", "click"),
                "ai_mobile_pic"), ASDetailStatHelper.buildExtras(config, container.getCurrentCardData(), map));
        container.onMoreClick(view);
    }
}
