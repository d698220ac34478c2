/*
 * Starts series playback from an external request. It reads a series id, a bottom bar height and
 * an entry from the raw JSON extra and re-wraps them for a play-series message.
 */
package com.alrivik.feature.deeplink.handler;

import app.adrequest.AdRequestParams;
import app.adrequest.CachedAdMatcher;

import org.jetbrains.annotations.Nullable;
import org.json.JSONException;
import org.json.JSONObject;

import message.EventDispatcher;
import message.MessageIds;

public final class SeriesPlayHandler implements CachedAdMatcher {
    @Override
    public boolean matches(@Nullable AdRequestParams request) {
        try {
            // A null request, a null extra or an empty series id returns false and sends nothing.
            if (request == null) return false;
            String extraJson = request.getExtraJson();
            if (extraJson == null) return false;

            JSONObject json = new JSONObject(extraJson);
            String seriesId = json.optString("series_id", "");

            if (seriesId == null || seriesId.length() == 0) {
                return false;
            }

            // Absent fields default to a height of -1 and an entry of "unknown".
            int bottom = json.optInt("bottom_bar_height", -1);
            String entry = json.optString("entry", "unknown");

            // For {"series_id":"s1"}, the message carries
            // {"episode_info":{"series_id":"s1"},"from":"external","bottom_bar_height":-1,"entry":"unknown"}.
            JSONObject episodeJson = new JSONObject();
            episodeJson.put("series_id", seriesId);

            JSONObject result = new JSONObject();
            result.put("episode_info", episodeJson);
            result.put("from", "external");
            result.put("bottom_bar_height", bottom);
            result.put("entry", entry);

            EventDispatcher.getInstance().sendMessageWithArgs(MessageIds.PLAY_SERIES, 0, 0, result);
            return true;
        } catch (JSONException e) {
            // Malformed JSON is rethrown unchecked instead of being reported as false, so callers
            // see the exception.
            throw sneakyThrow(e);
        }
    }

    // Rethrows the checked exception unchanged, without wrapping it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
