/*
 * Lets IpcInvocationBase obtain a MethodWrapper from a Method, an optional method name and the
 * argument wrappers already built, with failures reported as IPCException.
 */
package app.ipc3;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

import java.lang.reflect.Method;

/**
 * 方法包装工厂，用于创建方法包装。
 */
public interface MethodWrapperFactory {

  MethodWrapper createMethodWrapper(Method method, String methodName,
      ParameterWrapper[] parameterWrappers)
      throws IPCException;
}
