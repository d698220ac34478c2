/*
 * Static helpers that tie text-to-speech sessions to windows. A shared SparseArray maps window ids
 * to names, and parseWindowId recovers a window id from a session id. reportTtsState posts session
 * state changes as JSON through ThreadManager, and the destroy senders dispatch TTS_WINDOW_EVENT
 * messages that carry the window id.
 */
package com.alrivik.feature.livechat.tts;

import android.util.SparseArray;

import com.ucweb.common.util.thread.ThreadManager;

import org.json.JSONObject;

import audio.events.StateChangeRunnable;

import message.MessageIds;
import message.EventDispatcher;

public class TtsWindowHelper {
    public static final int DEFAULT_INDEX = 0;

    /**
     * Shared by every caller through getWindowNames, putWindowName and getWindowName; an id that
     * was never put reads back as null.
     */
    private static final SparseArray<String> windowNames = new SparseArray<>();

    public static final int DEFAULT_ID = 0;

    /** The TTS scene of the window reading aloud now. */
    public static int currentScene = DEFAULT_INDEX;

    public static SparseArray<String> getWindowNames() {
        return windowNames;
    }

    public static String getWindowName(int windowId) {
        return windowNames.get(windowId);
    }

    /**
     * For example "client-tts-window-id-12" gives 12, while a null id, an id without the prefix,
     * or one whose remainder is not an integer gives -1.
     */
    public static int parseWindowId(String sessionId) {
        int windowId = -1;
        if (sessionId != null && sessionId.contains("client-tts-window-id-")) {
            String winIdStr = sessionId.replace("client-tts-window-id-", "");
            try {
                windowId = Integer.parseInt(winIdStr);
            } catch (Exception e) {
                return windowId;
            }
        }
        return windowId;
    }

    public static void reportTtsState(String sessionId, String state, String source) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(TTSData.KEY_CLIENT_SESSION_ID, sessionId);
            jsonObject.put("state", state);
            jsonObject.put("source", source);
            // Any exception here, from building the JSON or from posting, is swallowed and nothing
            // is reported.
            ThreadManager.post(new StateChangeRunnable(jsonObject));
        } catch (Exception e) {
        }
    }

    public static void sendAiSearchDestroy(int windowId) {
        TTSMessage message = TTSMessage.create(TTSMessage.SCENE.aiSearchWindow, windowId, TTSMessage.EVENT.destroy);
        // Both destroy senders pass arg1 and arg2 as 0 and differ only in the scene handed to
        // create.
        EventDispatcher.getInstance().sendMessage(MessageIds.TTS_WINDOW_EVENT, 0, 0, message);
    }

    public static void sendWebDestroy(int windowId) {
        TTSMessage message = TTSMessage.create(TTSMessage.SCENE.webWindow, windowId, TTSMessage.EVENT.destroy);
        EventDispatcher.getInstance().sendMessage(MessageIds.TTS_WINDOW_EVENT, 0, 0, message);
    }

    public static void putWindowName(int windowId, String name) {
        windowNames.put(windowId, name);
    }
}
