/*
 * Turns a local method call into an IPC Message sent over the Channel singleton. sendRequest
 * records the current process name, wraps each argument in a ParameterWrapper, and asks the
 * subclass, through MethodWrapperFactory, for the MethodWrapper. The first time a method is seen,
 * it registers the method's types with the TypeCenter; it then sends the Message and returns the
 * Reply. Interface-typed arguments are treated as callbacks: only their type goes into the
 * wrapper, and the object itself is stored in the CallbackManager with the process name and
 * argument index. processName is an instance field that sendRequest writes and
 * createParameterWrappers reads, so the two must run in that order.
 */
package app.ipc3;

import android.content.Context;

import com.taobao.aipc.annotation.parameter.Background;
import com.taobao.aipc.annotation.parameter.InOut;
import com.taobao.aipc.annotation.parameter.Out;
import com.taobao.aipc.annotation.parameter.WeakRef;
import com.taobao.aipc.core.entity.Message;
import com.taobao.aipc.core.entity.Reply;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.intf.IIPcDataFlow;
import com.taobao.aipc.utils.TypeUtils;
import com.taobao.aipc.utils.ProcessUtils;
import com.taobao.aipc.utils.TypeCenter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.concurrent.CopyOnWriteArraySet;

public abstract class IpcInvocationBase implements MethodWrapperFactory {

    /**
     * Shared TypeCenter instance with which sendRequest registers the parameter types,
     * callback-method parameter types and return type of each method.
     */
    protected static final TypeCenter logger = TypeCenter.getInstance();

    /**
     * Process-wide CallbackManager that stores non-null callback arguments together with the
     * process name and parameter index.
     */
    private static final com.taobao.aipc.utils.CallbackManager callbackRegistry = com.taobao.aipc.utils.CallbackManager.getInstance();

    /**
     * Generic signatures of methods whose types have already been registered; the set is shared by
     * all instances and is copy-on-write, so concurrent sendRequest calls can read it without
     * locking.
     */
    private static final CopyOnWriteArraySet<String> registeredMethods = new CopyOnWriteArraySet<>();

    /**
     * Set at the start of each sendRequest and used when storing callbacks, so
     * createParameterWrappers relies on it having been set first.
     */
    protected String processName;

    protected ObjectWrapper objectWrapper;

    public IpcInvocationBase(ObjectWrapper objectWrapper) {
        this.objectWrapper = objectWrapper;
    }

    /**
     * Builds one wrapper per argument. With a Method, the declared parameter types and annotations
     * decide each wrapper's form; without one, the runtime argument objects decide. args must not
     * be null, and with a method its length indexes the parameter arrays, so it must not exceed
     * the parameter count.
     */
    protected ParameterWrapper[] createParameterWrappers(Method method,
                                                        Object[] args) throws IPCException {
        ParameterWrapper[] parameterWrappers;

        int len = args.length;
        if (method != null) {
            parameterWrappers = new ParameterWrapper[len];
            Class<?>[] types = method.getParameterTypes();
            Annotation[][] annotations = method.getParameterAnnotations();

            for (int i = 0; i < len; i++) {
                // Interface-typed parameters are treated as callbacks: the wrapper carries the
                // declared type with a null value instead of the object.
                if (types[i].isInterface()) {
                    Object callback = args[i];
                    if (callback != null) {
                        parameterWrappers[i] = new ParameterWrapper(types[i], null);
                    } else {
                        // 调用方的callback可能为空，这种情况不抛出异常
                        parameterWrappers[i] = new ParameterWrapper(null);
                    }

                    Annotation[] annotationList = annotations[i];
                    // Only non-null callbacks are stored. The two flags passed are the results of
                    // TypeUtils.a for WeakRef and, negated, for Background on this parameter's
                    // annotations.
                    if (annotationList != null && callback != null) {
                        callbackRegistry.addCallback(
                                processName,
                                i,
                                callback,
                                TypeUtils.a(annotations[i], WeakRef.class),
                                !TypeUtils.a(annotations[i], Background.class)
                        );
                    }
                } else {
                    // Context parameters send no value either: the wrapper gets the TypeUtils.e
                    // result for the declared type and null.
                    if (Context.class.isAssignableFrom(types[i])) {
                        parameterWrappers[i] = new ParameterWrapper(TypeUtils.e(types[i]), null);
                    } else {
                        boolean out = TypeUtils.a(annotations[i], Out.class);
                        boolean inOut = TypeUtils.a(annotations[i], InOut.class);

                        // Only IIPcDataFlow types marked Out or InOut get a mode. InOut gives 2
                        // and wins when both annotations are present. Out gives 1 when the type
                        // has a public no-argument constructor. Everything else gets the plain
                        // value wrapper.
                        if ((out || inOut) && IIPcDataFlow.class.isAssignableFrom(
                                types[i])) {
                            if (inOut) {
                                parameterWrappers[i] = new ParameterWrapper(args[i], 2);
                            } else {
                                try {
                                    //有空参构造函数
                                    if (types[i].getConstructor() != null) {
                                        parameterWrappers[i] = new ParameterWrapper(args[i], 1);
                                    } else {
                                        parameterWrappers[i] = new ParameterWrapper(args[i]);
                                    }
                                } catch (NoSuchMethodException e) {
                                    //IIPCDataFlow子类 但不能为Out类型的参数
                                    parameterWrappers[i] = new ParameterWrapper(args[i]);
                                }
                            }
                        } else {
                            //非特定类型的参数
                            parameterWrappers[i] = new ParameterWrapper(args[i]);
                        }
                    }
                }
            }
        } else {
            // 无 method 时用传入的参数对象判断
            parameterWrappers = new ParameterWrapper[len];
            // Only the runtime object is known here: a Context argument becomes a type-only
            // wrapper for Context.class, and anything else, null included, becomes a plain value
            // wrapper; no callbacks are stored on this path.
            for (int i = 0; i < len; i++) {
                Object arg = args[i];
                if (arg instanceof Context) {
                    parameterWrappers[i] = new ParameterWrapper(
                        TypeUtils.e(Context.class), null);
                } else {
                    parameterWrappers[i] = new ParameterWrapper(arg);
                }
            }

        }

        return parameterWrappers;
    }

