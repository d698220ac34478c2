/*
 * Deferred function that, when invoked, passes the target descriptor and its parameter descriptors
 * to DescriptorHelpers.combine and returns the result.
 */
package serializers.core;

import kotlin.jvm.functions.Function0;

public final class DescriptorInvoker implements Function0 {
    public final PluginGeneratedSerialDescriptor target;

    public DescriptorInvoker(PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor) {
        this.target = pluginGeneratedSerialDescriptor;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        PluginGeneratedSerialDescriptor pluginGeneratedSerialDescriptor = this.target;
        return DescriptorHelpers.combine(pluginGeneratedSerialDescriptor, pluginGeneratedSerialDescriptor.getParameterDescriptors());
    }
}
