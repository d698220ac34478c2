/*
 * Connects Weex JavaScript pages to the BehaviR solution framework. JS registers a solution name
 * with a callback, and the module creates a WeexDefaultSolution, registers it with BehaviR and
 * keeps it in a map by name. When the framework calls the solution's hooks, the solution sends a
 * message tagged with msgType to JS through the kept-alive callback. JS answers through postMsg,
 * which routes by solutionName and msgType to the solution, cancelling its 1000 ms timeout and
 * delivering the result. Each solution owns a HandlerThread for its timeouts and posted runnables,
 * which is quit on unregistration or activity destroy.
 */
package com.taobao.android.behavir.weex;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.behavir.BehaviR;
import com.taobao.android.behavir.solution.BHRSolution;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

import app.bhr.BhrSolutionBase;
import app.payload.JsonPayload;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

@Keep
public class WeexDefaultSolutionModule extends WXModule {

    /**
     * Keys of the message JSON exchanged with JS; "runnable" is both a msgType value and the
     * boolean field read from data, and "context" is used as both the outer and the nested key in
     * prepare messages.
     */
    private static final String KEY_DATA = "data";
    private static final String KEY_CONTEXT = "context";
    private static final String KEY_GET_INPUT = "getInput";
    private static final String KEY_SOLUTION_NAME = "solutionName";
    private static final String KEY_MSG_TYPE = "msgType";
    private static final String KEY_RUNNABLE = "runnable";
    private static final String KEY_ON_FINISHED = "onFinished";
    private static final String KEY_PREPARE = "prepare";

    /**
     * Solutions by name; registering a name again replaces the map entry with the new solution.
     */
    private Map<String, BHRSolution> mSolutionMap = new HashMap<>(4);

    /**
     * Returns null for null data, an unknown name, or an entry that is not a WeexDefaultSolution.
     */
    @Nullable
    private WeexDefaultSolution getSolution(JSONObject data) {
        if (data == null) {
            return null;
        }

        String name = data.getString(KEY_SOLUTION_NAME);
        BHRSolution solution = mSolutionMap.get(name);
        if (solution instanceof WeexDefaultSolution) {
            return (WeexDefaultSolution) solution;
        }
        return null;
    }

    /**
     * Any failure converting the bridge map yields null, and every caller then returns without
     * doing anything.
     */
    private JSONObject parseParams(Map<String, Object> data) {
        JSONObject json = null;
        try {
            json = new JSONObject(data);
        } catch (Throwable throwable) {
        }
        return json;
    }

    /**
     * Unregisters every known name with BehaviR and quits each solution's thread, so no timeout or
     * posted runnable runs after the page is gone.
     */
    @Override
    public void onActivityDestroy() {
        super.onActivityDestroy();

        if (mSolutionMap != null && !mSolutionMap.isEmpty()) {
            Set<String> keys = mSolutionMap.keySet();
            for (String key : keys) {
                unRegisterSolution(key);
            }
        }
    }

    /**
     * Reply path from JS, e.g. {solutionName:"s", msgType:"runnable", data:{runnable:true}}
     * reaches onRunnableResult and delivers true; msgTypes other than "runnable" and "getInput"
     * are ignored.
     */
    @JSMethod(uiThread = false)
    public void postMsg(Map<String, Object> data) {
        JSONObject json = parseParams(data);
        if (json == null) {
            return;
        }

        String msgType = json.getString(KEY_MSG_TYPE);
        WeexDefaultSolution solution = getSolution(json);
        if (solution != null) {
            if (KEY_RUNNABLE.equals(msgType)) {
                solution.onRunnableResult(json);
            }
            else if (KEY_GET_INPUT.equals(msgType)) {
                solution.onInputResult(json);
            }
        }

    }

    /**
     * A missing or empty solutionName returns without registering and without ever invoking the
     * callback. Until setCallback runs, the solution's hooks skip sending because they check for a
     * null callback.
     */
    @JSMethod(uiThread = false)
    public void registerSolution(Map<String, Object> data, JSCallback callback) {
        JSONObject json = parseParams(data);
        if (json == null || TextUtils.isEmpty(json.getString(KEY_SOLUTION_NAME))) {
            return;
        }
        WeexDefaultSolution solution = new WeexDefaultSolution();

        String solutionName = json.getString(KEY_SOLUTION_NAME);

        BehaviR.getInstance().registerSolution(solutionName, solution);
        solution.setCallback(callback);
        mSolutionMap.put(solutionName, solution);
    }

    /**
     * Unknown names are ignored; quitting the HandlerThread drops its pending timeouts and posted
     * runnables.
     */
    @JSMethod(uiThread = false)
    public void unRegisterSolution(String solutionName) {
        BHRSolution solution = mSolutionMap.get(solutionName);
        if (solution != null) {
            BehaviR.getInstance().unRegisterSolution(solutionName, solution);
            if (solution instanceof WeexDefaultSolution) {
                ((WeexDefaultSolution) solution).handlerThread.quit();
            }
        }
    }

    static class WeexDefaultSolution extends BhrSolutionBase<Map<String, Object>, Map<String, Object>> {

