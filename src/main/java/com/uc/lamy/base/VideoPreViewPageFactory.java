/*
 * Builds a VideoPreViewWindow for the "page_video_preview" type in PageRegistry, passing context,
 * arguments and listener unchanged.
 */
package com.uc.lamy.base;

import android.content.Context;
import android.os.Bundle;

import com.uc.lamy.video.VideoPreViewWindow;

class VideoPreViewPageFactory implements PageRegistry.PageFactory {
    @Override
    public BaseLamyPage createPage(Context context, Bundle bundle, BaseLamyPage.PageListener listener) {
        return new VideoPreViewWindow(context, bundle, listener);
    }
}
