/*
 * Event listener attached to each worker JSContext. It reports uncaught JS exceptions through
 * JSErrorReporter, tagged with the app name, page key and bundle path fixed at construction. Every
 * callback still returns the superclass result, so default handling is unchanged.
 */
package com.uc.application.pelvedor;

import com.alibaba.jsi.standard.Events;
import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSException;
import app.jsbridge4.JSErrorReporter;

/**
 * 上报 JS 运行环境中未捕获的异常
 */
public class JSExceptionEvents extends Events {
    private String appName;

    private String pageKey;

    private String bundleRelPath;

    /**
     * The three values are passed unchanged on every report. PLWInstance.ensureContext supplies
     * them when it creates the context.
     */
    public JSExceptionEvents(String appName, String pageKey, String bundleRelPath) {
        this.appName = appName;
        this.pageKey = pageKey;
        this.bundleRelPath = bundleRelPath;
    }

    @Override
    public boolean onJSSupportException(JSContext jsContext, Throwable e) {
        return super.onJSSupportException(jsContext, e);
    }

    /**
     * Codes 1 and 2 go straight to super without a report. For any other code, a non-null
     * exception on a live context is reported with its message, stack and name. The name is sent
     * in two argument positions.
     */
    @Override
    public boolean onUncaughtJSException(JSContext jsContext, JSException jsException, int i) {
        // we ignore kRaiseFromExecuteJS kRaiseFromFunctionCall
        if (i == 1 || i == 2) {
            return super.onUncaughtJSException(jsContext, jsException, i);
        }
        // Message, stack and name are read through the context, so they are only read while it is
        // not disposed.
        if(jsException != null && !jsContext.isDisposed()) {
            String errorMessage = jsException.getMessage(jsContext);
            String errorStack = jsException.getStack(jsContext);
            String errorName = jsException.getName(jsContext);
            String errorReason = "";
            // Maps the code to a reason label; for example, 4 becomes "kRaiseFromJSTimer". Codes
            // outside 1 to 12 leave the reason "".
            switch (i) {
                case 1:
                    errorReason = "kRaiseFromExecuteJS";
                    break;
                case 2:
                    errorReason = "kRaiseFromFunctionCall";
                    break;
                case 3:
                    errorReason = "kRaiseFromNewInstance";
                    break;
                case 4:
                    errorReason = "kRaiseFromJSTimer";
                    break;
                case 5:
                    errorReason = "kRaiseFromJSPromise";
                    break;
                case 6:
                    errorReason = "kRaiseFromJSObjectGet";
                    break;
                case 7:
                    errorReason = "kRaiseFromJSObjectSet";
                    break;
                case 8:
                    errorReason = "kRaiseFromWasmModuleMake";
                    break;
                case 9:
                    errorReason = "kRaiseFromWasmFunctionCall";
                    break;
                case 10:
                    errorReason = "kRaiseFromWasmInstanceMake";
                    break;
                case 11:
                    errorReason = "kRaiseFromOtherApiCall";
                    break;
                case 12:
                    errorReason = "kRaiseFromJSIInternal";
                    break;
                default:
            }

            JSErrorReporter.reportJsError(this.appName, errorMessage, errorStack, this.pageKey, errorName, errorReason, this.bundleRelPath, errorName, "");
        }
        return super.onUncaughtJSException(jsContext, jsException, i);
    }
}
