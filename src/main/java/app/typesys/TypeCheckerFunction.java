/*
 * Adapts TypeCheckHelper.refine to a one-argument callback. The constructor captures a class
 * descriptor, a helper, a c1_2 value and a class reference. invoke casts its argument to e_2 and
 * calls refine with all five, so any other argument type throws ClassCastException.
 */
package app.typesys;

import app.functions.BooleanCallback;

import app.typesys.c1_2;

class TypeCheckerFunction implements BooleanCallback {
    private final kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner;
    private final TypeCheckHelper helper;
    private final c1_2 type;
    private final ClassDescriptorRef ref;

    public TypeCheckerFunction(kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor owner, TypeCheckHelper helper, c1_2 type, ClassDescriptorRef ref) {
        this.owner = owner;
        this.helper = helper;
        this.type = type;
        this.ref = ref;
    }

    @Override
    public Object invoke(Object arg) {
        ClassDescriptorRef ref = this.ref;
        kotlin.reflect.jvm.internal.impl.types.checker.e_2 refiner = (kotlin.reflect.jvm.internal.impl.types.checker.e_2) arg;
        return TypeCheckHelper.refine(owner, helper, type, ref, refiner);
    }
}
