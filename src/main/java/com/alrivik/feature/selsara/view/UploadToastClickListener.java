/*
 * On click, dispatches an OPEN_URL event carrying the home URL built for "upload_toast", with both
 * integer arguments zero, and then dismisses the AssetUploadDialog it holds.
 */
package com.alrivik.feature.selsara.view;

import android.view.View;

import app.asset.upload.FlutterUrlBuilder;

import message.EventDispatcher;
import message.MessageIds;

class UploadToastClickListener implements View.OnClickListener {
    final AssetUploadDialog dialog;

    UploadToastClickListener(AssetUploadDialog assetUploadDialog) {
        this.dialog = assetUploadDialog;
    }

    @Override
    public void onClick(View view) {
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_URL, 0, 0, FlutterUrlBuilder.buildHomeUrl("upload_toast"));
        this.dialog.dismiss();
    }
}
