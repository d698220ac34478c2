/*
 * Runs a script in a JS engine instance and exposes Java bridges to that script as global
 * functions. The constructor creates the instance through PLWInstanceFactory with a WebContext
 * that provides a minimal browser-like global scope. registerBinding posts registerGlobalBinding
 * through the worker service, and that method installs a JS function. The function converts its
 * arguments to Java values, wraps JS callbacks as FunctionImpl and converts the bridge result
 * back. toJavaValue and toJSValue translate values between engine types and fastjson types,
 * deleting the engine handles they consume, and callback calls and releases are also posted
 * through the service.
 */
package com.uc.compass.worker;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.Deletable;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSArray;
import com.alibaba.jsi.standard.js.JSBoolean;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSNumber;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSString;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.JSVoid;
import com.uc.application.pelvedor.BaseContext;
import com.uc.application.pelvedor.JSIInterface;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.module.IAppWorkerService;
import com.uc.compass.export.module.message.IJSBridge;
import com.uc.compass.service.ModuleServices;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class PelveDor implements IAppWorkerService.IAppWorker {

    /**
     * Engine type string passed to PLWInstanceFactory when the instance is created.
     */
    public static final String ENGINE_TYPE = "COMPASS_JS_ENGINE";
    String name;
    String scriptUrl;
    PLWInstance instance;
    /**
     * True only when the factory returned an instance. registerGlobalBinding installs nothing
     * while it is false.
     */
    private boolean ready;

    /**
     * Bridges keyed by global function name. A later registration under the same name replaces the
     * earlier entry, and destroy releases every bridge still in the map.
     */
    private ConcurrentHashMap<String, IJSBridge> bridges = new ConcurrentHashMap<>();

    public PelveDor(String name, String scriptUrl) {
        this.name = name;
        this.scriptUrl = scriptUrl;
        WebContext context = new WebContext();
        instance = PLWInstanceFactory.getInstance().createInstance(ENGINE_TYPE, this.name, "", null, context, this.scriptUrl, TaskRunner.getGlobalHandler());
        this.ready = instance != null;
    }

    public static void registerGlobalBinding(PelveDor worker, String name, IJSBridge bridge) {
        // The bridge is stored even when the worker is not ready or the context is disposed, so
        // getJSBridge can still find it and destroy still releases it.
        worker.bridges.put(name, bridge);
        JSContext context = worker.instance != null ? worker.instance.getJSContext() : null;
        if (worker.ready && context != null && !context.isDisposed()) {
            // Engine calls are made inside an EngineScope, and finally exits the scope even if
            // setting the global throws.
            EngineScope scope = new EngineScope(context.getJSEngine());
            try {
                JSObject object = context.globalObject();
                // Installs a global function under the binding name, so a script call such as
                // name(a, b) invokes the bridge with those two arguments.
                object.set(context, name, new JSFunction(context, new JSCallback() {
                    @Override
                    public JSValue onCallFunction(Arguments arguments) {
                        if (bridge != null) {
                            ArrayList<Object> params = new ArrayList<>();
                            int count = arguments.count();
                            for (int i = 0; i < count; i++) {
                                JSValue value = arguments.get(i);
                                // JS function arguments become FunctionImpl callbacks with the
                                // global object as receiver. Every other argument is converted by
                                // toJavaValue, which deletes its handle.
                                if (value instanceof JSFunction) {
                                    params.add(worker.new FunctionImpl(context, (JSFunction) value, object));
                                } else {
                                    params.add(toJavaValue(value, context));
                                }
                            }
                            // The bridge result passes through toJSValue, so a null or unsupported
                            // result becomes a JSVoid.
                            return toJSValue(bridge.invoke(worker.new ParamsWrapperImpl(params)), context);
                        } else {
                            // With a null bridge, the JS call gets null back from this callback.
                            return null;
                        }
                    }
                }, name));
            } finally {
                scope.exit();
            }
        }
    }

    /**
     * The worker argument is not used. The task is dropped when no worker service is registered.
     */
    static void postToService(PelveDor worker, Runnable task) {
        IAppWorkerService service = getService();
        if (service != null) {
            service.postTask(task);
        }
    }

    /**
     * Returns null, not an empty array, for a null or empty list. For ["a", 1] the result is a
     * JSString followed by a JSNumber.
     */
    static JSValue[] toJSValues(List value, JSContext context) {
        JSValue[] jsValues = null;
        if (value != null && value.size() > 0) {
            jsValues = new JSValue[value.size()];

            for (int i = 0; i < value.size(); i++) {
                jsValues[i] = toJSValue(value.get(i), context);
            }

        }
        return jsValues;
    }

    /**
     * Converts an engine value to a String, Boolean, Number, fastjson JSONArray or JSONObject,
     * recursing into arrays and objects and deleting each handle it consumes. Null and unsupported
     * values give null.
     */
    static Object toJavaValue(JSValue value, JSContext context) {
        if (value instanceof JSString) {
            String result = ((JSString) value).valueOf();
            value.delete();
            return result;
        }
        if (value instanceof JSBoolean) {
            Boolean result = ((JSBoolean) value).valueOf();
            value.delete();
            return result;
        }
        if (value instanceof JSNumber) {
            JSNumber jsNumber = (JSNumber) value;
            Number result;
            // Integral numbers are read with asInteger and others with valueOf, so 3 takes the
            // first path and 2.5 the second.
            if (jsNumber.isInteger()) {
                result = jsNumber.asInteger();
            } else {
                result = jsNumber.valueOf();
            }
            value.delete();
            return result;
        }
        // An empty JS array converts to null, not to an empty JSONArray.
        if (value instanceof JSArray) {
            JSArray jsValues = (JSArray) value;
            int size = jsValues.length(context);
            if (size > 0) {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < size; i++) {
                    JSValue jsValue = jsValues.get(context, i);
                    jsonArray.add(toJavaValue(jsValue, context));
                }
                value.delete();
                return jsonArray;
            } else {
                value.delete();
                return null;
            }
        }

        if (value instanceof JSObject) {
            JSObject jsObject = (JSObject) value;
            JSArray jsValues = jsObject.getOwnPropertyNames(context);
            if (jsValues == null) {
                return null;
            } else {
                JSONObject jsonObject = new JSONObject();
                // The length is read again on every pass of the loop.
                for (int i = 0; i < jsValues.length(context); i++) {
                    JSValue key = jsValues.get(context, i);
                    JSValue assocValue = jsObject.get(context, key);
                    // Keys that are not JSString are skipped, but both the key handle and the
                    // value handle are still deleted.
                    if (key instanceof JSString) {
                        jsonObject.put(((JSString) key).valueOf(), toJavaValue(assocValue, context));
                    }
                    key.delete();
                    assocValue.delete();
                }
                jsValues.delete();
                value.delete();
                return jsonObject;
            }
        }
        return null;
    }

    /**
     * Converts Java values to engine values. String, Boolean, Integer, Double and Long map to
     * primitives, and an existing JSValue passes through unchanged. A JSONObject is rebuilt by
     * calling the engine's JSON.parse on its serialized text, and anything else, including null,
     * becomes a JSVoid.
     */
    static JSValue toJSValue(Object object, JSContext context) {
        if (object instanceof String) {
            return new JSString((String) object);
        } else if (object instanceof Boolean) {
            return new JSBoolean(((Boolean) object));
        } else if (object instanceof Integer) {
            return new JSNumber(((Integer) object).intValue());
        } else if (object instanceof Double) {
            return new JSNumber(((Double) object).doubleValue());
        } else if (object instanceof Long) {
            // Longs become doubles, so values above 2^53 lose precision: 9007199254740993 becomes
            // 9007199254740992.
            return new JSNumber(((Long) object).doubleValue());
        } else if (object instanceof JSValue) {
            return (JSValue) object;
        } else if (object instanceof JSONObject) {
            JSObject value = null;
            String json = ((JSONObject) object).toJSONString();
            // Returns null when the serialized text is empty or when there is no context or
            // engine.
            if (!TextUtils.isEmpty(json)) {
                if (context != null && context.getJSEngine() != null) {
                    // The temporary handles for the string, the JSON global and its parse function
                    // are deleted in finally. The parsed result is returned to the caller, who
                    // then holds that handle.
                    EngineScope scope = new EngineScope(context.getJSEngine());
                    JSString paramJS = null;
                    JSObject jsonObject = null;
                    JSFunction parse = null;
                    try {
                        paramJS = new JSString(json);
                        jsonObject = (JSObject) context.globalObject().get(context, "JSON");
                        parse = (JSFunction) jsonObject.get(context, "parse");
                        value = (JSObject) parse.call(context, null, new JSValue[]{paramJS});
                    } finally {
                        if (paramJS != null) {
                            paramJS.delete();
                        }
                        if (jsonObject != null) {
                            jsonObject.delete();
                        }
                        if (parse != null) {
                            parse.delete();
                        }
                        scope.exit();
                    }
                }
            }
            return value;
        }
        return new JSVoid();
    }

    /**
     * Looks the service up on every call, so the result is null whenever none is registered.
     */
    public static IAppWorkerService getService() {
        return ModuleServices.get(IAppWorkerService.class);
    }

    @Override
    public void addJavascriptInterface(Object object, String name) {
        // Does nothing when no instance was created; otherwise the object is added to the instance
        // under the given name.
        if (instance == null) {
            return;
        }
        instance.addJavaObject(object, name);
    }

    @Override
    public void destroy() {
        // Destroys the engine instance first, then releases every registered bridge. The map
        // itself is not cleared.
        if (instance != null) {
            instance.destroy();
        }
        if (bridges != null) {
            for (Map.Entry<String, IJSBridge> entry : bridges.entrySet()) {
                IJSBridge value = entry != null ? entry.getValue() : null;
                if (value != null) {
                    value.release();
                }
            }
        }
    }

    @Override
    public void executeJavaScript(String script, String location) {
        if (instance == null) {
            return;
        }
        instance.executeJs(script, location, null);
    }

    @Override
    public IJSBridge getJSBridge(String name) {
        // A null or empty name returns null without reaching the map, which also avoids the
        // NullPointerException that ConcurrentHashMap throws for a null key.
        return TextUtils.isEmpty(name) ? null : bridges.get(name);
    }

    @Override
    public void registerBinding(IJSBridge bridge, String name) {
        if (instance == null) {
            return;
        }
        String.format("registerBinding, name: %s", name);
        // The binding is installed through the worker service: PelveDorService runs it inline on
        // the global thread, otherwise it is posted there. An empty name is ignored, and in that
        // case the bridge is not stored either.
        if (!TextUtils.isEmpty(name)) {
            Runnable runnable = () -> registerGlobalBinding(PelveDor.this, name, bridge);
            IAppWorkerService service = getService();
            if (service != null) {
                service.postTask(runnable);
            }
        }
    }

    /**
     * Wraps a JS callback so that Java bridges can invoke it later. Each operation is posted as a
     * task through the worker service instead of running on the caller's thread.
     */
    class FunctionImpl implements IJSBridge.IFunction {

        JSContext context;
        JSFunction function;
        /**
         * Receiver for the call; registerGlobalBinding passes the context's global object here.
         */
        JSValue owner;

        FunctionImpl(JSContext context, JSFunction function, JSValue owner) {
            this.context = context;
            this.function = function;
            this.owner = owner;
        }

        @Override
        public void call(List<Object> params) {
            CallFunctionTask task = new CallFunctionTask(this, params);
            // Returns at once; the call happens when the posted task runs.
            postToService(PelveDor.this, task);
        }

        @Override
        public void release() {
            // Once ReleaseFunctionTask runs, the JSFunction handle is deleted and set to null.
            ReleaseFunctionTask releaseTask = new ReleaseFunctionTask(this);
            postToService(PelveDor.this, releaseTask);
        }

        @Override
        public void repeatableCall(List<Object> params) {
            RepeatableCallFunctionTask task = new RepeatableCallFunctionTask(this, params);
            postToService(PelveDor.this, task);
        }
    }

    /**
     * Read-only view over the converted call arguments, indexed from 0. The typed getters return
     * null for an index out of range or a value of another type.
     */
    class ParamsWrapperImpl implements IJSBridge.IParams {

        ArrayList<Object> params;

        ParamsWrapperImpl(ArrayList<Object> params) {
            this.params = params;
        }

        @Override
        public int getCount() {
            return params.size();
        }

        @Override
        public IJSBridge.IFunction getFunction(int index) {
            // A value at the index that is not a function gives null, and if that value is a
            // Deletable engine handle it is deleted.
            if (getCount() > index) {
                Object value = params.get(index);
                if (value instanceof IJSBridge.IFunction) {
                    return (IJSBridge.IFunction) value;
                } else if (value instanceof Deletable) {
                    ((Deletable) value).delete();
                }
            }
            return null;
        }

        @Override
        public Integer getInteger(int index) {
            if (getCount() > index) {
                Object value = params.get(index);
                // Only values that are already Integer match, so a JS 2.5, which arrives as a
                // Double, gives null.
                if (value instanceof Integer) {
                    return (Integer) value;
                } else if (value instanceof Deletable) {
                    ((Deletable) value).delete();
                }
            }
            return null;
        }

        @Override
        public Object getObject(int index) {
            if (getCount() > index) {
                Object value = params.get(index);
                return value;
            }
            return null;
        }

        @Override
        public List<Object> getParams() {
            // Returns the backing list itself, so changes made through it are seen by the other
            // getters.
            return params;
        }

        @Override
        public String getString(int index) {
            if (getCount() > index) {
                Object value = params.get(index);
                // Non-string values are turned to text with toString: Integer 5 gives "5", and a
                // fastjson JSONObject gives its JSON text.
                if (value instanceof String) {
                    return (String) value;
                } else if (value != null) {
                    return value.toString();
                } else if (value instanceof Deletable) {
                    ((Deletable) value).delete();
                }
            }
            return null;
        }
    }

    class WebContext extends BaseContext {

        @JSIInterface
        public String title = "";
        @JSIInterface
        public String url = "";

        @Override
        @JSIInterface
        public String getType() {
            return "web";
        }

        @Override
        public String getInitJS() {
            // Aliases window and self to the global object. location, document and navigator are
            // empty objects, so reading any property on them gives undefined.
            return "window = this; self = this; window.location = {}; window.document = {}; window.navigator = {};";
        }
    }
}
