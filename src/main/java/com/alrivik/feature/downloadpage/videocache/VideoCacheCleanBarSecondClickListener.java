/*
 * Click listener bound to a VideoCacheCleanBar. Its handler only reads
 * VideoCacheCleanBar.DEFAULT_STYLE into a local and changes no state, so taps have no visible
 * effect.
 */
package com.alrivik.feature.downloadpage.videocache;

import android.view.View;

class VideoCacheCleanBarSecondClickListener implements View.OnClickListener {
    final VideoCacheCleanBar cleanBar;

    VideoCacheCleanBarSecondClickListener(VideoCacheCleanBar videoCacheCleanBar) {
        this.cleanBar = videoCacheCleanBar;
    }

    @Override
    public void onClick(View v) {
        // 点击不做处理
        int style = VideoCacheCleanBar.DEFAULT_STYLE;
    }
}
