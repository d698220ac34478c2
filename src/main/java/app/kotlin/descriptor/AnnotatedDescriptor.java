/*
 * Declares annotation access for a declaration: lookup of one annotation by fully qualified name,
 * the whole collection, and a presence check.
 */
package app.kotlin.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.FqName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface AnnotatedDescriptor extends DeclarationMarker {
    /**
     * Nullable, so callers must handle a missing match.
     */
    @Nullable
    public ClassDescriptorModel findAnnotation(@NotNull FqName fqName);

    @NotNull
    public Collection<ClassDescriptorModel> getAnnotations();

    public boolean hasAnnotations();
}
