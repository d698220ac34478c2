/*
 * Five lifecycle states in declaration order, from INIT through ON_DESTROY.
 */
package com.bririlin.kmp.base.kmp_base

enum class LifecycleState {
    INIT,
    ON_CREATE,
    ON_RESUME,
    ON_PAUSE,
    ON_DESTROY
}
