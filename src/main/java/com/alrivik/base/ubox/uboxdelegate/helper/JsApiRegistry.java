package com.alrivik.base.ubox.uboxdelegate.helper;

import com.alibaba.jsi.standard.JSContext;
import com.alibaba.jsi.standard.js.Arguments;
import com.alibaba.jsi.standard.js.JSCallback;
import com.alibaba.jsi.standard.js.JSObject;
import com.alibaba.jsi.standard.js.JSValue;
import com.alibaba.jsi.standard.js.Template;
import com.uc.application.pelvedor.JSIInterface;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Registry JS API
 *
 */
public class JsApiRegistry {

    private static final Map<JSContext, JSObject> registeredObjects = new HashMap<>();

    public static void register(final JSContext context, final String namespace, final UBoxApi api) {
        final Method[] methods = api.getClass().getMethods();
        if (methods.length == 0) {
            return;
        }
        final Template template = Template.create();
        final Map<String, JsApiMethod> lookup = new HashMap<>();
        Method method;
        for (int i = 0; i < methods.length; i++) {
            method = methods[i];
            if (method.getAnnotation(JSIInterface.class) == null) {
                continue;
            }
            final JsApiMethod apiMethod = new JsApiMethod(api, method);
            // Overloads share one name, so only the last one seen stays in lookup.
            template.addFunction(apiMethod.getMethodName(), 4);
            lookup.put(apiMethod.getMethodName(), apiMethod);
        }
        if (lookup.isEmpty()) {   // the registry is empty, also we do not create any object here.
            return ;
        }

        final JSObject jsApi = template.newJSObject(context, new JSCallback() {
            @Override
            public JSValue onCallFunction(Arguments jsArguments) {
                String methodName = jsArguments.getFunctionName();
                final JsApiMethod jsApiMethod = lookup.get(methodName);
                // Unknown names return null to the script instead of throwing.
                return jsApiMethod == null ? null :  jsApiMethod.invoke(api, context, jsArguments);
            }
        });
        final JSObject globalObject = context.globalObject();
        if (globalObject != null) {
            globalObject.set(context, namespace, jsApi);
            final JSObject previous = registeredObjects.put(context, globalObject);
            if (previous != null) {
                previous.delete();
            }
        }

        // The object and template are owned by api and freed by its destroy.
        api.addReleaseWaiting(jsApi);
        api.addReleaseWaiting(template);
    }

    /**
     * Releases only the global object handle, so the namespace property is not removed from the
     * script side.
     */
    public static void unregister(final JSContext context, final String namespace) {
        JSObject registeredObject = registeredObjects.remove(context);
        if (registeredObject != null) {
            registeredObject.delete();
        }
    }
}
