/*
 * Connects an SADocument to a JSI JavaScript engine. All instances share one engine through a
 * static field, and each instance lazily creates its own JSContext and injects Java objects into
 * it. On the first evaluation in a context it runs a JS prelude, registers the "native" API and
 * pulls the script text out of the template's head. initScriptEngine creates the engine;
 * evaluateJavascript and executeJs then call ensureContext and run code through runInScope, which
 * wraps each call in an EngineScope. disposeJsContext unregisters the API and drops the context,
 * so the next evaluation builds a fresh context with its bindings reset.
 */
package ubox.bridge;

import android.os.Bundle;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.JSEngine;
import com.alibaba.jsi.standard.java.JavaSupport;
import com.alibaba.jsi.standard.js.EngineScope;
import com.alibaba.jsi.standard.js.JSException;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.ubox.delegate.IUBoxScriptEngineDelegate;
import com.uc.ubox.samurai.SADocument;
import com.uc.ubox.samurai.SAView;
import com.uc.util.base.thread.ThreadManager;
import com.alrivik.base.ubox.injectobj.UBoxCdProxyObj;
import com.alrivik.base.ubox.injectobj.UBoxCmsObj;
import com.alrivik.base.ubox.injectobj.UBoxLoggerObj;
import com.alrivik.base.ubox.injectobj.UBoxNativeApi;
import com.alrivik.base.ubox.injectobj.UBoxSgiObj;
import com.alrivik.base.ubox.injectobj.UBoxUtStatObj;
import com.alrivik.base.ubox.uboxdelegate.helper.JsApiRegistry;
import com.alrivik.base.ubox.uboxdelegate.helper.UBoxApi;
import app.jsi.JsiInitializer;
import app.miribex.UBoxContext;
import app.context2.Logger2;
import app.url.UboxMonitorReporter;
import message.EventDispatcher;
import message.MessageIds;
import app.util5.StringUtils2;

import org.json.JSONArray;
import org.json.JSONObject;

public class UBoxScriptEngineDelegateImpl implements IUBoxScriptEngineDelegate {
    /**
     * Shared by all instances and incremented before each context is created, so context names
     * differ across documents: the first is "UBoxScriptJsContext_Quark_1", the next
     * "UBoxScriptJsContext_Quark_2".
     */
    private static int contextCounter = 0;
    /**
     * One engine serves every instance; createSharedEngine sets it at most once and nothing here
     * clears it. While it is still null, both evaluate paths return immediately without running
     * anything.
     */
    private static JSEngine sharedEngine = null;

    /**
     * Kept for the life of the delegate; it supplies the template, the data, the body view and the
     * action listener list used below.
     */
    private final SADocument document;
    /**
     * This instance's context: null before the first evaluation and after disposeJsContext, and
     * rebuilt by ensureContext.
     */
    private JSContext jsContext;
    /**
     * Holds the object registered as "native"; it is built on the first binding and afterwards
     * rebound to each new context with set/reset instead of being reconstructed.
     */
    private UBoxApi uboxApi;

    /**
     * Java objects exposed to JS; each is built at most once per instance and added again to every
     * new context. sgiObj may instead arrive later through the GET_SGI_OBJ reply.
     */
    private UBoxCdProxyObj cdProxyObj = null;
    private UBoxCmsObj cmsObj = null;
    private UBoxNativeApi nativeApiObj = null;
    private UBoxUtStatObj utStatObj = null;
    private UBoxSgiObj sgiObj = null;
    private UBoxLoggerObj loggerObj = null;

    /**
     * Makes initScriptEngine idempotent, so repeated calls add no second appear listener, send no
     * second sgi request and make no second creation attempt.
     */
    private boolean engineListenerAdded = false;
    /**
     * True once the prelude, the native API and the template parse are done for the current
     * context; ensureContext clears it so a new context gets them again.
     */
    private boolean bindingsReady = false;
    /**
     * Set only after the template script ran without a JS exception in this context; later
     * requests for that exact script are then skipped.
     */
    private boolean templateExecuted = false;
    /**
     * Head script text taken from the template by parseTemplateScript; it stays null until that
     * parse finds one.
     */
    private String templateScript;
    /**
     * Script for the scoped lambda in evaluateJavascript, which reads it back from this field
     * inside runInScope.
     */
    private String pendingScript = "";

