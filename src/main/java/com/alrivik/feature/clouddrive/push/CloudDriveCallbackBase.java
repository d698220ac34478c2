package com.alrivik.feature.clouddrive.push;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.clouddrive.message.MessageBus;

/**
 * Handles the share-save push (task type 17): the files saved from a share link are new in the
 * drive, so the listeners of the message bus get a file-added event with the serialized push
 * message. Also holds the package-wide converting flag.
 */
public class CloudDriveCallbackBase {

    static boolean sConverting;

    public void handle(CloudDriveRMBMessageData msg) {
        if (msg == null) {
            return;
        }
        MessageBus.getInstance().notifyOnFileAdded(JSON.toJSONString(msg));
    }
}
