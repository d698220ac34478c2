package app.descriptor;

import java.util.Collection;


import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

/**
 * Looks up ClassDescriptor entries by package name (FqName), by package plus Name, or by ClassId.
 */
public interface ClassDescriptorProvider {
    @NotNull
    Collection<ClassDescriptor> getClassesInPackage(
            @NotNull FqName packageFqName);

    boolean hasClassNamed(@NotNull FqName packageFqName, @NotNull Name classNamePart);

    @Nullable
    ClassDescriptor findClass(@NotNull ClassId classId);

}
