/*
 * Lists login account kinds, each paired with a fixed lowercase string value.
 */
package com.bririlin.kmp.base.account

enum class LoginAccountType(
    val value: String,
) {
    PHONE("phone"),
    YESCAN("yescan"),
}
