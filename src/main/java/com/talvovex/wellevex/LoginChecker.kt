package com.talvovex.wellevex

import account.ids.AccountLoginGuard
import action.ActionHandler

/**
 * Login gate in front of a video generation: asks for sign-in when needed (AccountLoginGuard)
 * and then tells [onResult] whether generation may start (true only when signed in).
 */
internal object LoginChecker {

    fun loginAndRun(templateType: String?, handler: ActionHandler?, onResult: (Boolean) -> Unit) {
        AccountLoginGuard.ensureLogin { loggedIn -> onResult(loggedIn == true) }
    }
}
