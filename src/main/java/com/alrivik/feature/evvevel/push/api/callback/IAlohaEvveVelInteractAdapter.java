/*
 * Lets the host supply and destroy a view, and run named commands with JSON string parameters and
 * string results.
 */
package com.alrivik.feature.evvevel.push.api.callback;

import android.content.Context;
import android.view.View;

public interface IAlohaEvveVelInteractAdapter {
    View getView(Context context);

    void destoryView();

    /** 执行命令*/
    String executeCmd(String action, String jsonParams);

    /** 执行命令的回调*/
    String executeCmdCallback(boolean success, String action, String jsonParams);
}