        private JSCallback callback;
        private HandlerThread handlerThread = null;
        private Handler handler = null;
        private FlagCallback runnableCallback = null;
        private ResultCallback<Map<String, Object>> inputCallback = null;
        private Runnable inputTimeout = null;
        private Runnable runnableTimeout = null;


        /**
         * Each instance starts its own thread, named with the current time in milliseconds, and
         * binds the handler to its looper; timeouts and postRunnable work run there.
         */
        public WeexDefaultSolution() {
            handlerThread = new HandlerThread("WeexReRankSolution" + System.currentTimeMillis());
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
        }

        /**
         * Sends a "prepare" message where the payload sits two levels deep, as
         * context.context.triggerEvent and context.context.taskConfig, unlike executeForFlag which
         * puts them directly in context.
         */
        @Override
        public void onPrepare(JsonPayload payload) {
            if (callback != null) {
                JSONObject json = new JSONObject();
                JSONObject context = new JSONObject();
                json.put(KEY_MSG_TYPE, KEY_PREPARE);
                json.put(KEY_CONTEXT, context);

                JSONObject runnableInput = new JSONObject();
                runnableInput.put("triggerEvent", payload.getBodyJson());
                runnableInput.put("taskConfig", payload.getHeaderJson());
                context.put(KEY_CONTEXT, runnableInput);

                JSCallback theCallback = callback;
                theCallback.invokeAndKeepAlive(json);
            }
        }

        @Override
        public void executeForResult(JsonPayload payload, ResultCallback<Map<String, Object>> resultCallback) {
            if (callback != null) {
                JSONObject json = new JSONObject();
                json.put(KEY_MSG_TYPE, KEY_GET_INPUT);

                JSCallback theCallback = callback;
                theCallback.invokeAndKeepAlive(json);
                this.inputCallback = resultCallback;

                // answer with null once the timeout has passed
                Runnable timeout = new Runnable() {
                    @Override
                    public void run() {
                        if (resultCallback != null) {
                            resultCallback.onResult(null);
                        }
                    }
                };
                this.inputTimeout = timeout;
                handler.postDelayed(timeout, 1000);
            }
        }

        @Override
        public void executeForFlag(JsonPayload payload, FlagCallback flagCallback) {
            if (callback != null) {
                JSONObject json = new JSONObject();
                JSONObject context = new JSONObject();
                json.put(KEY_MSG_TYPE, KEY_RUNNABLE);
                json.put(KEY_CONTEXT, context);

                JSONObject runnableInput = new JSONObject();
                runnableInput.put("triggerEvent", payload.getBodyJson());
                runnableInput.put("taskConfig", payload.getHeaderJson());
                context.putAll(runnableInput);

                JSCallback theCallback = callback;
                theCallback.invokeAndKeepAlive(json);
                this.runnableCallback = flagCallback;

                // answer with false once the timeout has passed
                Runnable timeout = new Runnable() {
                    @Override
                    public void run() {
                        if (flagCallback != null) {
                            flagCallback.onResult(false);
                        }
                    }
                };
                this.runnableTimeout = timeout;
                handler.postDelayed(timeout, 1000);
            }
        }

        @Override
        public void onFinished(JsonPayload payload, Map<String, Object> result) {
            if (callback != null) {
                JSONObject json = new JSONObject();
                JSONObject context = new JSONObject();
                json.put(KEY_MSG_TYPE, KEY_ON_FINISHED);

                context.putAll(result);

                json.put(KEY_CONTEXT, context);

                JSCallback theCallback = callback;
                theCallback.invokeAndKeepAlive(json);
            }
        }

        @Override
        public boolean isBlocking() {
            return false;
        }

        @Override
        public boolean isAsync() {
            return true;
        }

        @Override
        public Context getContext() {
            return null;
        }

        @Override
        public void postRunnable(JsonPayload payload, Runnable runnable) {
            handler.post(runnable);
        }

        @Override
        public Map<String, String> getExtraParams(JsonPayload payload) {
            return null;
        }

        public void onInputResult(JSONObject json) {
            if (inputCallback != null && json != null && json.getJSONObject(KEY_DATA) != null
                    && json.getJSONObject(KEY_DATA).getJSONObject("input") != null) {
                // Expects data.input to be an object. If data is present but input is missing,
                // the reply is ignored and the timeout answers instead.
                handler.removeCallbacks(inputTimeout);
                // Copies the input object into a new HashMap before passing it on.
                inputCallback.onResult(new HashMap<>(json.getJSONObject(KEY_DATA).getJSONObject("input")));
            }
        }

        public void onRunnableResult(JSONObject json) {
            if (runnableCallback != null && json != null && json.getJSONObject(KEY_DATA) != null) {
                handler.removeCallbacks(runnableTimeout);
                // A missing data.runnable field reads as false, so {data:{}} cancels the timeout
                // and delivers false.
                runnableCallback.onResult(json.getJSONObject(KEY_DATA).getBooleanValue(KEY_RUNNABLE));
            }
        }

        public void setCallback(JSCallback callback) {
            this.callback = callback;
        }
    }

}
