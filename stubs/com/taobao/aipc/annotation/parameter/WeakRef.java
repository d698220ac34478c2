// Stand-in for the maker's cross-process call library (not taken from any registry): marks a callback parameter held
// weakly.
package com.taobao.aipc.annotation.parameter;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.PARAMETER)
@Retention(RetentionPolicy.RUNTIME)
public @interface WeakRef {
}
