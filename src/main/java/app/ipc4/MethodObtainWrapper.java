/*
 * An IpcInvocationBase variant that builds the MethodWrapper from the reflected Method alone,
 * ignoring the name and parameter wrappers passed in.
 */
package app.ipc4;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;

import app.ipc3.IpcInvocationBase;

import java.lang.reflect.Method;

public class MethodObtainWrapper extends IpcInvocationBase {
    MethodObtainWrapper(ObjectWrapper objectWrapper) {
        super(objectWrapper);
    }

    @Override
    public MethodWrapper createMethodWrapper(Method method, String methodName, ParameterWrapper[] parameterWrappers) {
        return MethodWrapper.obtain(method);
    }
}
