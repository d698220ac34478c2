/*
 * Holds a single shared Ktor attribute key named BodyTypeAttributeKey and typed with TypeInfo. It
 * is created once when the class loads and is returned by a static getter.
 */
package app.http.body;

import io.ktor.util.AttributeKey;

import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;
import kotlin.reflect.KType;

import org.jetbrains.annotations.NotNull;

import io.ktor.util.reflect.TypeInfo;

public final class BodyTypeAttributes {

  @NotNull
  private static final AttributeKey<TypeInfo> bodyTypeKey;

  static {
    KClass typeClass = Reflection.getOrCreateKotlinClass(TypeInfo.class);
    KType type = null;
    try {
      // Catching Throwable stops a reflection failure here from breaking class initialization.
      type = Reflection.typeOf(TypeInfo.class);
    } catch (Throwable e) {
      // the KType may be unavailable at runtime; it stays null then
    }
    bodyTypeKey = new AttributeKey<>("BodyTypeAttributeKey", new TypeInfo(typeClass, type));
  }

  @NotNull
  public static final AttributeKey<TypeInfo> getBodyTypeKey() {
    return bodyTypeKey;
  }
}