    /**
     * method may be null, in which case the wrappers come from the argument objects and no type
     * registration is done; a null args array counts as no arguments.
     */
    public final Reply sendRequest(
        Method method,
        Object[] args) throws IPCException {

        // Must be set before createParameterWrappers, which stores callbacks under this name.
        processName = ProcessUtils.getCurrentProcessName();

        if (args == null) {
            args = new Object[0];
        }
        ParameterWrapper[] parameterWrappers = createParameterWrappers(method, args);
        // Passes null for the method name, so the subclass's createMethodWrapper works from method
        // and the wrappers alone.
        MethodWrapper methodWrapper = createMethodWrapper(method, null, parameterWrappers);

        if (method != null) {
            // Registration runs once per distinct generic signature: two calls to the same method
            // register its types on the first call, and the second call goes straight to sending.
            String key = method.toGenericString();
            if (!registeredMethods.contains(key)) {
                Class<?>[] parameterTypes = method.getParameterTypes();
                int typeCount = parameterTypes.length;
                for (int typeIndex = 0; typeIndex < typeCount; ++typeIndex) {
                    Class<?> parameterType = parameterTypes[typeIndex];
                    // For each interface parameter, the interface itself and every parameter type
                    // of each of its public methods are registered; non-interface parameter types
                    // are not registered here. Reusing parameterType in the inner loop does not
                    // disturb the outer loop, which reads parameterTypes afresh each time.
                    if (parameterType.isInterface()) {
                        logger.register(parameterType);

                        Method[] methods = parameterType.getMethods();
                        for (Method m : methods) {
                            Class[] methodParameterTypes = m.getParameterTypes();
                            int methodParameterCount = methodParameterTypes.length;

                            for (int paramIndex = 0; paramIndex < methodParameterCount; ++paramIndex) {
                                parameterType = methodParameterTypes[paramIndex];
                                logger.register(parameterType);
                            }
                        }
                    }
                }
                // The return type is registered for every method, whatever it is, void included.
                logger.register(method.getReturnType());
                // Added only after all registrations, so if a register call throws, the key stays
                // absent and registration is repeated on the next call.
                registeredMethods.add(key);
            }

        }

        // Builds the Message from the process name, target object wrapper, method wrapper and
        // argument wrappers, and returns whatever Reply the Channel gives back.
        return com.taobao.aipc.core.channel.Channel.getInstance().send(Message.obtain(processName, objectWrapper, methodWrapper, parameterWrappers));
    }
}
