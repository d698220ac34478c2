package app.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.descriptors.d_2;
import kotlin.reflect.jvm.internal.impl.name.b_2;
import kotlin.reflect.jvm.internal.impl.name.c_2;
import kotlin.reflect.jvm.internal.impl.name.f_2;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Looks up d_2 entries by package name (c_2), by package plus f_2, or by b_2.
 */
public interface ClassDescriptorProvider {
    @NotNull
    Collection<d_2> getClassesInPackage(
            @NotNull c_2 packageFqName);

    boolean hasClassNamed(@NotNull c_2 packageFqName, @NotNull f_2 classNamePart);

    @Nullable
    d_2 findClass(@NotNull b_2 classId);

}
