// Stand-in for the maker's cross-process call library (not taken from any registry): one call to send.
package com.taobao.aipc.core.entity;

import com.taobao.aipc.core.wrapper.MethodWrapper;
import com.taobao.aipc.core.wrapper.ObjectWrapper;
import com.taobao.aipc.core.wrapper.ParameterWrapper;

public class Message {
    private final String processName;
    private final ObjectWrapper objectWrapper;
    private final MethodWrapper methodWrapper;
    private final ParameterWrapper[] parameterWrappers;

    private Message(String processName, ObjectWrapper objectWrapper, MethodWrapper methodWrapper,
                    ParameterWrapper[] parameterWrappers) {
        this.processName = processName;
        this.objectWrapper = objectWrapper;
        this.methodWrapper = methodWrapper;
        this.parameterWrappers = parameterWrappers;
    }

    public static Message obtain(String processName, ObjectWrapper objectWrapper, MethodWrapper methodWrapper,
                                 ParameterWrapper[] parameterWrappers) {
        return new Message(processName, objectWrapper, methodWrapper, parameterWrappers);
    }

    public String getProcessName() {
        return processName;
    }

    public ObjectWrapper getObjectWrapper() {
        return objectWrapper;
    }

    public MethodWrapper getMethodWrapper() {
        return methodWrapper;
    }

    public ParameterWrapper[] getParameterWrappers() {
        return parameterWrappers;
    }
}
