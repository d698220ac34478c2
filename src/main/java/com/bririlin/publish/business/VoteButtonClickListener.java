/*
 * Opens the share page on click, then sends a vote button event with one fixed ev_ct parameter.
 */
package com.bririlin.publish.business;

import android.view.View;

import com.alrivik.business.stat.StatAgent;

import stat.PlanetStats;

import java.util.HashMap;

class VoteButtonClickListener implements View.OnClickListener {
    
    final QKPublishWindow window;

    VoteButtonClickListener(QKPublishWindow window) {
        this.window = window;
    }

    @Override
    public void onClick(View v) {
        // Navigation happens first; the statistics event is sent afterwards.
        QKPublishWindow.openSharePage(this.window);
        
        HashMap<String, String> params = new HashMap<>();
        params.put("ev_ct", "quark_planet");
        StatAgent.onEvent(2101, PlanetStats.buildEvent("publish_page_vote_btn_click", "vote_btn", "click", params));
    }
}
