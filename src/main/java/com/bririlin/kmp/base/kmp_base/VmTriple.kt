/*
 * Covariant three-value data holder whose toString labels it VM3.
 */
package com.bririlin.kmp.base.kmp_base

data class VmTriple<out T, out R, out K>(
    val first: T,
    val second: R,
    val third: K
) {
    override fun toString(): String = "VM3(first=$first, second=$second, third=$third)"
}
