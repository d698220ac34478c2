/*
 * Carries the JS setResponse call back to the runtime. It stringifies the first argument in the
 * captured context, parses it with fastjson into a FaaSResponse, records the time since startTime
 * as totalTime, and calls finish with the keep-alive flag fixed when the callback was built.
 */
package com.uc.application.pelvedor.faas.runtime;

import com.alibaba.fastjson.JSON;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.faas.FaaSPfStat;
import com.uc.application.pelvedor.faas.FaaSResponse;

import java.util.Objects;

class SetResponseCallback extends JSCallback {
    final FaaSRuntime runtime;
    final JSContext context;
    final boolean keepAlive;
    final FaaSPfStat task;


    SetResponseCallback(FaaSRuntime runtime, JSContext context, FaaSPfStat task, boolean isKeepAlive) {
        this.runtime = runtime;
        this.context = context;
        this.task = task;
        this.keepAlive = isKeepAlive;
    }

    @Override
    public JSValue onCallFunction(Arguments args) {
        Objects.toString(args);
        long curtime = System.currentTimeMillis();
        // Only the first argument is read, and its string form must be JSON matching
        // FaaSResponse's fields.
        FaaSResponse response = JSON.parseObject(args.get(0).toString(context), FaaSResponse.class);

        if (task != null) {
            task.codeExeStat.getClass();
            task.codeExeStat.totalTime = System.currentTimeMillis() - task.codeExeStat.startTime;
        }

        runtime.finish(response, keepAlive);
        return null;
    }
}
