/*
 * Builds, on demand, the enum serializer for SearchType, with no annotations on any constant.
 */
package app.search4;

import com.bririlin.kmp_ai_studio.search.bean.SearchType;

import java.lang.annotation.Annotation;

import kotlinx.serialization.internal.EnumsKt;

import kotlin.jvm.functions.Function0;

public final class SearchTypeDescriptor implements Function0 {
    @Override
    public final Object invoke() {
        // The serial names pair with SearchType.values() by position, so their order must follow
        // the enum's declaration order.
        return EnumsKt.createAnnotatedEnumSerializer("com.bririlin.kmp_ai_studio.search.bean.SearchType", SearchType.values(), new String[]{"user", "article", "history"}, new Annotation[][]{null, null, null}, null);
    }
}
