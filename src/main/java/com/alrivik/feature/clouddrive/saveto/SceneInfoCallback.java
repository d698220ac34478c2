/*
 * Turns a scene-info response into a SaveToSceneConfig.SceneInfo and hands it to the stored
 * listener. It hands over null on a request error, a non-zero code or a parse failure.
 */
package com.alrivik.feature.clouddrive.saveto;

import cloud.prisavia.SceneInfoListener;

import com.alrivik.feature.clouddrive.RequestCallback;

import org.json.JSONObject;

class SceneInfoCallback extends RequestCallback {
    final SaveToSceneConfig.SceneCallback callback;

    SceneInfoCallback(SaveToSceneConfig.SceneCallback callback) {
        this.callback = callback;
    }

    /**
     * The stored callback is cast to SceneInfoListener on every path, so a callback that is not
     * one throws ClassCastException.
     */
    @Override
    protected void onError(int errorCode, String errorMsg) {
        ((SceneInfoListener) this.callback).onResult(null);
    }

    @Override
    protected void onSuccess(String content) {
        JSONObject sceneInfoJson;
        SaveToSceneConfig.SceneCallback callback = this.callback;
        try {
            JSONObject response = new JSONObject(content);
            // A missing code or data field throws JSONException, which the catch below reports as
            // null. A code of 0 with no scene_info object also gives a null SceneInfo.
            if (response.getInt("code") == 0) {
                sceneInfoJson = response.getJSONObject("data").optJSONObject("scene_info");
                SaveToSceneConfig.SceneInfo sceneInfo = null;
                if (sceneInfoJson != null) {
                    sceneInfo = new SaveToSceneConfig.SceneInfo();
                    // optString yields an empty string, not null, when parse_session is absent.
                    sceneInfo.parseSession = sceneInfoJson.optString("parse_session");
                    sceneInfoJson.optJSONObject("session_used");
                }
                ((SceneInfoListener) callback).onResult(sceneInfo);
                return;
            }
            ((SceneInfoListener) callback).onResult(null);
        } catch (Exception e) {
            ((SceneInfoListener) callback).onResult(null);
        }
    }
}
