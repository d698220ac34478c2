package com.uc.lamy.video;

import android.view.View;

public interface VideoPlayer extends VideoComponent {

    /**
     * The view that shows the video.
     */
    View getView();

    void setLoop(boolean loop);

    void setPath(String path);
}
