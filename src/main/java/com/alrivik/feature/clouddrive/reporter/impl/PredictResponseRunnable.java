/*
 * Parses a predict response for a PredictSession and reports the outcome through notifySuccess or
 * notifyFailure. A code other than 0, a missing data, play_info or resource_info object, or any
 * other exception all count as failure. Otherwise the flags and optional fields are read out and
 * passed to every waiting listener.
 */
package com.alrivik.feature.clouddrive.reporter.impl;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PredictResponseRunnable implements Runnable {
    public final ZenleViaPredictHandler.PredictSession callback;
    public final String json;

    public PredictResponseRunnable(ZenleViaPredictHandler.PredictSession callback, String json) {
        this.callback = callback;
        this.json = json;
    }

    @Override
    public final void run() {
        String json = this.json;
        ZenleViaPredictHandler.PredictSession callback = this.callback;
        try {
            JSONObject objectResponse = new JSONObject(json);
            // A missing code reads as -1 and therefore fails.
            int code = objectResponse.optInt("code", -1);
            if (code != 0) {
                ZenleViaPredictHandler.PredictSession.notifyFailure(callback);
                return;
            }
            JSONObject objectData = objectResponse.getJSONObject("data");
            JSONObject objectProbeVideo = objectData.getJSONObject("play_info");
            JSONObject objectFile = objectData.getJSONObject("resource_info");
            // These three default to null when absent, while probe_network_required defaults to an
            // empty string.
            String hlsIndexRequired = objectData.optString("hls_index_required", null);
            String downloadHashRequired = objectData.optString("download_hash_required", null);
            String edgeCmpParams = objectData.optString("edge_cmp_params", null);
            String probeNetworkRequired = objectData.optString("probe_network_required", "");
            JSONArray indices = objectData.optJSONArray("ts_hash_required_indices");
            ArrayList<Integer> tsHashRequiredIndices = new ArrayList<>();
            // Only elements held as Integer are kept, so entries such as "2" or 3.5 are dropped.
            if (indices != null) {
                for (int i=0;i<indices.length();i++) {
                    Object o = indices.get(i);
                    if (o instanceof Integer) {
                        tsHashRequiredIndices.add((Integer) o);
                    }
                }
            }
            // Only the value 1 counts as true; a missing field defaults to 0 and reads as false.
            boolean playable = objectProbeVideo.optInt("playable", 0) == 1;
            boolean previewFrame = objectProbeVideo.optInt("preview_frame", 0) == 1;
            // The value must be exactly the string "1"; a missing field gives null and therefore
            // false.
            boolean downloadHash = TextUtils.equals("1", downloadHashRequired);
            ZenleViaPredictHandler.PredictSession.notifySuccess(callback, playable, previewFrame, hlsIndexRequired, downloadHash, objectFile.optString("download_id", ""), edgeCmpParams, probeNetworkRequired, tsHashRequiredIndices);
        } catch (Exception ex) {
            ZenleViaPredictHandler.PredictSession.notifyFailure(callback);
        }
    }
}
