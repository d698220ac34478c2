/*
 * Type model with a nullable outer type and a flag for being marked nullable.
 */
package app.kotlin.descriptor;

import org.jetbrains.annotations.Nullable;

public interface NullableKotlinType extends KotlinTypeModel {
    @Nullable
    public KotlinTypeModel getOuterType();

    public boolean isMarkedNullable();
}
