/*
 * Declares the full shape of a class-like declaration: constructors, name parts, outer class,
 * functions, properties, value parameters, supertypes and modifier flags. It inherits annotations
 * and a non-null name through ClassifierContainer, visibility and modifiers through
 * VisibilityOwner, and ordered type parameters through TypeParameterOwner.
 */
package app.kotlin.descriptor;

import java.util.Collection;

import kotlin.reflect.jvm.internal.impl.load.java.structure.LightClassOriginKind;
import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ClassLikeDescriptor extends ClassifierContainer, VisibilityOwner, TypeParameterOwner {
    @NotNull
    public Collection<ConstructorDescriptor> getConstructors();

    /**
     * The fully qualified name, the outer class and the origin kind are all nullable and need a
     * check before use.
     */
    @Nullable
    public FqName getFqName();

    @NotNull
    public Collection<Name> getNestedNames();

    @Nullable
    public ClassLikeDescriptor getOuterClass();

    @NotNull
    public Collection<FunctionDescriptorModel> getFunctionsModel();

    @NotNull
    public Collection<ValueParameterDescriptor> getValueParameterDescriptors();

    @NotNull
    public Collection<PropertyDescriptorModel> getPropertiesModel();

    @Nullable
    public LightClassOriginKind getOriginKind();

    /**
     * Supertypes are offered both as a Java collection and, through getSupertypeSequence, as a
     * Kotlin Sequence.
     */
    @NotNull
    public Collection<SimpleTypeDescriptor> getSupertypes();

    @NotNull
    public kotlin.sequences.Sequence<SimpleTypeDescriptor> getSupertypeSequence();

    public boolean isData();

    public boolean isExpect();

    public boolean isFun();

    public boolean isInterfaceLike();

    public boolean isSealed();

    public boolean isValueClass();
}
