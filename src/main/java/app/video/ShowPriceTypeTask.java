/*
 * Copies the current video state's price content type into the player's page parameters, under the
 * same key ShowDjPriceTask uses.
 */
package app.video;

import com.alrivik.feature.video.player.PlayerCallBackData;

import kotlin.text.StringsKt;

public final class ShowPriceTypeTask implements Runnable {
    public final PlayerStateManager.VideoPlayerState priceSource;
    public final PlayerCallBackData callbackData;

    @Override
    public final void run() {
        String contentType = this.priceSource.getContentType();
        // Null, empty or whitespace-only types are skipped, leaving the page parameter as it was.
        // The getter is called a second time for the value actually stored.
        if (contentType != null && !StringsKt.isBlank(contentType)) {
            contentType = this.priceSource.getContentType();
            this.callbackData.putPageParam("web_video_price_content_type", contentType);
        }
    }

    public ShowPriceTypeTask(PlayerStateManager.VideoPlayerState priceSource, PlayerCallBackData callbackData) {
        this.priceSource = priceSource;
        this.callbackData = callbackData;
    }
}
