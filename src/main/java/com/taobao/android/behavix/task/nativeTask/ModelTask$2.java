/*
 * Runnable that ModelTask submits for non-alias model tasks: it behaves like ModelTask$1 but sends
 * through DataRequester.send. Non-whitelisted errors are logged as task errors and success is
 * ignored.
 */
package com.taobao.android.behavix.task.nativeTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.utils.BaseSafeRunnable;

import java.util.Map;

import monitor.BehaviXErrorLogger;
import taskcore.DataRequester;
import taskcore.ResultCallback;

class ModelTask$2 extends BaseSafeRunnable {
    final String bizType;
    final String taskName;
    final Map params;

    ModelTask$2(ModelTask outer, String str, String bizType, String taskName, Map paramsTotal) {
        super(str);
        this.bizType = bizType;
        this.taskName = taskName;
        this.params = paramsTotal;
    }

    @Override
    public void safeRun() {
        ResultCallback callback = new ResultCallback() {
            @Override
            public void onSuccess(String bizType, JSONObject result) {

            }

            @Override
            public void onError(String bizType, String subBizType, String bizError, JSONObject bizArgs) {
                if (BehaviXErrorLogger.isWhitelisted(bizError)) {
                    // 命中白名单的task不报任务失败
                    return;
                }
                // The callback's own bizType comes first and the runnable's stored bizType second;
                // whitelisted errors return before this line.
                BehaviXErrorLogger.logTaskError(bizType, ModelTask$2.this.bizType, null, subBizType, bizError);
            }
        };
        DataRequester.send(bizType, taskName, params, callback);
    }
}
