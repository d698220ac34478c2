/*
 * Defers a type computation: the constructor captures the resolver, type parameter descriptor,
 * class reference, type constructor and scope. invoke passes all five to the static
 * JavaAnnotationTypeQualifierResolver.computeType. Nothing is cached, so each invoke recomputes.
 */
package app.typesys;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.jvm.internal.impl.types.TypeConstructor;
import kotlin.reflect.jvm.internal.impl.descriptors.TypeParameterDescriptor;

class DeferredTypeComputation implements Function0 {
    private final JavaAnnotationTypeQualifierResolver owner;
    private final TypeParameterDescriptor descriptor;
    private final ClassDescriptorRef ref;
    private final TypeConstructor type;
    private final app.kotlin.descriptor.SimpleTypeDescriptor scope;

    public DeferredTypeComputation(JavaAnnotationTypeQualifierResolver owner, TypeParameterDescriptor descriptor, ClassDescriptorRef ref, TypeConstructor type, app.kotlin.descriptor.SimpleTypeDescriptor scope) {
        this.owner = owner;
        this.descriptor = descriptor;
        this.ref = ref;
        this.type = type;
        this.scope = scope;
    }

    @Override
    public Object invoke() {
        TypeConstructor type = this.type;
        app.kotlin.descriptor.SimpleTypeDescriptor scope = this.scope;
        return JavaAnnotationTypeQualifierResolver.computeType(owner, descriptor, ref, type, scope);
    }
}
