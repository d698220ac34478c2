/*
 * Builds, on demand, the sealed-class serializer for the whole AsSearch hierarchy, covering the
 * two article subclasses and the user subclass.
 */
package app.search4;

import com.bririlin.kmp_ai_studio.search.bean.AsSearch;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AsSearchDescriptor implements Function0 {
    @Override
    public final Object invoke() {
        // Lists the concrete leaf classes rather than the intermediate AsSearchArticle, each
        // paired by index with its serializer, and a subclass left out of both arrays cannot be
        // serialized through the AsSearch type.
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.search.bean.AsSearch", Reflection.getOrCreateKotlinClass(AsSearch.class), new KClass[]{Reflection.getOrCreateKotlinClass(AsSearch.AsSearchArticle.AsSearchHistoryArticle.class), Reflection.getOrCreateKotlinClass(AsSearch.AsSearchArticle.AsSearchNormalArticle.class), Reflection.getOrCreateKotlinClass(AsSearch.AsSearchUser.class)}, new KSerializer[]{AsSearch.AsSearchArticle.AsSearchHistoryArticle.Companion.serializer(), AsSearch.AsSearchArticle.AsSearchNormalArticle.Companion.serializer(), AsSearch.AsSearchUser.Companion.serializer()}, new Annotation[0]);
    }
}
