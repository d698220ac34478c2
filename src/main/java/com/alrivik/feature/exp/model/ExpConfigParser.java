package com.alrivik.feature.exp.model;

/**
 * 配置解析接口
 */
public interface ExpConfigParser<T> {
    /**
     * 拆解配置的动作函数
     * @return T
     */
    T disassembleConfig();
}
