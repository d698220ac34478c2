/*
 * Function0 that builds the SealedClassSerializer for the sealed RenderDataV2 hierarchy. Its
 * subclass list names four concrete leaves: EffectRenderData, FilterRenderData, MosaicRenderData
 * and TextRenderData, and not the intermediate IntensityRenderData. The serializer array follows
 * the same order, because each class is matched with the serializer at the same index. No class
 * annotations are passed.
 */
package render.data;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

import java.lang.annotation.Annotation;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class RenderDataV2DescriptorProvider implements Function0 {
    @Override
    public final Object invoke() {
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.image_editor_v2.render_layer.data.RenderDataV2", Reflection.getOrCreateKotlinClass(RenderDataV2.class), new KClass[]{Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.EffectRenderData.class), Reflection.getOrCreateKotlinClass(RenderDataV2.IntensityRenderData.FilterRenderData.class), Reflection.getOrCreateKotlinClass(RenderDataV2.MosaicRenderData.class), Reflection.getOrCreateKotlinClass(RenderDataV2.TextRenderData.class)}, new KSerializer[]{RenderDataV2.IntensityRenderData.EffectRenderData.Companion.serializer(), RenderDataV2.IntensityRenderData.FilterRenderData.Companion.serializer(), RenderDataV2.MosaicRenderData.Companion.serializer(), RenderDataV2.TextRenderData.Companion.serializer()}, new Annotation[0]);
    }
}
