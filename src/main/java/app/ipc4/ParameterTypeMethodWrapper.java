/*
 * An IpcInvocationBase variant that describes the target only by its parameter classes, ignoring
 * the Method and the name.
 */
package app.ipc4;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;

import app.ipc3.IpcInvocationBase;

import java.lang.reflect.Method;

public class ParameterTypeMethodWrapper extends IpcInvocationBase {
    ParameterTypeMethodWrapper(ObjectWrapper objectWrapper) {
        super(objectWrapper);
    }

    @Override
    public MethodWrapper createMethodWrapper(Method method, String methodName, ParameterWrapper[] parameterWrappers) {
        // A null array counts as no parameters, and a null entry leaves a null class in its slot.
        // For example, wrappers [wrapper of String, null] give [String.class, null].
        int objectsCount = parameterWrappers == null ? 0 : parameterWrappers.length;
        Class[] clsArr = new Class[objectsCount];
        for (int i = 0; i < objectsCount; i++) {
            ParameterWrapper parameterWrapper = parameterWrappers[i];
            Class clazz = parameterWrapper == null ? null : parameterWrapper.getClassType();
            clsArr[i] = clazz;
        }
        return MethodWrapper.obtain(clsArr);
    }
}
