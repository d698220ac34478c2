/*
 * Handles a throttled click by logging a muse_search_click stat and then dispatching OPEN_SEARCH
 * with no further arguments.
 */
package com.talvovex.home.detail;

import android.view.View;

import com.bririlin.kmp_ai_studio.client_event.AIStudioSceneType;
import com.bririlin.kmp_ai_studio.client_event.ASClientEventModel;
import com.alrivik.business.stat.StatAgent;

import app.ui.widget.ThrottledClickListener;

import java.util.HashMap;

import ui.resource.constants.ResourceIdAllocator;

import message.EventDispatcher;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

class ASDetailSearchClickListener extends ThrottledClickListener {
    final ASDetailContainer container;

    ASDetailSearchClickListener(ASDetailContainer container) {
        this.container = container;
    }

    @Override
    public void onThrottledClick(View view) {
        ASDetailConfig config = ASDetailContainer.getConfigOf(container);
        HashMap<String, String> map = new HashMap<>();
        // As with the more button, the scene type picks the page name and SPM prefix: the
        // recommend flow uses Page_home_recommend and recommend, and any other scene uses
        // Page_home_template_detail and template_detail. Extras come from the config and the
        // current card.
        StatAgent.click(StatEvent.build(ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "Page_home_recommend" : "Page_home_template_detail", "muse_search_click",
                SpmUtils.withPrefixAndTwoParts(ASClientEventModel.INSTANCE.getSceneType() == AIStudioSceneType.RECOMMEND_FLOW ? "recommend" : "template_detail", "search", "click"),
                "ai_mobile_pic"), ASDetailStatHelper.buildExtras(config, container.getCurrentCardData(), map));

        // The container supplies only stat data here; the search event carries no config or card.
        EventDispatcher.getInstance().dispatch(ResourceIdAllocator.OPEN_SEARCH);
    }
}
