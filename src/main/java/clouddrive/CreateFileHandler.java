package clouddrive;

import com.alibaba.fastjson.JSON;
import com.alrivik.feature.clouddrive.message.MessageBus;
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData;

/**
 * Handles the file-created push (task type 100): the listeners of the message bus get a file-added
 * event with the serialized push message.
 */
public class CreateFileHandler {

    public void handle(CloudDriveRMBMessageData msg) {
        if (msg == null) {
            return;
        }
        MessageBus.getInstance().notifyOnFileAdded(JSON.toJSONString(msg));
    }
}
