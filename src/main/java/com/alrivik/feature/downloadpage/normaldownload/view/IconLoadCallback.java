/*
 * Receives icon loads started by the adapter's loadApkIcon and applies each result to the row
 * named by the load's tag, checking that the row's record still matches when the load ends.
 */
package com.alrivik.feature.downloadpage.normaldownload.view;

import android.graphics.drawable.Drawable;

import com.alrivik.feature.downloadpage.normaldownload.model.DownloadRecord;
import com.alrivik.feature.clouddrive.CloudDriveFileType;
import com.alrivik.feature.downloadpage.videocache.VideoCacheItemView;
import com.alrivik.ui.resource.ResourceUtil;

import imageload.ImageLoadCallback;
import app.download3.DownloadTask2;

class IconLoadCallback implements ImageLoadCallback {
    final DownloadListViewAdapter adapter;

    IconLoadCallback(DownloadListViewAdapter downloadListViewAdapter) {
        this.adapter = downloadListViewAdapter;
    }

    @Override
    public void onImageLoaded(String url, Drawable drawable, Object tag) {
        // Tags that are not item views are ignored.
        if (tag instanceof VideoCacheItemView) {
            VideoCacheItemView videoCacheItemView = (VideoCacheItemView) tag;
            DownloadRecord downloadRecord;
            try {
                // The row is read from the view's position at callback time; a position past the
                // end of the list shows the generic icon.
                downloadRecord = (DownloadRecord) DownloadListViewAdapter.getItems(this.adapter).get(videoCacheItemView.getPosition());
            } catch (IndexOutOfBoundsException e) {
                videoCacheItemView.setImageIcon(CloudDriveFileType.getDrawable(""));
                return;
            }
            if (downloadRecord == null) {
                videoCacheItemView.setImageIcon(CloudDriveFileType.getDrawable(""));
                return;
            }
            DownloadTask2 normalDownloadTask = downloadRecord.getRawTask(DownloadTask2.class);
            // A result is applied only when its url equals the row task's icon url; otherwise the
            // view is left unchanged. A null drawable falls back to the format icon, and a loaded
            // one is shown rounded.
            if (normalDownloadTask != null && url != null && url.equals(normalDownloadTask.getIconUrl())) {
                if (drawable == null) {
                    videoCacheItemView.setImageIcon(CloudDriveFileType.getDrawable(downloadRecord.getFormat()));
                } else {
                    videoCacheItemView.setImageIcon(ResourceUtil.toRoundedDrawable(drawable));
                }
            }
        }
    }
}
