/*
 * Handles ACCS binding events for the web debugger. Error code 200 counts as success; any other
 * code counts as failure. A successful bind shows a toast and starts the server-side web binding,
 * using the stored url as the binding id. Bind and unbind results are reported to the optional
 * WindVane callback. Incoming data payloads go to JarvisGraphDebugger.handleMessage.
 */
package com.taobao.android.jarviswe;

import android.content.Context;
import android.taobao.windvane.jsbridge.WVCallBackContext;

import com.taobao.accs.base.AccsAbstractDataListener;
import com.taobao.accs.base.TaoBaseService;

final class BindingListener extends AccsAbstractDataListener {

    final Context context;
    final String url;
    final WVCallBackContext callback;

    BindingListener(Context context, String url, WVCallBackContext callback) {
        this.context = context;
        this.url = url;
        this.callback = callback;
    }

    @Override
    public void onBind(String userId, int error, TaoBaseService.ExtraInfo extraInfo) {
        // The web binding starts only on success, with getUtdid supplying the device id. If that
        // id is empty, bindWebBinding logs and skips the request.
        if (error == 200) {
            JarvisGraphDebugger.showToast(context, "onBind success:" + userId);
            JarvisGraphDebugger.bindWebBinding(url, JarvisGraphDebugger.getUtdid());
        }

        // The callback may be null, in which case results are only acted on, not reported. A
        // failure message carries the code and the userId.
        if (this.callback != null) {
            if (error == 200) {
                callback.success();
            } else {
                callback.error("i="+ error + " error:" + userId);
            }
        }
    }

    @Override
    public void onUnbind(String userId, int error, TaoBaseService.ExtraInfo extraInfo) {
        if (this.callback != null) {
            if (error == 200) {
                callback.success();
            } else {
                callback.error("i=" + error + " error:" + userId);
            }
        }
    }

    @Override
    public void onData(String userId, String serviceId, String dataId, byte[] data, TaoBaseService.ExtraInfo extraInfo) {
        JarvisGraphDebugger.showToast(context, "onData:" + userId);
        JarvisGraphDebugger.handleMessage(data);
    }

    @Override
    public void onResponse(String dataId, String serviceId, int error, byte[] response, TaoBaseService.ExtraInfo extraInfo) { }

    @Override
    public void onSendData(String s, String s1, int i, TaoBaseService.ExtraInfo extraInfo) { }
}
