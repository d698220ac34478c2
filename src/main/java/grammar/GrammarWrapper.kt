package grammar

/**
 * A grammar that stands for exactly one other grammar.
 */
interface GrammarWrapper {
    val grammar: Grammar
}
