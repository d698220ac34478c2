/*
 * Runnable that ModelTask submits for alias model tasks: when run, it sends the stored task name
 * and params through DataRequester.sendAlias. Failures are reported as task errors unless the
 * error string is whitelisted, and success is ignored.
 */
package com.taobao.android.behavix.task.nativeTask;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavix.utils.BaseSafeRunnable;

import java.util.Map;

import monitor.BehaviXErrorLogger;
import taskcore.DataRequester;
import taskcore.ResultCallback;

class ModelTask$1 extends BaseSafeRunnable {
    final String bizType;
    final String taskName;
    final Map params;

    ModelTask$1(ModelTask outer, String str, String bizType, String taskName, Map paramsTotal) {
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
                if (BehaviXErrorLogger.isWhitelisted(bizError)) {
                    // 命中白名单的task不报任务失败
                    return;
                }
                // The first argument is the biz type the callback receives and the second is the
                // one this runnable was built with, reached through ModelTask$1.this because the
                // callback parameter shadows the field.
                BehaviXErrorLogger.logTaskError(bizType, ModelTask$1.this.bizType, null, subBizType, bizError);
            }
        };
        DataRequester.sendAlias(bizType, taskName, params, callback);
    }
}
