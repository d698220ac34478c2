package serializers.core;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.internal.EnumsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Builds the serializer of an enum class from its constants, as the generated serializers of enum fields need it.
 */
public final class EnumValues {

    private EnumValues() {
    }

    /**
     * Constants written under their own names.
     */
    @NotNull
    public static <T extends Enum<T>> KSerializer<T> create(@NotNull String serialName, @NotNull T[] values) {
        return EnumsKt.createSimpleEnumSerializer(serialName, values);
    }

    /**
     * Constants written under the given names (a null name keeps the constant's own), with their annotations and
     * the enum class's annotations.
     */
    @NotNull
    public static <T extends Enum<T>> KSerializer<T> info(@NotNull String serialName, @NotNull T[] values,
                                                          @NotNull String[] names, @NotNull Annotation[][] entryAnnotations,
                                                          @Nullable Annotation[] classAnnotations) {
        return EnumsKt.createAnnotatedEnumSerializer(serialName, values, names, entryAnnotations, classAnnotations);
    }
}
