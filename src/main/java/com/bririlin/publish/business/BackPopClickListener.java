/*
 * Handles a click on the back pop-up by sending a statistics event that says which parts of the
 * draft hold content, then closing the publish window.
 */
package com.bririlin.publish.business;

import android.view.View;

import com.alrivik.business.stat.StatAgent;

import stat.PlanetStats;

import java.util.HashMap;

class BackPopClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    BackPopClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        boolean hasImage = QKPublishWindow.hasSelectedImagesStatic(this.window);
        boolean hasTitle = QKPublishWindow.hasTitleTextStatic(this.window);
        // The value returned by hasTopicTextStatic is sent unchanged as is_content.
        boolean isEmpty = QKPublishWindow.hasTopicTextStatic(this.window);
        
        boolean hasVote = QKPublishWindow.hasVoteContent(this.window);
        
        boolean hasShare = QKPublishWindow.hasShareContent(this.window);
        
        
        // Each flag becomes "1" for true and "0" for false. A draft with only images sends
        // is_image=1 and the other four keys as 0.
        HashMap<String, String> args = new HashMap<>();
        args.put("is_image", hasImage ? "1" : "0");
        args.put("is_title", hasTitle ? "1" : "0");
        args.put("is_content", isEmpty ? "1" : "0");
        args.put("is_vote", hasVote ? "1" : "0");
        args.put("is_sharing", hasShare ? "1" : "0");
        StatAgent.onEvent(2101, PlanetStats.buildEvent("publish_page_back_pop_click", "back_pop", "click", args));
        // The window closes only after the event is sent, so the state read above is still in
        // place when it is read.
        QKPublishWindow.closeAfterHide(this.window);
    }
}
