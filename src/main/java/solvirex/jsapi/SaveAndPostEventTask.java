/*
 * Runs the openWindow request. The same params JSON first initializes the PendingPlayer singleton
 * and is then attached to the VIDEO_FLOW_OPEN_WINDOW message, in that order.
 */
package solvirex.jsapi;

import solvirex.preload.PendingPlayer;

import message.EventDispatcher;
import message.MessageIds;

import org.json.JSONObject;

public final class SaveAndPostEventTask implements Runnable {
    public final JSONObject json;

    public SaveAndPostEventTask(JSONObject json) {
        this.json = json;
    }

    @Override
    public final void run() {
        PendingPlayer.getInstance().initFromJson(this.json);
        EventDispatcher.getInstance().sendMessage(MessageIds.VIDEO_FLOW_OPEN_WINDOW, 0, 0, this.json);
    }
}
