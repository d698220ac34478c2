/*
 * Turns an incoming IPC method call into a Reply on the serving side. buildReply first calls the
 * subclass's invoke with the raw wrappers, then decodes each parameter into the arguments array.
 * It then calls invokeTarget, which can read those values through getArguments, and wraps the
 * return value and any data-flow arguments into the Reply. The arguments field is replaced on
 * every buildReply call, and the timestamp comes from the ObjectWrapper given at construction.
 */
package ipc;

import android.content.Context;

import com.taobao.aipc.core.entity.Reply;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.utils.ObjectCenter;
import com.taobao.aipc.utils.SerializeUtils;
import com.taobao.aipc.utils.TypeCenter;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * 抽象 IPC 调用类
 */
public abstract class IpcStub implements IpcMethodInvoker {

    protected static final ObjectCenter codec = ObjectCenter.getInstance();

    protected static final TypeCenter classResolver = TypeCenter.getInstance();

    protected static final com.taobao.aipc.utils.RemoteCallbackRegistry callbackRegistry = com.taobao.aipc.utils.RemoteCallbackRegistry.getInstance();

    private String timeStamp;

    // 方法参数
    private Object[] arguments;

    public IpcStub(ObjectWrapper objectWrapper) {
        this.timeStamp = objectWrapper.getTimeStamp();
    }

    /**
     * 调用服务方方法
     * @param className       类名
     * @param methodWrapper   方法的包装器
     * @param parameterWrappers   参数的包装器数组
     * @return 调用结果的应答
     */
    public final Reply buildReply(String className, MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException {
        // 将 IPC 调用封装成一个 Reply 对象，并返回给调用方。
        List<Integer> dataFlowIndices = new ArrayList<Integer>();
        // invoke runs before the arguments are decoded, so at that point getArguments still
        // returns the previous call's values or null.
        invoke(methodWrapper, parameterWrappers);

        // With null wrappers the target sees a null arguments array, not an empty one.
        if (parameterWrappers == null) {
            this.arguments = null;
        } else {
            int length = parameterWrappers.length;
            arguments = new Object[length];
            for (int i = 0; i < length; i++) {
                ParameterWrapper parameterWrapper = parameterWrappers[i];
                if (parameterWrapper == null) {
                    arguments[i] = null;
                    continue;
                }
                Class<?> resolvedClass = classResolver.getClassType(parameterWrapper);
                // Interface parameters become proxies whose calls go through RemoteCallbackHandler
                // for this className and parameter index; the return type of every interface
                // method is registered with classResolver first.
                if (resolvedClass != null && resolvedClass.isInterface()) {
                    Method[] destMethods = resolvedClass.getMethods();
                    for (final Method destMethod : destMethods) {
                        classResolver.register(destMethod.getReturnType());
                    }
                    arguments[i] = Proxy.newProxyInstance(resolvedClass.getClassLoader(), new Class<?>[]{resolvedClass}, new com.taobao.aipc.core.channel.RemoteCallbackHandler(className, i)); // 这边是回调逻辑。
                    // The proxy is also registered in callbackRegistry under the same className
                    // and index.
                    callbackRegistry.register(arguments[i], className, i);
                    continue;
                } else if (resolvedClass != null && Context.class.isAssignableFrom(resolvedClass)) {
                    // Context parameters are not decoded from their data; the context returned by
                    // ContextProvider.getContext() is passed instead.
                    arguments[i] = ipccontext.ContextProvider.getContext();
                    continue;
                }
                byte[] data = parameterWrapper.getData();
                if (data == null) {
                    arguments[i] = null;
                } else {
                    // A nonzero flow flag records the index, so the argument is sent back in the
                    // Reply after the call.
                    if (parameterWrapper.getFlowFlag() != 0) {
                        dataFlowIndices.add(i);
                    }
                    arguments[i] = SerializeUtils.decode(data, resolvedClass);
                }
            }
        }

        // call target object method
        Object returnValue = invokeTarget();

        Reply reply;
        if (returnValue == null) {
            // A null return value and a void method both produce this -1 "void" reply.
            reply = Reply.obtain(-1, "void");
        } else {
            reply = Reply.obtain(new ParameterWrapper(returnValue));
        }

        // The data-flow wrappers are built after invokeTarget, so they carry each argument's state
        // after the call. For example, flagged indices 1 and 3 give a two-element array built from
        // arguments[1] and arguments[3].
        if (!dataFlowIndices.isEmpty()) {
            ParameterWrapper[] parameterDataFlowWidgets = new ParameterWrapper[dataFlowIndices.size()];
            // The loop variable is a position in both the array and the list of argument indices.
            for (int i = 0; i < dataFlowIndices.size(); i++) {
                parameterDataFlowWidgets[i] = new ParameterWrapper(arguments[dataFlowIndices.get(i)]);
            }
            reply.setDataFlowParameters(parameterDataFlowWidgets);
        }

        return reply;
    }

    /**
     * 获取指定的时间戳
     */
    protected String getTimeStamp() {
        return timeStamp;
    }

    /**
     * 方法参数
     */
    protected Object[] getArguments() {
        return arguments;
    }
}
