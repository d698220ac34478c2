// Stand-in for the maker's anti-cheat session SDK (not served by any registry): marks an interface the SDK exposes to modules.
package com.uc.anticheat.lorverex.export.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Api {
}
