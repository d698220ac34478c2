// Stand-in for the maker's process-interaction library (not taken from any registry): names the default
// implementation class of a proxied interface.
package com.taobao.process.interaction.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DefaultImpl {
    String value();
}
