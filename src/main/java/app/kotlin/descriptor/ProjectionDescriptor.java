/*
 * Named descriptor that wraps the non-null type a projection refers to.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.NotNull;

public interface ProjectionDescriptor extends NamedDescriptor {
    @NotNull
    public KotlinTypeModel getProjectedType();
}
