/*
 * Click handler that passes the stored id to DeeplinkRegistrar.handleUrl. The handler given to the
 * constructor is not kept.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler;

import android.view.View;

import app.adrequest.DeeplinkRegistrar;

class DriveClickListener implements View.OnClickListener {
    final String id;

    DriveClickListener(JSApisCloudDriveHandler jSApisCloudDriveHandler, String id) {
        this.id = id;
    }

    @Override
    public void onClick(View view) {
        DeeplinkRegistrar.getInstance().handleUrl(id);
    }
}
