/*
 * Runnable that rebuilds the planet info from a JSON message, swaps it into the publish data and
 * then refreshes the planet header. A fresh PlanetInfo is filled each time, so keys absent from
 * the message come out empty or zero rather than keeping old values. Even unparsable JSON replaces
 * the old info with a blank one.
 */
package com.bririlin.publish.business;

import java.util.ArrayList;

import app.publish.model.PlanetInfo;
import app.publish.model.PublishTopicData;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Applies planet info from a JSON message and refreshes the planet header.
 */
class QKPublishWindow$46 implements Runnable {
    final String json;
    final QKPublishWindow window;

    QKPublishWindow$46(QKPublishWindow window, String json) {
        this.window = window;
        this.json = json;
    }

    @Override
    public void run() {
        PublishTopicData publishInfo = QKPublishWindow.getPublishInfo(this.window);
        String json = this.json;
        PlanetInfo planetInfo = new PlanetInfo();
        try {
            JSONObject planetObj = new JSONObject(json);
            planetInfo.planetId = planetObj.optString("planet_id");
            planetInfo.heat = planetObj.optLong("heat");
            JSONArray avatars = planetObj.optJSONArray("recent_follow_avatars");
            // The avatar list is created only for a non-empty array; for example, two URLs give a
            // two-item list in the same order.
            if (!(avatars == null || avatars.length() <= 0)) {
                planetInfo.recentFollowAvatars = new ArrayList();
                for (int i = 0; i < avatars.length(); i++) {
                    planetInfo.recentFollowAvatars.add(avatars.optString(i));
                }
            }
            planetInfo.title = planetObj.optString("title");
            planetInfo.avatar = planetObj.optString("avatar");
        } catch (Exception e) {
        }
        publishInfo.planetInfo = planetInfo;
        this.window.refreshPlanetInfo();
    }
}
