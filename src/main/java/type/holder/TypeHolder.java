/*
 * Type constructor that is also a captured-type constructor marker and exposes a TypeProjection
 * through getTypeInfo, annotated never null.
 */
package type.holder;

import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;

import kotlin.reflect.jvm.internal.impl.types.model.CapturedTypeConstructorMarker;

import org.jetbrains.annotations.NotNull;

public interface TypeHolder extends TypeConstructor, CapturedTypeConstructorMarker {

    @NotNull
    TypeProjection getTypeInfo();

}
