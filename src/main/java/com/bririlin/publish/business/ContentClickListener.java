/*
 * Sends a statistics event when the text content area is clicked; no window state is changed.
 */
package com.bririlin.publish.business;

import android.view.View;

import com.alrivik.business.stat.StatAgent;

import stat.PlanetStats;

import java.util.HashMap;

class ContentClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    ContentClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View view) {
        boolean empty = QKPublishWindow.hasTopicTextStatic(this.window);
        boolean contentEmpty = empty;
        HashMap<String, String> args = new HashMap<>();
        
        // is_content is "1" when hasTopicTextStatic returns true and "0" otherwise. It is the only
        // key in this event.
        args.put("is_content", contentEmpty ? "1" : "0");
        StatAgent.onEvent(2101, PlanetStats.buildEvent("publish_page_text_content_click", "text", "click", args));
    }
}
