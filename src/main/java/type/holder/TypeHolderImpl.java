package type.holder;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassifierDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;
import kotlin.reflect.jvm.internal.impl.types.KotlinType;
import kotlin.reflect.jvm.internal.impl.types.TypeAttributes;
import kotlin.reflect.jvm.internal.impl.types.TypeProjection;
import kotlin.reflect.jvm.internal.impl.types.Variance;
import kotlin.reflect.jvm.internal.impl.types.checker.KotlinTypeRefiner;

import org.jetbrains.annotations.NotNull;

/**
 * Constructor of a captured type: it has no parameters and no declaration, and its one supertype is
 * the projected type for an out-projection, else the nullable Any.
 */
public class TypeHolderImpl implements TypeHolder {

    /** The empty attribute set a new captured type starts with. */
    static final TypeAttributes EMPTY_ATTRIBUTES = TypeAttributes.Companion.getEmpty();

    private final TypeProjection typeInfo;

    public TypeHolderImpl(@NotNull TypeProjection typeInfo) {
        this.typeInfo = typeInfo;
    }

    @NotNull
    @Override
    public TypeProjection getTypeInfo() {
        return typeInfo;
    }

    @NotNull
    @Override
    public List<TypeParameterDescriptor> getParameters() {
        return Collections.emptyList();
    }

    @NotNull
    @Override
    public Collection<KotlinType> getSupertypes() {
        KotlinType superType = typeInfo.getProjectionKind() == Variance.OUT_VARIANCE
                ? typeInfo.getType() : getBuiltIns().getNullableAnyType();
        return Collections.singletonList(superType);
    }

    @Override
    public boolean isDenotable() {
        return false;
    }

    @Override
    public ClassifierDescriptor getDeclarationDescriptor() {
        return null;
    }

    @NotNull
    @Override
    public KotlinBuiltIns getBuiltIns() {
        return typeInfo.getType().getConstructor().getBuiltIns();
    }

    @NotNull
    @Override
    public TypeHolderImpl refine(@NotNull KotlinTypeRefiner kotlinTypeRefiner) {
        return new TypeHolderImpl(typeInfo.refine(kotlinTypeRefiner));
    }

    @Override
    public String toString() {
        return "CapturedTypeConstructor(" + typeInfo + ")";
    }
}
