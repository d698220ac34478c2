/*
 * Covariant two-value data holder whose toString prints a VM2 label.
 */
package com.bririlin.kmp.base.kmp_base

data class VmPair<out T, out R>(val first: T, val second: R) {
    override fun toString(): String = "VM2(first=$first, second=$second)"
}
