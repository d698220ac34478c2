/*
 * Declares a class model's constructors, optional companion object and class id, plus companion
 * and inner flags.
 */
package app.kotlin.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClassDescriptorModel extends DeclarationMarker {
    @NotNull
    public Collection<NamedDescriptor> getConstructorsModel();

    /**
     * Both this and getClassId are nullable, so callers must check before use.
     */
    @Nullable
    public ClassLikeDescriptor getCompanionObject();

    @Nullable
    public ClassId getClassId();

    public boolean isCompanion();

    public boolean isInner();
}
