package com.uc.push.util.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface JsonName {
  /**
   * For {@link java.util.List} types, specify the type argument at runtime.
   */
  Class listParameterType() default Object.class;
  /**
   * Key name used in JSON for the annotated field; the empty default leaves the choice of name to
   * the reader of the annotation.
   */
  String value() default "";
}
