/*
 * Builds, on each invoke, the EnumValues info for NodeWrapper.PanelType, passing its values()
 * together with five serial name strings and a five-slot array of null annotations.
 */
package app.ai.data;

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper;

import java.lang.annotation.Annotation;

import serializers.core.EnumValues;

import kotlin.jvm.functions.Function0;

public final class NodePanelTypeProvider implements Function0<Object> {
    @Override
    public final Object invoke() {
        return EnumValues.info("com.bririlin.kmp_ai_studio.http.data.NodeWrapper.PanelType", NodeWrapper.PanelType.values(), new String[]{"filter", "beauty_oneclickeffect", "quick_export", "unknow", "creation_pic_image"}, new Annotation[][]{null, null, null, null, null}, null);
    }
}
