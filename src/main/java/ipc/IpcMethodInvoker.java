/*
 * Two-step invocation contract: invoke receives the method and parameter wrappers, and
 * invokeTarget later runs the call and returns its result.
 */
package ipc;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;
import com.taobao.aipc.exception.IPCException;

public interface IpcMethodInvoker {

    /**
     * 调用类中的方法
     */
    void invoke(MethodWrapper methodWrapper, ParameterWrapper[] parameterWrappers) throws IPCException;

    /**
     * 获取调用方法的返回值对象
     */
    Object invokeTarget() throws IPCException;
}
