/*
 * Implements the account service by reading state from AccountManager and CameraAccountManager and
 * relaying LoginManager events to PreloadCallback observers. Profile getters prefer the live
 * account info and fall back to the cached copy, returning null only when both are missing. A
 * login listener is wrapped in an adapter, handed back to the caller through setResult, and only
 * then registered, so the caller holds the same object LoginManager will notify.
 */
package com.alrivik.base.kmp

import account.AccountService
import account.PreloadCallback
import app.camera2.CameraAccountBridge
import app.host.HostLocator
import com.bririlin.kmp.base.account.LoginState
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.CameraAccountManager
import login.LoginListener
import login.LoginManager

/**
 * [AccountService] implementation. Bridges to [AccountManager], [CameraAccountManager]
 * and [LoginManager] for observers.
 */
class AccountBridge : AccountService {

    /**
     * A null signature from getSignWg becomes an empty string, so callers never receive null.
     */
    override fun resolveVCode(vCode: String): String = AccountManager.getInstance().getSignWg(vCode) ?: ""

    /**
     * LOGGED and FREE map across by name; any other camera state reports UNLOGGED.
     */
    override fun getLoginState(): LoginState {
        // The host's account manager is expected to be the camera implementation
        HostLocator.getInstance().getAccountManager() as CameraAccountBridge
        val s = CameraAccountManager.getInstance().getLoginState()
        return when (s) {
            CameraAccountManager.LoginState.LOGGED -> LoginState.LOGGED
            CameraAccountManager.LoginState.FREE -> LoginState.FREE
            else -> LoginState.UNLOGGED
        }
    }

    override fun isLoggedIn(): Boolean = AccountManager.getInstance().isLoggedIn()

    override fun logout(): String? {
        HostLocator.getInstance().getAccountManager() as CameraAccountBridge
        AccountManager.getInstance().logout()
        // Always returns null, whatever logout did.
        return null
    }

    override fun addLoginListener(listener: PreloadCallback) {
        val gwListener = LoginListenerAdapter(listener)
        listener.setResult(gwListener)
        LoginManager.getInstance().addListener(gwListener)
    }

    /**
     * getAccountInfo is tried first and getCachedAccountInfo only when it is null; getDisplayName
     * and getNickname read the same field.
     */
    override fun getDisplayName(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getCachedAccountInfo())?.getNickname()
    override fun getAccountToken(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getCachedAccountInfo())?.getSessionId()
    override fun getNickname(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getCachedAccountInfo())?.getNickname()
    override fun getUid(): String? = AccountManager.getInstance().getUid()
    override fun getAvatarUrl(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getCachedAccountInfo())?.getAvatarUrl()
    override fun getPhoneNumber(): String? = (AccountManager.getInstance().getAccountInfo() ?: AccountManager.getInstance().getCachedAccountInfo())?.getPhone()

    /**
     * Translates LoginManager events into the two PreloadCallback outcomes: login calls onSuccess
     * and logout calls onFailure, while refresh, change and cancel events are dropped.
     */
    private class LoginListenerAdapter(
        private val listener: PreloadCallback
    ) : LoginListener {
        override fun onLogin() {
            listener.onSuccess()
        }
        override fun onLogout() {
            listener.onFailure()
        }
        override fun onAccountRefresh() { /* no-op */ }
        override fun onAccountChanged() { /* no-op */ }
        override fun onLoginCancel() { /* no-op */ }
    }
}
