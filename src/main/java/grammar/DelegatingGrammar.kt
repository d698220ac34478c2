/*
 * Grammar node that wraps exactly one inner grammar.
 */
package grammar

class DelegatingGrammar(
    override val grammar: Grammar
) : Grammar(),
    GrammarWrapper
