/*
 * Runnable that applies a vote update, given as JSON, to the window's publish data and then
 * updates the vote card. The message is parsed twice. The first pass only reads "status" and, for
 * status 2, stores the whole message in the publish data's json field and stops. Otherwise a
 * second pass copies the title and options, and the status then chooses between removing the card,
 * refreshing it, or hiding the tool panel.
 */
package com.bririlin.publish.business;

import app.publish.model.PublishTopicData;
import app.publish.model.VoteInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a vote message to the publish info and refreshes or removes the vote card.
 */
class QKPublishWindow$42 implements Runnable {
    final QKPublishWindow window;
    final String json;

    QKPublishWindow$42(QKPublishWindow window, String json) {
        this.window = window;
        this.json = json;
    }

    @Override
    public void run() {
        String json = this.json;
        QKPublishWindow publishWindow = this.window;
        try {
            JSONObject message = new JSONObject(json);
            QKPublishWindow.getPublishInfo(publishWindow).voteInfo.status = message.optInt("status");
            if (QKPublishWindow.getPublishInfo(publishWindow).voteInfo.status == 2) {
                QKPublishWindow.getPublishInfo(publishWindow).json = message;
                // Returning here skips both the card update and the tool panel hide at the end.
                return;
            }
        } catch (JSONException e) {
        }
        PublishTopicData publishInfo = QKPublishWindow.getPublishInfo(publishWindow);
        try {
            JSONObject message = new JSONObject(json);
            JSONObject voteObj = message.optJSONObject("vote");
            publishInfo.voteInfo.status = message.optInt("status");
            publishInfo.voteInfo.title = voteObj.optString("title");
            JSONArray options = voteObj.optJSONArray("options");
            // A missing or empty options array keeps the previous option list. A null vote object
            // or option entry throws and is swallowed, keeping whatever was copied so far.
            // Example: options [{option_text:x},{option_text:y}] give a two-item list x, y.
            if (options != null && options.length() > 0) {
                publishInfo.voteInfo.options = new ArrayList<>();
                for (int i = 0; i < options.length(); i++) {
                    JSONObject optionObj = options.optJSONObject(i);
                    VoteInfo.VoteOption voteOption = new VoteInfo.VoteOption();
                    voteOption.text = optionObj.optString("option_text");
                    publishInfo.voteInfo.options.add(voteOption);
                }
            }
        } catch (Exception e) {
        }
        // Status 0 detaches the card and resets the vote to a fresh VoteInfo.
        if (QKPublishWindow.getPublishInfo(publishWindow).voteInfo.status == 0) {
            publishWindow.removeFromParent(QKPublishWindow.getVoteCard(publishWindow));
            QKPublishWindow.getPublishInfo(publishWindow).voteInfo = new VoteInfo();
        } else if (QKPublishWindow.getPublishInfo(publishWindow).voteInfo.status == 2) {
            try {
                QKPublishWindow.getPublishInfo(publishWindow).json = new JSONObject(json);
            } catch (JSONException e) {
            }
        } else if (QKPublishWindow.refreshVoteCard(publishWindow)) {
            return;
        }
        QKPublishWindow.hideToolPanelStatic(publishWindow);
    }
}
