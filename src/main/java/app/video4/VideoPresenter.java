/*
 * Lifecycle and message contract for a video presenter that VideoPlaybackManager starts, feeds
 * messages to and destroys.
 */
package app.video4;

import android.os.Bundle;
import android.os.Message;

import com.alrivik.feature.video.ShellVideoViewPresenter;

public interface VideoPresenter  {
    void destroy();

    ShellVideoViewPresenter getShellPresenter();

    void handleMessage(int msgId, Message message);

    void start(String videoUrl, String pageUrl, String posterUrl, String title, Bundle videoStats);
}
