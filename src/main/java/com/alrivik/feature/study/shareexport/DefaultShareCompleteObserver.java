/*
 * On any change of the observed value, whatever it holds, opens the folder page through the event
 * dispatcher, using a folder URL built for camera_export. It also reports a folder banner click
 * with the handler's business name and stat parameters.
 */
package com.alrivik.feature.study.shareexport;

import androidx.lifecycle.Observer;

import app.asset.upload.FlutterUrlBuilder;
import message.EventDispatcher;
import message.MessageIds;
import app.scan.visualresult.VisualResultStats;

public final class DefaultShareCompleteObserver implements Observer
{
    public final DefaultShareExportHandler handler;
    
    public DefaultShareCompleteObserver(final DefaultShareExportHandler handler) {
        this.handler = handler;
    }
    
    @Override
    public final void onChanged(final Object o) {
        final DefaultShareExportHandler handler = this.handler;
        final String buildFolderUrl = FlutterUrlBuilder.buildFolderUrl("camera_export", false);
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_FOLDER_PAGE, 0, 0, buildFolderUrl);
        VisualResultStats.reportIdFolderBannerClick(handler.mBizName, handler.mHandlerConfig.getStatParams());
    }
}
