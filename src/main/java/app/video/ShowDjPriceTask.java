/*
 * When run, writes the fixed price content type type_dj into the player's page parameters.
 */
package app.video;

import com.alrivik.feature.video.player.PlayerCallBackData;

public final class ShowDjPriceTask implements Runnable {
    public final PlayerCallBackData callbackData;

    @Override
    public final void run() {
        this.callbackData.putPageParam("web_video_price_content_type", "type_dj");
    }

    public ShowDjPriceTask(PlayerCallBackData callbackData) {
        this.callbackData = callbackData;
    }
}
