/*
 * Notifies the Flutter side of a shoot event: each change, whatever its Boolean value, sends
 * NOTIFY_FLUTTER with a folder URL built for shoot.
 */
package com.alrivik.feature.study.main.certificate;

import androidx.lifecycle.Observer;

import app.asset.upload.FlutterUrlBuilder;

import message.EventDispatcher;
import message.MessageIds;

class ShootStateObserver implements Observer {

    ShootStateObserver(CertificateTabManager t) {
    }

    @Override
    public void onChanged(Object o) {
        Boolean value = (Boolean) o;
        //通知flutter
        String param = FlutterUrlBuilder.buildFolderUrl("shoot", false);
        EventDispatcher.getInstance().sendMessage(MessageIds.NOTIFY_FLUTTER, 0, 0, param);
    }
}
