/*
 * Type model with ordered type arguments, an optional classifier, two non-null display strings and
 * a nullability mark.
 */
package app.kotlin.descriptor;

import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SimpleTypeDescriptor extends KotlinTypeModel {
    @NotNull
    public List<KotlinTypeModel> getArguments();

    /**
     * The classifier is nullable; check it before use.
     */
    @Nullable
    public ClassifierContainer getClassifier();

    @NotNull
    public String getDebugName();

    @NotNull
    public String getPresentableName();

    public boolean isMarkedNullableType();
}
