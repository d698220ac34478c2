package app.translate

import kotlin.reflect.jvm.internal.impl.types.q1_2

/**
 * Holds the list passed in as is, in the order given.
 */
class TranslatorList(translators: List<q1_2>) {
    val translators: List<q1_2> = translators

}
