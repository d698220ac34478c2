/*
 * Declaration marker with a name declared as non-null.
 */
package app.kotlin.descriptor;

import kotlin.reflect.jvm.internal.impl.name.Name;

import org.jetbrains.annotations.NotNull;

public interface NamedElement extends DeclarationMarker {
    @NotNull
    public Name getName();
}
