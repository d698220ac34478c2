/*
 * Deferred factory that, when invoked, builds an object-kind descriptor named by the stored name
 * with no type-parameter descriptors. The builder callback hands the descriptor builder to
 * ObjectTypeSerializer.configureDescriptor together with the stored serializer, so the elements
 * are added only when the descriptor is first built.
 */
package serializers.core;

import app.functions.BooleanCallback;
import app.serial.descriptor.ClassSerialDescriptorBuilder;
import app.serial.descriptor.SerialDescriptor;
import app.serial.descriptor.SerialDescriptorsKt;
import app.serial.descriptor.StructureKind;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class ContextualSerializerFactory implements Function0 {
    public final String name;
    public final ObjectTypeSerializer provider;

    public ContextualSerializerFactory(String serialName, ObjectTypeSerializer serializer) {
        this.name = serialName;
        this.provider = serializer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        StructureKind.ObjectKind objectKind = StructureKind.ObjectKind.instance;
        SerialDescriptor[] elements = new SerialDescriptor[0];
        // The serializer is copied into a local so the anonymous callback captures it.
        ObjectTypeSerializer serializer = this.provider;
        return SerialDescriptorsKt.buildDescriptor(this.name, objectKind, elements, new BooleanCallback<ClassSerialDescriptorBuilder, Unit>() {
            @Override // app.functions.BooleanCallback
            public Unit invoke(ClassSerialDescriptorBuilder classSerialDescriptorBuilder) {
                return ObjectTypeSerializer.configureDescriptor(serializer, classSerialDescriptorBuilder);
            }
        });
    }
}
