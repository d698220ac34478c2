/*
 * Covariant four-value data holder whose toString labels it VM4, not VmQuad.
 */
package com.bririlin.kmp.base.kmp_base

data class VmQuad<out T, out R, out K, out L>(
    val first: T,
    val second: R,
    val third: K,
    val four: L
) {
    override fun toString(): String = "VM4(first=$first, second=$second, third=$third, four=$four)"
}
