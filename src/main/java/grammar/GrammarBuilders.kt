/*
 * Builders for two-element concatenations and alternations. Their constructors flatten nested
 * nodes of the same kind.
 */
package grammar

fun Grammar.concat(grammar: Grammar): Grammar {
    return ConcatenationGrammar(listOf(this, grammar))
}

fun Grammar.alternateWithText(value: String): Grammar {
    return alternate(LiteralGrammar(value))
}

fun Grammar.alternate(grammar: Grammar): Grammar {
    return AlternationGrammar(listOf(this, grammar))
}
