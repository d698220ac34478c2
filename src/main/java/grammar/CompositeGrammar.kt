package grammar

/**
 * A grammar built from several parts (a concatenation or an alternation).
 */
interface CompositeGrammar {
    val grammars: List<Grammar>
}
