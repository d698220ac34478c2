/*
 * Wraps translation arguments as a remover layer. Its content key joins source language, target
 * language and the origin flag, and hashing uses that key. Equality is delegated to matches, and
 * getValue returns a new layer around the same arguments.
 */
package app.remover

import com.alrivik.feature.study.edit.result.data.TranslateArgs
import java.util.Objects

class TranslateLayer(private val translateArgs: TranslateArgs) : RemoverLayer("translate") {

    override fun getValue(): Any {
        return TranslateLayer(translateArgs)
    }

    override fun getContentKey(): String? {
        translateArgs.apply {
            // For example, source en, target fr and origin false give the key en_fr_false.
            return sourceLang + "_" + targetLang + "_" + origin
        }
    }

    fun getTranslateArgs(): TranslateArgs {
        return translateArgs
    }

    fun needsTranslate(): Boolean {
        // True only when origin is false, which is also the only case where
        // TranslateRequestHandler builds a request.
        return !translateArgs.origin
    }

    override fun equals(other: Any?): Boolean {
        return matches(other)
    }

    override fun hashCode(): Int {
        return Objects.hashCode(getContentKey())
    }
}
