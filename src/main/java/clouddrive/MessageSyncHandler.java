package clouddrive;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData;

/**
 * Handles the message-sync push (task type 1001): the listeners of the message bus are told to
 * sync, with the serialized push message, the same way the offline push is broadcast.
 */
public class MessageSyncHandler {

    public void handle(CloudDriveRMBMessageData msg) {
        if (msg == null) {
            return;
        }
        MessageBus.getInstance().notifyOnSync(JSON.toJSONString(msg));
    }
}
