/*
 * Marker interface for MVI events; declares no members or state type.
 */
package com.bririlin.kmp.base.kmp_base.mvi;

public interface MviEvent {
}
