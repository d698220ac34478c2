/*
 * Sends a method call, named as a string, to another process over the aipc Channel. sendMessage
 * records the current process name and wraps the arguments with the inherited
 * createParameterWrappers. It then builds a MethodWrapper from the name and the argument classes
 * and sends one Message carrying the target object wrapper. The Reply is returned, and any
 * IPCException propagates to the caller.
 */
package app.ipc4;

import com.taobao.aipc.core.entity.Message;
import com.taobao.aipc.core.entity.Reply;
import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;
import com.taobao.aipc.utils.ProcessUtils;

import app.ipc3.IpcInvocationBase;

import java.lang.reflect.Method;

public class IpcInvoker extends IpcInvocationBase {
    IpcInvoker(ObjectWrapper objectWrapper) {
        super(objectWrapper);
    }

    @Override
    public MethodWrapper createMethodWrapper(Method method, String methodName, ParameterWrapper[] parameterWrappers) {
        // Requires a non-null array; a null entry gives a null class at that position.
        int parameterCount = parameterWrappers.length;
        Class[] parameterClasses = new Class[parameterCount];
        for (int i = 0; i < parameterCount; i++) {
            ParameterWrapper parameterWrapper = parameterWrappers[i];
            Class parameterClass = parameterWrapper == null ? null : parameterWrapper.getClassType();
            parameterClasses[i] = parameterClass;
        }
        return MethodWrapper.obtain(methodName, parameterClasses);
    }

    public Reply sendMessage(String methodName, Object[] args) throws IPCException {
        // Stored in the inherited field, so it is refreshed on each send.
        processName = ProcessUtils.getCurrentProcessName();
        // Null args become an empty array, so a call with no arguments still has an array to wrap.
        Object[] objects = args == null ? new Object[0] : args;

        ParameterWrapper[] parameterWrappers = createParameterWrappers(null, objects);
        MethodWrapper methodWrapper = createMethodWrapper(null, methodName, parameterWrappers);

        return com.taobao.aipc.core.channel.Channel.getInstance().send(Message.obtain(processName, objectWrapper, methodWrapper, parameterWrappers));
    }
}
