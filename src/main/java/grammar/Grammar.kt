/*
 * Sealed base class, so every grammar node type is declared in this package.
 */
package grammar

sealed class Grammar
