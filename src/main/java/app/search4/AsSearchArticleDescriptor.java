/*
 * Builds, on demand, the kotlinx.serialization sealed-class serializer for
 * AsSearch.AsSearchArticle, so article values are encoded and decoded through the serializers of
 * its two subclasses.
 */
package app.search4;

import com.bririlin.kmp_ai_studio.search.bean.AsSearch;

import java.lang.annotation.Annotation;

import kotlinx.serialization.KSerializer;
import kotlinx.serialization.SealedClassSerializer;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KClass;

public final class AsSearchArticleDescriptor implements Function0 {
    @Override
    public final Object invoke() {
        // The class array and the serializer array are matched by index: the history class pairs
        // with the history serializer and the normal class with the normal one, so reordering one
        // array without the other mismatches them.
        return new SealedClassSerializer<>("com.bririlin.kmp_ai_studio.search.bean.AsSearch.AsSearchArticle", Reflection.getOrCreateKotlinClass(AsSearch.AsSearchArticle.class), new KClass[]{Reflection.getOrCreateKotlinClass(AsSearch.AsSearchArticle.AsSearchHistoryArticle.class), Reflection.getOrCreateKotlinClass(AsSearch.AsSearchArticle.AsSearchNormalArticle.class)}, new KSerializer[]{AsSearch.AsSearchArticle.AsSearchHistoryArticle.Companion.serializer(), AsSearch.AsSearchArticle.AsSearchNormalArticle.Companion.serializer()}, new Annotation[0]);
    }
}
