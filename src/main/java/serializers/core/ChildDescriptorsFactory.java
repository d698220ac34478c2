/*
 * Deferred factory that, when invoked, builds one child descriptor per enum element, each an
 * object-kind descriptor with no elements. Each name joins serialName and the element name from
 * the enum descriptor with a dot, so serialName Color and element RED give "Color.RED".
 */
package serializers.core;

import app.serial.descriptor.SerialDescriptor;
import app.serial.descriptor.SerialDescriptorsKt;
import app.serial.descriptor.StructureKind;

import kotlin.jvm.functions.Function0;

public final class ChildDescriptorsFactory implements Function0 {
    public final String serialName;
    public final EnumDescriptor namer;
    public final int size;

    public ChildDescriptorsFactory(int size, String serialName, EnumDescriptor descriptor) {
        this.size = size;
        this.serialName = serialName;
        this.namer = descriptor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        // The array length comes from the size field, so it must match the enum descriptor's
        // element count, or getElementName is asked for indices it lacks.
        int count = this.size;
        SerialDescriptor[] serialDescriptors = new SerialDescriptor[count];
        for (int index = 0; index < count; index++) {
            serialDescriptors[index] = SerialDescriptorsKt.buildDescriptorWithDefaults(this.serialName + '.' + this.namer.getElementName(index), StructureKind.ObjectKind.instance, new SerialDescriptor[0], null, 8, null);
        }
        return serialDescriptors;
    }
}
