/*
 * Named descriptor that adds a class id and a short name, both nullable.
 */
package app.kotlin.descriptor;

import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.Nullable;

public interface ClassifierIdDescriptor extends NamedDescriptor {
    @Nullable
    public ClassId getClassId();

    @Nullable
    public Name getShortName();
}
