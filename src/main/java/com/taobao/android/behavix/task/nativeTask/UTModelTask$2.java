/*
 * Runnable that UTModelTask submits for plain UT model tasks: it calls DataRequester.send and logs
 * every error as a task error, with no whitelist check.
 */
package com.taobao.android.behavix.task.nativeTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.utils.BaseSafeRunnable;

import java.util.Map;

import monitor.BehaviXErrorLogger;
import taskcore.DataRequester;
import taskcore.ResultCallback;

class UTModelTask$2 extends BaseSafeRunnable {
    final String bizType;
    final String taskName;
    final Map params;

    UTModelTask$2(UTModelTask outer, String str, String bizType, String taskName, Map paramsTotal) {
        super(str);
        this.bizType = bizType;
        this.taskName = taskName;
        this.params = paramsTotal;
    }

    @Override
    public void safeRun() {
        // stability callback
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String bizType, JSONObject result) {

            }

            @Override
            public void onError(String bizType, String subBizType, String bizError, JSONObject bizArgs) {
                // The callback's bizType comes first, then the bizType captured at construction.
                BehaviXErrorLogger.logTaskError(bizType, UTModelTask$2.this.bizType, null, subBizType, bizError);
            }
        };
        DataRequester.send(bizType, taskName, params, callback);
    }
}
