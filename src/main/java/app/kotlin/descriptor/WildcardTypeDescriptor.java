/*
 * Type model whose non-null bound is another type model.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.NotNull;

public interface WildcardTypeDescriptor extends KotlinTypeModel {
    @NotNull
    public KotlinTypeModel getBound();
}
