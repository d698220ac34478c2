/*
 * Leaf grammar node holding one string value, as LiteralGrammar does.
 */
package grammar

class TokenGrammar(val value: String) : Grammar()
