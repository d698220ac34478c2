package com.alrivik.feature.clouddrive.push;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.clouddrive.message.MessageBus;

/**
 * Handles the group-save push (task type 30, also reached from 1001): the files saved from a group
 * are new in the drive, so the listeners of the message bus get a file-added event with the
 * serialized push message, as the offline push does for its saved files.
 */
public class CloudDrivePushPlaceholder {

    public void handle(CloudDriveRMBMessageData msg) {
        if (msg == null) {
            return;
        }
        MessageBus.getInstance().notifyOnFileAdded(JSON.toJSONString(msg));
    }
}
