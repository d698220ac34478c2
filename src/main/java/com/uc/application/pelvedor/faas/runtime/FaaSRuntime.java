/*
 * Runs a script's global trigger function inside a JS worker instance and delivers one response to
 * every caller waiting on it. init runs the script once to move from INIT to COMPILED. execute
 * registers a callback and, unless a run is already in progress, marks the runtime RUNNING and
 * posts a task to the instance. That task calls trigger with the request as a JSON string and an
 * object carrying setResponse. When the script calls setResponse, or when no trigger exists,
 * finish passes the response to every registered callback and then either returns to COMPILED for
 * reuse or destroys the instance; execute and finish share the waiter set and state under the
 * runtime's monitor.
 */
package com.uc.application.pelvedor.faas.runtime;

import app.jsbridge4.JSCallbackInvoker;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWSwitches;
import com.uc.application.pelvedor.faas.FaaSCallback;
import com.uc.application.pelvedor.faas.FaaSPfStat;
import com.uc.application.pelvedor.faas.FaaSRequest;
import com.uc.application.pelvedor.faas.FaaSResponse;
import com.uc.application.pelvedor.faas.StatusCode;
import com.uc.base.module.service.ServiceLocator;

import java.util.HashSet;
import java.util.Set;

import stat.PerfRecord;

/**
 * FaaS Javascript运行时环境
 */
public class FaaSRuntime
{
    enum State
    {
        INIT, // 初始化状态，JS还没编译
        COMPILED, // JS已编译
        RUNNING, // 等待或执行中
        DESTROYED // 已销毁
    }

    // JS工作单元
    private PLWInstance instance;
    // 等待执行结果的回调
    private Set<FaaSCallback> waiters;
    // 执行脚本名
    private final String scriptName;

    /**
     * A runtime starts in INIT; init moves it to COMPILED once, execute moves it to RUNNING before
     * posting its task, and finish returns it to COMPILED or ends it in DESTROYED.
     */
    private volatile State state = State.INIT;

    public FaaSRuntime(PLWInstance instance, String scriptName) { this.instance = instance; this.scriptName = scriptName; }

    /**
     * Yields null when the runtime was built without an instance.
     */
    static JSContext getContext(FaaSRuntime runtime) {
        return runtime.instance == null ? null : runtime.instance.getJSContext();
    }

    public boolean isDestroyed() {
        return state == State.DESTROYED;
    }

    /** 任务执行结束 */
    public void finish(FaaSResponse response, boolean isKeepAlive) {
        Set<FaaSCallback> pending;
        // Copying and clearing the waiters inside the lock sends callbacks added by a later
        // execute to the next run. Notifying outside the lock keeps callback code from running
        // while the monitor is held.
        synchronized (this) {
            if (isKeepAlive) {
                state = State.COMPILED;
            } else {
                state = State.DESTROYED;
                // The state is already DESTROYED before the instance is torn down with zero delay,
                // so isDestroyed reports it before any callback runs.
                instance.destroyDelayed(0);
            }

            pending = new HashSet<>(waiters);

            // 清空等待结束队列
            waiters.clear();
        }
        for (FaaSCallback callback : pending) {
            callback.onResponse(response);
        }
    }

    public void dispatchAppStateChange(JSONObject data) {
        if (instance == null)
            return;

        AppWorkerService service = ServiceLocator.get(AppWorkerService.class);
        // Forwarding happens only when data converts to a non-null org.json parameter; otherwise
        // the call does nothing.
        if (data != null && data.entrySet() != null) {
            org.json.JSONObject param = service.buildJsonParams(data.entrySet());
            if (param != null) {
                JSCallbackInvoker.invoke(instance, "EVT_Global_AppStateChange", param);
            }
        }
    }

    /** 初始化脚本，仅在INIT状态下执行一次 */
    public void init(PerfRecord record) {
        if (instance == null)
            return;

        // The INIT check turns repeated calls into no-ops, and the state changes only after
        // executeJs returns.
        if (state == State.INIT) {
            instance.executeJs(scriptName, "initJs", record);
            state = State.COMPILED;
        }
    }

    /** 执行脚本 */
    public void execute(final FaaSRequest request, FaaSCallback callback, FaaSPfStat task) {
        synchronized (this) {
            // The waiter set is created lazily by the first execute.
            if (waiters == null) {
                waiters = new HashSet<>();
            }
            waiters.add(callback);
            // A call that arrives during a run only joins the waiters and gets that run's
            // response. For example, three execute calls before setResponse fires produce one
            // trigger call and three onResponse calls.
            if (state == State.RUNNING) {
                return;
            }
            state = State.RUNNING;
        }

        final FaaSPfStat stat = task;

        final long beginTime = System.currentTimeMillis();

        if (stat != null) {
            stat.codeExeStat.getClass();
            // startTime marks when the task was posted, so queueTime measures the wait before the
            // task starts and totalTime the span up to the response.
            stat.codeExeStat.startTime = System.currentTimeMillis();
        }

        Runnable runTask = new Runnable() {
            @Override
            public void run() {
                if (stat != null) {
                    stat.codeExeStat.getClass();
                    stat.codeExeStat.queueTime = System.currentTimeMillis() - stat.codeExeStat.startTime;
                }
                // The engine scope is entered before any JS value is touched and exited at the end
                // of run.
                EngineScope scope = new EngineScope(getContext(FaaSRuntime.this).getJSEngine());
                // Anything other than a global function named trigger counts as TRIGGER_NOT_FOUND.
                final JSValue trigger = getContext(FaaSRuntime.this).globalObject().get(getContext(FaaSRuntime.this),"trigger");
                if (trigger instanceof  JSFunction) {
                    JSFunction func = (JSFunction) trigger;
                    JSContext jscontext = getContext(FaaSRuntime.this);
                    // The request's keep-alive flag is fixed here and later decides whether finish
                    // keeps or destroys the runtime.
                    final boolean isKeepAlive = request.isKeepAlive();

                    JSObject jsObj = new JSObject(jscontext);

                    // The runtime stays RUNNING until the script calls this setResponse function.
                    jsObj.set(jscontext, "setResponse", new JSFunction(jscontext, new SetResponseCallback(FaaSRuntime.this, jscontext, stat, isKeepAlive), "setResponse"));
                    long curtime = System.currentTimeMillis();
                    instance.invokeFunction(func, JSON.toJSONString(request), jsObj);
                } else {
                    PLWSwitches.isDebug();

                    if (stat != null) {
                        stat.codeExeStat.getClass();
                        stat.codeExeStat.totalTime =  System.currentTimeMillis() - stat.codeExeStat.startTime;
                    }

                    // A missing trigger always destroys the runtime, whatever the request's
                    // keep-alive flag.
                    finish(StatusCode.TRIGGER_NOT_FOUND.buildResponse(stat), false);
                }
                scope.exit();
            }
        };

        // execute returns without waiting, and results arrive only through the callbacks.
        instance.post(runTask);
    }
}
