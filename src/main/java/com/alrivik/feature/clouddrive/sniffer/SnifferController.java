/*
 * Turns playback and sniffing notifications into calls on the VideoSnifferBarManager singleton.
 * Most notifications carry a JSONObject in Message.obj, which parseVideoData copies into a new
 * SnifferVideoData before it is handed to the manager method for that event. Payloads of any other
 * type are ignored for every event except PLAY_POSITION. WINDOW_RESET does not touch the manager.
 * It asks the message bus for the current window and resets that window's web page layer when the
 * window is a WebWindow. onMessage handles nothing.
 */
package com.alrivik.feature.clouddrive.sniffer;

import android.os.Message;
import android.webkit.ValueCallback;

import com.alrivik.feature.clouddrive.sniffer.bean.SnifferVideoData;
import com.alrivik.feature.webwindow.WebWindow;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import org.json.JSONObject;

import message.MessageIds;
import messaging.MessageManager;
import event.NotificationIds;
import com.alrivik.feature.clouddrive.sniffer.VideoSnifferBarManager;

public class SnifferController extends BaseController {

    @Override
    public void onMessage(int msg, Message message) {

    }

    @Override
    public void onNotification(int nid, final Message message) {
        // Each branch builds a new SnifferVideoData per notification. The manager therefore never
        // receives a shared or reused object.
        if (nid == NotificationIds.VIDEO_UPDATE) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onVideoUpdate(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.VIDEO_CHECK) {
            if (message.obj instanceof JSONObject) {

            }
        } else if (nid == NotificationIds.PLAY_ERROR) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onPlayError(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.VIDEO_STOP) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onVideoStop(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.VIDEO_READY) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onVideoReady(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.VIDEO_PREPARED) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onVideoPrepared(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.VIDEO_PROGRESS) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onVideoProgress(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.PLAY_COMPLETE) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onPlayComplete(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.PLAY_END) {
            if (message.obj instanceof JSONObject) {
                // PLAY_END goes to the same onPlayComplete handler as PLAY_COMPLETE, so the
                // manager cannot tell the two events apart.
                VideoSnifferBarManager.getInstance().onPlayComplete(parseVideoData((JSONObject) message.obj));
            }
        } else if (nid == NotificationIds.PLAY_POSITION) {
            VideoSnifferBarManager.getInstance().onPlayPosition(parseVideoData((JSONObject) message.obj));
        } else if (nid == NotificationIds.WINDOW_RESET) {
            if (message.obj instanceof JSONObject) {
                // The current window is not returned by sendMessage. It comes back through the
                // ValueCallback, and only that callback performs the reset.
                MessageManager.getInstance().sendMessage(MessageIds.GET_CURRENT_WINDOW, 0, 0, new ValueCallback<AbsWindow>() {
                    @Override
                    public void onReceiveValue(AbsWindow absWindow) {
                        // Windows that are not WebWindow instances are left untouched.
                        if (absWindow instanceof WebWindow) {
                            ((WebWindow) absWindow).getWebPageLayer().reset();
                        }
                    }
                });
            }
        } else if (nid == NotificationIds.VIDEO_DATA_CHANGED) {
            if (message.obj instanceof JSONObject) {
                VideoSnifferBarManager.getInstance().onVideoDataChanged(parseVideoData((JSONObject) message.obj));
            }
        }

    }

    /**
     * Copies fixed keys from the payload using the opt* getters, which return defaults instead of
     * throwing when a key is missing. For example, a payload without "duration" gives duration 0,
     * and {"playPos":"30"} gives playPos 30 because optInt converts numeric strings.
     */
    private SnifferVideoData parseVideoData(JSONObject object) {
        SnifferVideoData data = new SnifferVideoData();
        data.windowId = object.optInt("windowId");
        data.playerId = object.optInt("playerId");
        data.videoUrl = object.optString("videoUrl");
        data.pageUrl = object.optString("pageUrl");
        data.title = object.optString("title");
        data.referUrl = object.optString("referUrl");
        data.b_type = object.optInt("b_type");
        data.b_stype = object.optInt("b_stype");
        data.playFrom = object.optInt("playFrom");
        data.requestId = object.optString("requestId");
        data.cloudDriveEntry = object.optString("cloudDriveEntry");

        // The playback-state fields are filled for every event type. An event whose payload lacks
        // them still carries defaults such as isPrepared false and percent 0.
        data.isPrepared = object.optBoolean("isPrepared");
        data.duration = object.optInt("duration");
        data.playSpeed = object.optString("playSpeed");
        data.playMode = object.optString("playMode");
        data.cacheSpeed = object.optInt("cacheSpeed");
        data.playPos = object.optInt("playPos");
        data.percent = object.optInt("percent");

        // 返回解析后的SnifferVideoData对象
        return data;
    }
}
