package preview;

import android.graphics.Bitmap;
import android.webkit.ValueCallback;

import com.alrivik.feature.video.player.PlayerCallBackData;

/**
 * Seek-preview source of a playing video: follows the playback and hands out the frame image
 * for a position.
 */
public interface PreviewCallback {
    void getPreviewBitmapOfPosition(int positionInMs, ValueCallback<Bitmap> callback);

    boolean isPreviewResourceReady();

    void setVideoInfo(PlayerCallBackData playerData);

    void onVideoPlayPosChanged(long positionInMs);

    void onVideoPlaySeekStart(PlayerCallBackData playerData, boolean gesture, int startPositionMs);

    void onVideoPlaySeekEnd(PlayerCallBackData playerData, long endPositionMs);

    void onVideoStopPlayBack(PlayerCallBackData playerData);
}
