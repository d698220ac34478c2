/*
 * Passes only when the host holds a non-empty resource space list for the message's instance id.
 */
package upp.scheme.input;

import java.util.List;

import app.bhr.UppHost;
import app.bhr.UppUtils;
import app.payload.JsonPayload;
import com.taobao.android.upp.ResourceSpace;

/**
 * @des : 该instanceId下是否有可用资源位
 */
public class ResourceListCondition implements InputCondition {

    @Override
    public boolean check(JsonPayload message, UppHost host) {
        String fakeInstanceId = UppUtils.getInstanceId(message);
        // Only null fails here. An empty id is still looked up and passes if spaces are stored
        // under it.
        if (fakeInstanceId == null) {
            return false;
        }
        List<ResourceSpace> list = host.getSpacesByScene().get(fakeInstanceId);
        boolean isPass = list != null && !list.isEmpty();
        if (!isPass) {
            message.getBodyJson();
            message.getHeaderJson();
        }
        return isPass;
    }
}
