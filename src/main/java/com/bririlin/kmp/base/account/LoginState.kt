/*
 * Names three login states: LOGGED, FREE and UNLOGGED, with no attached data.
 */
package com.bririlin.kmp.base.account

enum class LoginState {
    LOGGED,
    FREE,
    UNLOGGED
}
