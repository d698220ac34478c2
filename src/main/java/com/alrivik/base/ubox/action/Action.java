/*
 * Runtime annotation that marks a handler method as a UBox action. UBoxActionHandlerManager finds
 * it by reflection and matches actionMethodName against the URL's second path segment.
 */
package com.alrivik.base.ubox.action;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface Action {

    /**
     * action方法名，与 qkubox:// 地址路径中的 action 段匹配
     */
    String actionMethodName() default "handleAction";

}
