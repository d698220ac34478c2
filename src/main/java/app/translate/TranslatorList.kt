/*
 * Holds a list of type attribute translators, exposed unchanged as a read-only property.
 */
package app.translate

import kotlin.reflect.jvm.internal.impl.types.TypeAttributeTranslator

class TranslatorList(translators: List<TypeAttributeTranslator>) {
    val translators: List<TypeAttributeTranslator> = translators

}
