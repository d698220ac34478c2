/*
 * Registers one-shot login callbacks. Each lambda is wrapped and added to LoginManager, gets true
 * on login or false on cancel, then unregisters itself. Account changes, logouts and profile
 * updates are ignored.
 */
package com.brarelor.utils

import login.LoginListener
import login.LoginManager

object LoginWatcher {
    fun addLoginListener(listener: (Boolean) -> Unit) {
        LoginManager.getInstance().addListener(LoginStateListener(listener))
    }

    private class LoginStateListener(listener: ((Boolean) -> Unit)?) : LoginListener {
        private val listener: ((Boolean) -> Unit)?

        init {
            this.listener = listener
        }

        override fun onLogin() {
            listener?.invoke(true)
            // Removing here means a later login never reaches this lambda again.
            LoginManager.getInstance().removeListener(this)
        }

        override fun onAccountChanged() {

        }

        override fun onLoginCancel() {
            listener?.invoke(false)
            LoginManager.getInstance().removeListener(this)
        }

        override fun onLogout() {

        }

        override fun onProfileUpdated() {

        }
    }
}
