/*
 * Wraps one JS function value together with the plugin id of the page instance that owns it. Every
 * call looks the instance up again through PLWInstanceFactory. Once that instance is gone, each
 * method returns null without touching the function. callFunction runs the JS through
 * JSCallbackInvoker, while dispatchEvent and invokeWithArgs hand the work to the instance and
 * always return null.
 */
package app.jsbridge4;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.JSFunction;
import com.alibaba.jsi.standard.js.JSValue;
import com.uc.application.pelvedor.AppWorkerService;
import com.uc.application.pelvedor.PLWInstance;
import com.uc.application.pelvedor.PLWInstanceFactory;
import com.uc.base.module.service.ServiceLocator;

public class JsBridge {
    private JSFunction function;
    private String pluginId;

    public JsBridge(JSFunction function, String pluginId) {
        this.function = function;
        this.pluginId = pluginId;
    }

    private PLWInstance findInstance() {
        // A null function short-circuits before any lookup, so the instance methods below never
        // receive it.
        if (this.function == null) {
            return null;
        }
        PLWInstance instance = PLWInstanceFactory.getInstance().findInstance(this.pluginId);
        if (instance == null) {
            return null;
        }
        return instance;
    }

    public JSValue callFunction(Object arg) {
        PLWInstance instance = findInstance();
        if (instance == null) {
            return null;
        }
        JSContext context = instance.getJSContext();
        // A missing or disposed context skips the call. When config
        // appworker_enable_function_report is "1", its default, a "function call error" report is
        // recorded first. Both cases return null.
        if (context != null && !context.isDisposed()) {
            return JSCallbackInvoker.callJsFunctionSingle(arg, this.function, context, instance.getAppName(), instance.getPageKey(), instance.getBundleRelPath());
        } else if ("1".equals(ServiceLocator.get3(AppWorkerService.class).getConfig("appworker_enable_function_report", "1"))) {
            JSErrorReporter.reportJsError(instance.getAppName(), "function call error", "", instance.getPageKey(), "", "", instance.getBundleRelPath(), "", "");
            return null;
        } else {
            return null;
        }
    }

    /** Same as {@link #callFunction(Object)}. */
    public JSValue invoke(Object arg) {
        return callFunction(arg);
    }

    /** Same as {@link #callFunction(Object)}. */
    public JSValue call(Object arg) {
        return callFunction(arg);
    }

    /**
     * Calls the member function named funcName of the held JS object with arg; null when there is no live
     * instance or context, or the member is not a function.
     */
    public JSValue callFunction(Object arg, String funcName) {
        PLWInstance instance = findInstance();
        if (instance == null) {
            return null;
        }
        JSContext context = instance.getJSContext();
        if (context == null || context.isDisposed()) {
            return null;
        }
        // Here the held value is used as an object, and funcName is read from it as a member.
        JSValue member = this.function.get(context, funcName);
        if (!(member instanceof JSFunction)) {
            return null;
        }
        return JSCallbackInvoker.callJsFunctionSingle(arg, (JSFunction) member, context, instance.getAppName(), instance.getPageKey(), instance.getBundleRelPath());
    }

    public JSValue dispatchEvent(Object arg) {
        PLWInstance instance = findInstance();
        if (instance == null) {
            return null;
        }
        // The instance performs the call; this method returns null regardless.
        instance.invokeCallback(arg, this.function);
        return null;
    }

    public JSValue invokeWithArgs(Object... args) {
        PLWInstance instance = findInstance();
        if (instance == null) {
            return null;
        }
        // All args are forwarded as given, with no conversion here.
        instance.invokeFunction(this.function, args);
        return null;
    }
}
