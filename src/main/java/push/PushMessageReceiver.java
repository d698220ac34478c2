package push;

import android.text.TextUtils;

import com.uc.base.net.rmbsdk.RmbMessageData;
import com.uc.base.net.rmbsdk.RmbMessageListener;
import com.uc.sdk.cms.CMSService;

/**
 * Listener of the CMS server channel ("cms_server_channel", registered by InitUPassTask): a message
 * from the CMS server asks the client for its new data, so it starts an incremental CMS update.
 */
public class PushMessageReceiver implements RmbMessageListener {

    @Override
    public void onReceivedData(RmbMessageData data) {
        if (data == null || TextUtils.isEmpty(data.getData())) {
            return;
        }
        CMSService.getInstance().forceCheckDiffUpdate(null);
    }
}
