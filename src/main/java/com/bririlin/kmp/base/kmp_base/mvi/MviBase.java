/*
 * Marker for MVI types bound to a state type; declares no members.
 */
package com.bririlin.kmp.base.kmp_base.mvi;

public interface MviBase<State> {
}
