package account

import com.bririlin.kmp.base.account.LoginState

/**
 * Account operations the shared modules need from the host. [AccountBridge][com.alrivik.base.kmp.AccountBridge]
 * implements it over the host's account manager and registers it in ServiceLocator; [AccountFacade] forwards to it.
 * Members known under two names fall back on each other, so an implementation overrides one of each pair.
 */
interface AccountService {

    fun getLoginState(): LoginState

    fun isLoggedIn(): Boolean

    fun getUid(): String?

    fun addLoginListener(listener: PreloadCallback)

    fun logout(): String?

    fun resolveVCode(vCode: String): String = exchangeVCode(vCode) ?: ""

    fun exchangeVCode(vCode: String): String? = resolveVCode(vCode)

    fun getDisplayName(): String? = getAccountName()

    fun getAccountName(): String? = getDisplayName()

    fun getNickname(): String? = getDisplayName()

    fun getAccountToken(): String? = getSessionId()

    fun getSessionId(): String? = getAccountToken()

    fun getAvatarUrl(): String?

    fun getPhoneNumber(): String?
}
