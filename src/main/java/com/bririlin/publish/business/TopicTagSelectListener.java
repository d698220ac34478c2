/*
 * Applies a chosen topic suggestion to the topic editor and sends a statistics event when the
 * choice came from a list row.
 */
package com.bririlin.publish.business;

import android.text.TextUtils;
import android.view.View;

import app.publish.model.TopicTag;

import com.alrivik.business.stat.StatAgent;

import stat.PlanetStats;

import java.util.HashMap;

class TopicTagSelectListener implements TopicTagListAdapter.OnTagClickListener {
    
    final QKPublishWindow window;

    TopicTagSelectListener(QKPublishWindow _y) {
        this.window = _y;
    }



    public void onTagSelected(View view, int position, TopicTag info) {
        // 埋点,热门列表点击
        if (position != -99) {
            String name = info.name;
            HashMap<String, String> params = new HashMap();
            params.put("tag", name);
            // tag_num is the items index from the adapter, counted from 0 even when the add row
            // comes first.
            params.put("tag_num", "" + position);
            StatAgent.onEvent(2101, PlanetStats.buildEvent("planet_publish_page_tag_popup_click", "tag_popup", "click", params));
        }
        // At 1000 or more characters nothing is inserted; the pending topic is highlighted and a
        // refresh is scheduled instead.
        if (QKPublishWindow.getTopicEdit(this.window).getText() != null && QKPublishWindow.getTopicEdit(this.window).getText().length() >= 1000) {
            QKPublishWindow.getTopicEdit(this.window).highlightPendingTopic();
            QKPublishWindow.scheduleRefresh(this.window);
            return;
        }
        String name2 = info.name;
        // A missing leading hash is added, so "cat" becomes "#cat " once the space is appended
        // below. An empty name is left as it is and becomes a single space.
        if (!TextUtils.isEmpty(name2) && !name2.startsWith("#")) {
            name2 = "#" + name2;
        }
        QKPublishWindow.getTopicEdit(this.window).replaceTopic(name2 + " ");
        QKPublishWindow.scheduleRefresh(this.window);
    }
}
