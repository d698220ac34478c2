/*
 * Leaf grammar node holding one fixed string value.
 */
package grammar

class LiteralGrammar(val value: String) : Grammar()
