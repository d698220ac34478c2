/*
 * Package model that gives its fully qualified name, its sub-packages and the classes whose names
 * pass a caller's predicate.
 */
package app.kotlin.descriptor;

import java.util.Collection;

import app.functions.BooleanCallback;

import kotlin.reflect.jvm.internal.impl.name.FqName;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;

public interface PackageDescriptorModel extends AnnotatedDescriptor {
    @NotNull
    public FqName getFqName();

    /**
     * The predicate receives each class Name and returns a Boolean that decides whether the class
     * is kept.
     */
    @NotNull
    public Collection<ClassLikeDescriptor> getClassesFiltered(@NotNull BooleanCallback<? super Name, Boolean> predicate);

    @NotNull
    public Collection<PackageDescriptorModel> getSubPackages();
}
