/*
 * An IpcInvocationBase variant whose createMethodWrapper returns null for every input, so it
 * supplies no method description.
 */
package app.ipc4;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;

import app.ipc3.IpcInvocationBase;

import java.lang.reflect.Method;

public class NullMethodWrapper extends IpcInvocationBase {
    NullMethodWrapper(ObjectWrapper objectWrapper) {
        super(objectWrapper);
    }

    @Override
    public MethodWrapper createMethodWrapper(Method method, String methodName, ParameterWrapper[] parameterWrappers) {
        return null;
    }
}
