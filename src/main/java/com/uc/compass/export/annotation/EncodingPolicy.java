package com.uc.compass.export.annotation;

/**
 * 参数所支持的编码规则
 */
public @interface EncodingPolicy {
    /**
     * URI 组件编码模式
     */
    int URI_COMPONENT = 1;
    /**
     * Form 表单编码模式
     */
    int HTML_FORM_ENCODING = 2;
    /**
     * 默认编码模式
     */
    int DEFAULT = URI_COMPONENT;
}
