/*
 * Function0 that builds the kotlinx.serialization SealedClassSerializer for
 * RenderDataV2.IntensityRenderData, with the first argument as its serial name. It pairs the two
 * subclasses, EffectRenderData and FilterRenderData, with their companion serializers at matching
 * array positions. No class annotations are passed.
 */
package render.data;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class IntensityRenderDataDescriptorProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2.IntensityRenderData", Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.class), new KClass[]{Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.EffectRenderData.class), Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.FilterRenderData.class)}, new KSerializer[]{RenderDataV2.IntensityRenderData.EffectRenderData.Companion.serializer(), RenderDataV2.IntensityRenderData.FilterRenderData.Companion.serializer()}, new Annotation[0]);
    }
}