    public UBoxScriptEngineDelegateImpl(@NonNull SADocument document) {
        this.document = document;
    }

    @Override
    public void initScriptEngine() {
        // The appear listener, the sgi request and engine creation happen at most once per
        // instance. When the JS engine is not loaded (JsiInitializer) none of them run, sharedEngine can
        // stay null, and both evaluate paths then return without running anything.
        if (JsiInitializer.isLoaded() && !engineListenerAdded) {
            engineListenerAdded = true;
            // Handles actions that start with "falcon" and contain "triggerAppear". onAppear fires
            // only when the document already has data, but true is returned either way, so an
            // appear that arrives before the data is still consumed. Any other action returns
            // false and is not handled here.
            document.addActionListenerInList((action, data) -> {
                if (StringUtils2.isNotEmpty(action) && action.startsWith("falcon")
                        && action.contains("triggerAppear")) {
                    if (!StringUtils2.isEmpty(document.getData())) {
                        document.onAppear();
                    }
                    return true;
                }
                return false;
            });

            // The callback overwrites sgiObj whenever the reply arrives. If a context already
            // exists by then, the object in that context is not replaced; the new one is added
            // only to contexts created later.
            EventDispatcher.getInstance().sendMessage(MessageIds.GET_SGI_OBJ, 0, 0, (ValueCallback<UBoxSgiObj>) value -> {
                sgiObj = value;
            });

            // Creation runs directly on the main thread, or is otherwise posted through
            // ThreadManager. Until the posted task runs, sharedEngine can still be null and
            // evaluations do nothing.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                createSharedEngine();
            } else {
                ThreadManager.post(2, () -> createSharedEngine());
            }
        }
    }

    @Override
    public void disposeJsContext() {
        // Without a context this is a no-op, so a second disposal in a row does nothing.
        if (jsContext == null) {
            return;
        }

        // Unregistering and tearing down the API touch the context, so they run inside an engine
        // scope. The API object is detached with set(null, null) but kept, so bindNativeApi can
        // reuse it. Any exception here is logged by runInScope and disposal goes on.
        runInScope(() -> {
            JsApiRegistry.unregister(jsContext, "native");
            uboxApi.destroy();
            uboxApi.set(null, null);
        });

        // Disposal and removal from the shared engine happen after the scope. Clearing the field
        // makes the next evaluation call ensureContext again, which also resets bindingsReady and
        // templateExecuted.
        jsContext.dispose();
        sharedEngine.removeContext(jsContext);

        jsContext = null;
    }

    @Override
    public void evaluateJavascript(long scriptEngine, long callback, String js) {
        // Empty scripts and a missing engine are dropped silently, and the native callback is not
        // invoked in either case.
        if (StringUtils2.isEmpty(js)) {
            return;
        }

        if (sharedEngine == null) {
            return;
        }

        // The context must exist before the template check, because creating a new context clears
        // templateExecuted.
        ensureContext();
        // The template script only needs to run once per context
        if (templateExecuted && StringUtils2.equals(templateScript, js)) {
            return;
        }

        // A script that contains "super." anywhere is forwarded to the script engine of the parent
        // view's document, provided the body view has a parent whose FB document has one. If any
        // link in that chain is missing, the script runs here unchanged, "super." included.
        if (js.contains("super.")) {
            SAView bodyView = document.getBodyView();
            boolean superCallSuccess = false;
            if (bodyView != null) {
                superCallSuccess = bodyView.getParent() != null
                        && bodyView.getParent().getFBDocument() != null
                        && bodyView.getParent().getFBDocument().getScriptEngine() != null;
            }

            if (superCallSuccess) {
                // Only the first "super." is removed, so "super.init()" becomes "init()". The
                // parent engine handles the same engine and callback handles, and this delegate's
                // context and flags are left untouched.
                bodyView.getParent().getFBDocument().getScriptEngine().evaluateJavascript(scriptEngine, callback, js.replaceFirst("super\\.", ""));
                return;
            }
        }

        pendingScript = js;
        // The first evaluation in a context runs the prelude before binding the native API and
        // parsing the template, so page code can see document, console and native.
        runInScope(() -> {
            if (!bindingsReady) {
                evaluateInitScript();
                bindNativeApi();
                parseTemplateScript();
                bindingsReady = true;
            }

            // The source name is "runJs" plus the script's hashCode, so a script hashing to -42 is
            // labelled "runJs-42"; identical scripts share a name.
            String idHash = String.valueOf(pendingScript.hashCode());
            if (StringUtils2.isEmpty(idHash)) {
                idHash = String.valueOf(System.currentTimeMillis());
            }

            JSValue jsValue = jsContext.executeJS(pendingScript, "runJs" + idHash);
            // The exception is checked right after executeJS, so it is logged and reported against
            // this script rather than a later one.
            boolean bHasException = hasPendingException();

            // The template counts as done only when it ran cleanly; a template that threw will run
            // again the next time it is requested.
            if (!bHasException && StringUtils2.equals(pendingScript, templateScript)) {
                templateExecuted = true;
            }

            // A callback of 0 means no result is wanted. On a JS exception or a null value the
            // native callback is never called, and any returned value is still deleted to free its
            // handle.
            if (bHasException || jsValue == null || callback == 0) {
                if (jsValue != null) {
                    jsValue.delete();
                }
                return;
            }

            // The value is converted with toString in this context and passed back with the
            // caller's original handles, then freed.
            String strJSValue = jsValue.toString(jsContext);
            SADocument.nativeScriptCallback(scriptEngine, callback, strJSValue);
            jsValue.delete();
        });
    }

    @Override
    public void executeJs(String js, ValueCallback<String> callback) {
        if (StringUtils2.isEmpty(js)) {
            return;
        }

        if (sharedEngine == null) {
            return;
        }

        ensureContext();

        runInScope(() -> {
            executeAndReturn(this, js, callback);
        });
    }

    /**
     * Runs inside the caller's scope, with the delegate passed in explicitly. When executeJS
     * returns normally, a non-null callback receives null after a JS exception or a null value,
     * and otherwise the value's string form. A Java exception skips the callback and is logged by
     * runInScope.
     */
    private void executeAndReturn(UBoxScriptEngineDelegateImpl self, String jsContent, ValueCallback callback) {
        JSValue jsValue;
        boolean bHasException;
        if (!self.bindingsReady) {
            self.evaluateInitScript();
            self.bindNativeApi();
            self.parseTemplateScript();
            self.bindingsReady = true;
        }

        String idHash = String.valueOf(jsContent.hashCode());
        if (StringUtils2.isEmpty(idHash)) {
            idHash = String.valueOf(System.currentTimeMillis());
        }
        jsValue = self.jsContext.executeJS(
                jsContent,
                "runJs" + idHash);
        bHasException = self.hasPendingException();
        // After an exception the value is freed here; the block below skips it because
        // bHasException is true, so it is never deleted twice.
        if (bHasException || jsValue == null) {
            if (jsValue != null) {
                jsValue.delete();
            }
        }

        String valueString = null;
        if (!bHasException && jsValue != null) {
            valueString = jsValue.toString(self.jsContext);
            jsValue.delete();
        }

        if (callback != null) {
            callback.onReceiveValue(valueString);
        }
    }

    private void createSharedEngine() {
        // Only the first caller creates the engine, so its name carries the hashCode of whichever
        // instance got there first.
        if (sharedEngine != null) {
            return;
        }

        // The engine is created with the app context from UBoxContext and a Bundle holding "name"
        // and "version".
        Bundle option = new Bundle();
        option.putString("name", "UBoxScriptEngine" + hashCode());
        option.putString("version", "1.0");
        sharedEngine = JSEngine.createInstance(UBoxContext.context, option);
    }

    /**
     * Every engine call in this class goes through here. The EngineScope on the shared engine is
     * entered before the runnable and exited in finally, even when the runnable throws. Exceptions
     * are logged and swallowed, so callers cannot tell success from failure. sharedEngine is used
     * as it stands.
     */
    public void runInScope(Runnable runnable) {
        EngineScope scope = new EngineScope(sharedEngine);
        try {
            runnable.run();
        } catch (Exception e) {
            Log.e("UBoxEngineDelegateImpl", "scopeRun error: ", e);
            Logger2.log("UBoxEngineDelegateImpl", "scopeRun error: " + e.getMessage());
        } finally {
            scope.exit();
        }
    }

    /**
     * Loads the JS prelude into the current context and returns whether a JS exception is pending
     * afterwards; it returns true when there is no context. The callers in this class ignore the
     * result.
     */
    private boolean evaluateInitScript() {
        if (jsContext == null) {
            return true;
        }

        JSValue jsValue = null;
        try {
            // The prelude defines global document, console, ucapi and dom objects. DOM edits,
            // timers, API calls and logs are not applied directly; they are pushed onto
            // actionQueen as op records: up_attr, up_css, add_state, call_func, submit,
            // create_timer, ucapi and log. excuteActionToNative returns the queue as JSON and
            // empties it. addCallback hands out sequential ids, and triggerCallback parses params
            // as JSON and drops the entry unless keepAlive is set. styleWatch turns "marginLeft"
            // into "margin-left". querySelectorAll handles only selectors that start with '.'.
            String initJs = "if (this && this.addEventListener) {\n" +
                    "\tthis.addEventListener('message', function(e) {\n" +
                    "\t\tif (e.data.indexOf('importScripts') >= 0) {\n" +
                    "\t\t\teval(e.data)\n" +
                    "\t\t} else {\n" +
                    "\t\t\tpostMessage(eval(e.data));\n" +
                    "\t\t}\n" +
                    "\t}, false);\n" +
                    "}\n" +
                    "\n" +
                    "var document = {};\n" +
                    "var console = {};\n" +
                    "var ucapi = {};\n" +
                    "var dom = {};\n" +
                    "var originalData = {};\n" +
                    "var listeners = {};\n" +
                    "\n" +
                    "//保存JS层对dom树的修改\n" +
                    "var actionQueen = new Array();\n" +
                    "function excuteActionToNative() {\n" +
                    "\tvar actionQueenString = JSON.stringify(actionQueen);\n" +
                    "\tactionQueen = new Array();\n" +
                    "\n" +
                    "\treturn actionQueenString;\n" +
                    "}\n" +
                    "\n" +
                    "//管理JS回调\n" +
                    "var callbackIndex = 0;\n" +
                    "var callbackMap = new Map();\n" +
                    "function triggerCallback(id, keepAlive, params) {\n" +
                    "\tvar callback = callbackMap.get(id);\n" +
                    "\tif (callback != undefined) {\n" +
                    "\t\tcallback(JSON.parse(params));\n" +
                    "\t}\n" +
                    "\tif (!keepAlive) {\n" +
                    "\t\tcallbackMap.delete(id);\n" +
                    "\t}\n" +
                    "}\n" +
                    "\n" +
                    "function addCallback(callback) {\n" +
                    "\tvar index = callbackIndex;\n" +
                    "\tcallbackMap.set(index, callback);\n" +
                    "\tcallbackIndex = callbackIndex+1;\n" +
                    "\treturn index;\n" +
                    "}\n" +
                    "\n" +
                    "function getElementById(node, id) {\n" +
                    "\tvar result = undefined;\n" +
                    "\tif (node[\"id\"] == id) {\n" +
                    "\t\tresult = node;\n" +
                    "\t}\n" +
                    "\n" +
                    "\tfor (var i = 0; i < node[\"childrens\"].length; i++) {\n" +
                    "\t\tvar ret = getElementById(node[\"childrens\"][i], id);\n" +
                    "\t\tif (ret != undefined) {\n" +
                    "\t\t\tresult = ret;\n" +
                    "\t\t\tbreak;\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "\n" +
                    "\treturn result;\n" +
                    "}\n" +
                    "\n" +
                    "function attrWatch(node, key) {\n" +
                    "\tvar storeKey = key;\n" +
                    "\tif (storeKey === 'className') {\n" +
                    "\t\tstoreKey = 'class';\n" +
                    "\t}\n" +
                    "\telse if (storeKey === 'innerText') {\n" +
                    "\t\tstoreKey = 'text';\n" +
                    "\t}\n" +
                    "\tnode[\"_\"+storeKey] = node[storeKey];\n" +
                    "\tObject.defineProperty(node, key, {\n" +
                    "\t\tset: function(newValue) {\n" +
                    "\t\t\tnode[\"_\"+storeKey] = newValue;\n" +
                    "\t\t\tvar action = {\n" +
                    "\t\t\t\t'op': 'up_attr',\n" +
                    "\t\t\t\t'ref': node.ref,\n" +
                    "\t\t\t\t'key': storeKey,\n" +
                    "\t\t\t\t'value': newValue\n" +
                    "\t\t\t};\n" +
                    "\t\t\tactionQueen.push(action);\n" +
                    "\t\t},\n" +
                    "\t\tget: function() {\n" +
                    "\t\t\tif (storeKey === 'style') {\n" +
                    "\t\t\t\treturn node;\n" +
                    "\t\t\t}\n" +
                    "\t\t\treturn node[\"_\"+storeKey];\n" +
                    "\t\t}\n" +
                    "\t});\n" +
                    "}\n" +
                    "\n" +
                    "function styleWatch(node, key) {\n" +
                    "\tObject.defineProperty(node, key, {\n" +
                    "\t\tset: function(newValue) {\n" +
                    "\t\t\tvar cssKey = \"\";\n" +
                    "\t\t\tfor(i = 0; i < key.length; i++){\n" +
                    "\t\t\t\tvar c = key.charAt(i);\n" +
                    "\t\t\t\tif (c >= 'A' && c <= 'Z') {\n" +
                    "\t\t\t\t\tcssKey = cssKey + '-' + c.toLowerCase();\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t\telse {\n" +
                    "\t\t\t\t\tcssKey = cssKey + c;\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t}\n" +
                    "\t\t\tvar action = {\n" +
                    "\t\t\t\t'op': 'up_css',\n" +
                    "\t\t\t\t'ref': node.ref,\n" +
                    "\t\t\t\t'key': cssKey,\n" +
                    "\t\t\t\t'value': newValue+\"\"\n" +
                    "\t\t\t};\n" +
                    "\t\t\tactionQueen.push(action);\n" +
                    "\t\t},\n" +
                    "\t\tget: function() {\n" +
                    "\t\t\treturn node;\n" +
                    "\t\t}\n" +
                    "\t});\n" +
                    "}\n" +
                    "\n" +
                    "function addComputedState(state){\n" +
                    "    var action = {\n" +
                    "        'op':'add_state',\n" +
                    "        'value':state\n" +
                    "    };\n" +
                    "    actionQueen.push(action);\n" +
                    "}\n" +
                    "\n" +
                    "function nodeBinding(node) {\n" +
                    "\n" +
                    "    if (node.binding === undefined) {//每个节点只需要绑定一次\n" +
                    "    \tnode.binding = true;\n" +
                    "\n" +
                    "    \tattrWatch(node, \"className\");\n" +
                    "    \tattrWatch(node, \"innerText\");\n" +
                    "    \tattrWatch(node, \"style\");\n" +
                    "    \tattrWatch(node, \"showScrollbar\");\n" +
                    "\n" +
                    "    \tstyleWatch(node, \"display\");\n" +
                    "    \tstyleWatch(node, \"width\");\n" +
                    "\n" +
                    "    \tstyleWatch(node, \"top\");\n" +
                    "    \tstyleWatch(node, \"left\");\n" +
                    "    \tstyleWatch(node, \"bottom\");\n" +
                    "    \tstyleWatch(node, \"right\");\n" +
                    "\n" +
                    "    \tstyleWatch(node, \"height\");\n" +
                    "    \tstyleWatch(node, \"minHeight\");\n" +
                    "    \tstyleWatch(node, \"maxHeight\");\n" +
                    "    \tstyleWatch(node, \"minWidth\");\n" +
                    "    \tstyleWatch(node, \"maxWidth\");\n" +
                    "    \tstyleWatch(node, \"position\");\n" +
                    "    \tstyleWatch(node, \"margin\");\n" +
                    "    \tstyleWatch(node, \"marginLeft\");\n" +
                    "    \tstyleWatch(node, \"marginRight\");\n" +
                    "    \tstyleWatch(node, \"marginTop\");\n" +
                    "    \tstyleWatch(node, \"marginBottom\");\n" +
                    "    \tstyleWatch(node, \"alignItems\");\n" +
                    "    \tstyleWatch(node, \"alignSelf\");\n" +
                    "    \tstyleWatch(node, \"justifyContent\");\n" +
                    "    \tstyleWatch(node, \"flexDirection\");\n" +
                    "    \tstyleWatch(node, \"flexWrap\");\n" +
                    "    \tstyleWatch(node, \"flex\");\n" +
                    "    \tstyleWatch(node, \"padding\");\n" +
                    "    \tstyleWatch(node, \"paddingLeft\");\n" +
                    "    \tstyleWatch(node, \"paddingRight\");\n" +
                    "    \tstyleWatch(node, \"paddingTop\");\n" +
                    "    \tstyleWatch(node, \"paddingBottom\");\n" +
                    "    \tstyleWatch(node, \"backgroundColor\");\n" +
                    "    \tstyleWatch(node, \"borderRadius\");\n" +
                    "    \tstyleWatch(node, \"border\");\n" +
                    "    \tstyleWatch(node, \"opacity\");\n" +
                    "    \tstyleWatch(node, \"fontSize\");\n" +
                    "    \tstyleWatch(node, \"textDecoration\");\n" +
                    "    \tstyleWatch(node, \"color\");\n" +
                    "    \tstyleWatch(node, \"textOverflow\");\n" +
                    "    \tstyleWatch(node, \"lines\");\n" +
                    "    \tstyleWatch(node, \"textAlign\");\n" +
                    "    \tstyleWatch(node, \"fontFamily\");\n" +
                    "    \tstyleWatch(node, \"fontWeight\");\n" +
                    "    \tstyleWatch(node, \"lineHeight\");\n" +
                    "    \tstyleWatch(node, \"lineSpacingRatio\");\n" +
                    "    \tstyleWatch(node, \"transitionDuration\");\n" +
                    "    \tstyleWatch(node, \"transitionDelay\");\n" +
                    "\n" +
                    "    \tnode.invoke = function(api, params, callback) {\n" +
                    "    \t\tvar id = addCallback(callback);\n" +
                    "    \t\tparams.callback_native = id + '';\n" +
                    "    \t\tvar action = {\n" +
                    "    \t\t\t'op': 'call_func',\n" +
                    "    \t\t\t'ref': node.ref,\n" +
                    "    \t\t\t'api': api,\n" +
                    "    \t\t\t'params': params\n" +
                    "    \t\t};\n" +
                    "    \t\tactionQueen.push(action);\n" +
                    "    \t};\n" +
                    "    }\n" +
                    "    \n" +
                    "    return node;\n" +
                    "}\n" +
                    "\n" +
                    "function querySelectorsByClass(node, cl, array) {\n" +
                    "\tif (node != undefined) {\n" +
                    "\t\tif (node.className != undefined) {\n" +
                    "\t\t\tvar cls = node.className.split(\" \");\n" +
                    "\t\t\tfor (var i = 0; i < cls.length; i++) {\n" +
                    "\t\t\t\tif (cls[i] == cl) {\n" +
                    "\t\t\t\t\tnodeBinding(node);\n" +
                    "\t\t\t\t\tarray.push(node);\n" +
                    "\t\t\t\t}\n" +
                    "\t\t\t}\n" +
                    "\t\t}\n" +
                    "\n" +
                    "\t\tfor (var i = 0; i < node[\"childrens\"].length; i++) {\n" +
                    "\t\t\tquerySelectorsByClass(node[\"childrens\"][i], cl, array);\n" +
                    "\t\t}\n" +
                    "\t}\n" +
                    "}\n" +
                    "\n" +
                    "document.addEventListener = function (type, listener) {\n" +
                    "    if (!listeners[type]) {\n" +
                    "        listeners[type] = [];\n" +
                    "    }\n" +
                    "    if (!listeners[type].includes(listener)) {\n" +
                    "        listeners[type].push(listener);\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "document.removeEventListener = function (type, listener) {\n" +
                    "    if (listeners[type]) {\n" +
                    "        listeners[type] = listeners[type].filter((cb) => cb !== listener);\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "document.dispatchEvent = function (event) {\n" +
                    "    var type = event.type;\n" +
                    "    if (listeners[type]) {\n" +
                    "        listeners[type].forEach((listener) => listener.call(this, event));\n" +
                    "    }\n" +
                    "}\n" +
                    "\n" +
                    "document.getElementById = function(id) {\n" +
                    "\tvar obj = getElementById(dom, id);\n" +
                    "\tif (obj == undefined) {\n" +
                    "\t\treturn null;\n" +
                    "\t}\n" +
                    "\treturn nodeBinding(obj);\n" +
                    "}\n" +
                    "\n" +
                    "document.querySelectorAll = function(selectors) {\n" +
                    "\tvar els = new Array();\n" +
                    "\tif (selectors[0] == '.') {\n" +
                    "\t\tquerySelectorsByClass(dom, selectors.substring(1), els);\n" +
                    "\t}\n" +
                    "\treturn els;\n" +
                    "}\n" +
                    "\n" +
                    "document.submit = function(params) {\n" +
                    "\tvar action = {\n" +
                    "\t\t'op': 'submit',\n" +
                    "\t\t'params': params\n" +
                    "\t};\n" +
                    "\tactionQueen.push(action);\n" +
                    "}\n" +
                    "\n" +
                    "document.getOriginalData = function(){\n" +
                    "    return\n" +
                    "}\n" +
                    "\n" +
                    "function setTimeout(callback, millisec) {\n" +
                    "\tvar id = addCallback(callback);\n" +
                    "\tvar action = {\n" +
                    "\t\t'op': 'create_timer',\n" +
                    "\t\t'millisec': millisec,\n" +
                    "\t\t'repeat': false,\n" +
                    "\t\t'callback': id + ''\n" +
                    "\t};\n" +
                    "\tactionQueen.push(action);\n" +
                    "}\n" +
                    "\n" +
                    "function setinterval(callback, millisec) {\n" +
                    "\tvar id = addCallback(callback);\n" +
                    "\tvar action = {\n" +
                    "\t\t'op': 'create_timer',\n" +
                    "\t\t'millisec': millisec,\n" +
                    "\t\t'repeat': true,\n" +
                    "\t\t'callback': id + ''\n" +
                    "\t};\n" +
                    "\tactionQueen.push(action);\n" +
                    "}\n" +
                    "\n" +
                    "ucapi.invoke = function(api, params, callback) {\n" +
                    "\tvar id = addCallback(callback);\n" +
                    "\tvar action = {\n" +
                    "\t\t'op': 'ucapi',\n" +
                    "\t\t'api': api,\n" +
                    "\t\t'params': params,\n" +
                    "\t\t'callback': id + ''\n" +
                    "\t};\n" +
                    "\tactionQueen.push(action);\n" +
                    "};\n" +
                    "\n" +
                    "console.log = function(log) {\n" +
                    "\tvar action = {\n" +
                    "\t\t'op': 'log',\n" +
                    "\t\t'log': log\n" +
                    "\t};\n" +
                    "\tactionQueen.push(action);\n" +
                    "}\n";
            // The prelude is labelled "initFile" for the engine; its result is only freed.
            jsValue = jsContext.executeJS(initJs, "initFile");
            if (jsValue != null) {
                jsValue.delete();
            }
        } catch (Exception ex) {
            Log.e("UBoxEngineDelegateImpl", "evaluateInitJavascript error: ", ex);
            Logger2.log("UBoxEngineDelegateImpl", "evaluateInitJavascript error: " + ex.getMessage());
        }

        return hasPendingException();
    }

    private void bindNativeApi() {
        if (jsContext == null) {
            return;
        }

        // The first binding constructs the API object; later contexts rebind the same object and
        // reset it. This pairs with the set(null, null) in disposeJsContext.
        if (uboxApi == null) {
            uboxApi = new UBoxApi(jsContext, this);
        } else {
            uboxApi.set(jsContext, this);
            uboxApi.reset();
        }

        // Registered under "native", the same name disposeJsContext unregisters.
        JsApiRegistry.register(jsContext, "native", uboxApi);
    }

    /**
     * Reads the context's pending JS exception. If there is one, it is logged, reported through
     * UboxMonitorReporter and its wrapper deleted before returning true. Without a context the
     * result is false.
     */
    private boolean hasPendingException() {
        if (jsContext == null) {
            return false;
        }

        JSException exceptionValue = jsContext.getException();
        if (exceptionValue != null) {
            String exceptions = exceptionValue.toString(jsContext);
            Log.e("UBoxEngineDelegateImpl", "had except value  " + exceptions);
            Logger2.log("UBoxEngineDelegateImpl", "had except value  " + exceptions);
            UboxMonitorReporter.INSTANCE.reportJsException("had except value  " + exceptions);
            exceptionValue.delete();
            return true;
        }

        return false;
    }

    /**
     * Walks root "children" to nodes tagged "head", then their "script" children, then "text"
     * children, and keeps each text found. Every match overwrites the last, so the final one wins;
     * if none is found, templateScript keeps its earlier value. Bad JSON, or a null array entry
     * that reaches optString, lands in the catch, which logs and reports a template parse error.
     */
    private void parseTemplateScript() {
        try {
            String content = document.getTemplate();
            JSONObject root = new JSONObject(content);
            JSONArray rootChildren = root.optJSONArray("children");
            if (rootChildren == null) {
                return;
            }

            for (int i = 0; i < rootChildren.length(); i++) {
                JSONObject section = rootChildren.optJSONObject(i);
                if (!StringUtils2.equals(section.optString("tag"), "head")) {
                    continue;
                }

                JSONArray headChildren = section.optJSONArray("children");
                if (headChildren == null) {
                    continue;
                }

                for (int j = 0; j < headChildren.length(); j++) {
                    JSONObject headSection = headChildren.optJSONObject(j);
                    if (!StringUtils2.equals(headSection.optString("tag"), "script")) {
                        continue;
                    }

                    JSONArray scriptChildren = headSection.optJSONArray("children");
                    if (scriptChildren == null) {
                        continue;
                    }

                    for (int chilidIndex = 0; chilidIndex < scriptChildren.length(); chilidIndex++) {
                        JSONObject scriptSection = scriptChildren.optJSONObject(chilidIndex);
                        if (!StringUtils2.equals(scriptSection.optString("tag"), "text")) {
                            continue;
                        }

                        // For
                        // {"children":[{"tag":"head","children":[{"tag":"script","children":[{"tag":"text","text":"init()"}]}]}]}
                        // this stores "init()".
                        templateScript = scriptSection.optString("text");
                    }
                }
            }
        } catch (Exception ex) {
            Log.e("UBoxEngineDelegateImpl", "parseTemplateJs error: ", ex);
            String message = ex.getMessage();
            Logger2.log("UBoxEngineDelegateImpl", "parseTemplateJs error: " + message);
            UboxMonitorReporter.INSTANCE.reportTemplateParseError(message);
        }
    }

    /**
     * Lazily creates this instance's context in the shared engine. Java objects are injected only
     * when the context offers JavaSupport. Resetting both flags at the end makes the next
     * evaluation rebuild the prelude, the native binding and the template parse, and lets the
     * template run once more in the new context.
     */
    private void ensureContext() {
        if (jsContext != null) {
            return;
        }

        contextCounter++;
        // If createContext yields null, the field stays null and the next call tries again with
        // the next counter value.
        jsContext = sharedEngine.createContext("UBoxScriptJsContext_Quark_" + contextCounter);
        if (jsContext != null && jsContext.getJavaSupport() != null) {
            JavaSupport javaSupport = jsContext.getJavaSupport();
            if (cdProxyObj == null) {
                cdProxyObj = new UBoxCdProxyObj();
            }
            if (cmsObj == null) {
                cmsObj = new UBoxCmsObj();
            }
            if (nativeApiObj == null) {
                nativeApiObj = new UBoxNativeApi();
            }
            if (utStatObj == null) {
                utStatObj = new UBoxUtStatObj();
            }
            if (sgiObj == null) {
                sgiObj = new UBoxSgiObj();
            }
            if (loggerObj == null) {
                loggerObj = new UBoxLoggerObj();
            }

            // Scripts reach these objects by the fixed global names cdproxy, cms, utstat,
            // nativeApi, sgi and logger.
            javaSupport.addObject("cdproxy", cdProxyObj);
            javaSupport.addObject("cms", cmsObj);
            javaSupport.addObject("utstat", utStatObj);
            javaSupport.addObject("nativeApi", nativeApiObj);
            javaSupport.addObject("sgi", sgiObj);
            javaSupport.addObject("logger", loggerObj);
        }

        bindingsReady = false;
        templateExecuted = false;
    }
}
