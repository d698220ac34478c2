/*
 * Returns, on every call, the result of EnumValues.create for NodeType's fully qualified name and
 * all its constants, as a Kotlin no-argument function.
 */
package app.imageprocess;

import com.bririlin.kmp_ai_studio.stackrunner.model.NodeType;

import serializers.core.EnumValues;

import kotlin.jvm.functions.Function0;

public final class NodeTypeSupplier implements Function0 {

    @Override
    public final Object invoke() {
        return EnumValues.create("com.bririlin.kmp_ai_studio.stackrunner.model.NodeType", NodeType.values());
    }

}
