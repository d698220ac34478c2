// Stand-in for the ad SDK's GIF request (not served by any registry): what to load (URL or resource id), where, and how often it loops.
package com.elravo.api.bean;

import android.widget.ImageView;

public class GifConfig {

    private ImageView gifView;
    private String gifUrl;
    private int gifRes;
    private int gifLoopCount;

    public ImageView getGifView() {
        return gifView;
    }

    public void setGifView(ImageView gifView) {
        this.gifView = gifView;
    }

    public String getGifUrl() {
        return gifUrl;
    }

    public void setGifUrl(String gifUrl) {
        this.gifUrl = gifUrl;
    }

    public int getGifRes() {
        return gifRes;
    }

    public void setGifRes(int gifRes) {
        this.gifRes = gifRes;
    }

    public int getGifLoopCount() {
        return gifLoopCount;
    }

    public void setGifLoopCount(int gifLoopCount) {
        this.gifLoopCount = gifLoopCount;
    }
}
