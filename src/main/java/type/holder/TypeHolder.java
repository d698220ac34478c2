package type.holder;

import kotlin.reflect.jvm.internal.impl.types.a2_2;
import kotlin.reflect.jvm.internal.impl.types.t1_2;

import marker.TypeMarker;

import org.jetbrains.annotations.NotNull;

/**
 * Exposes type information through getTypeInfo.
 */
public interface TypeHolder extends t1_2, TypeMarker {

    @NotNull
    a2_2 getTypeInfo();

}
