/*
 * Forwards every AccountService call to an implementation looked up once from ServiceLocator, so
 * callers reach account data through one shared object. The lookup result is stored in delegate
 * when the object first initializes. Each override, plus the extra sessionId form, returns the
 * delegate's answer unchanged, nulls included.
 */
package account

import app.servicelocator.ServiceLocator
import com.bririlin.kmp.base.account.LoginState
import kotlinx.coroutines.DelicateCoroutinesApi

object AccountFacade : AccountService {

    /** This object, as callers name it. */
    @JvmField
    val instance: AccountFacade = this

    @JvmStatic
    fun getInstance(): AccountFacade = this

    /**
     * Resolved once when the object initializes; the !! makes a null lookup throw there, so the
     * first access to AccountFacade fails rather than some later call.
     */
    private val delegate: AccountService = ServiceLocator.resolve(AccountService::class.java, false)!!

    override fun getAccountName(): String? = delegate.getAccountName()

    @DelicateCoroutinesApi
    override fun addLoginListener(listener: PreloadCallback) {
        return delegate.addLoginListener(listener)
    }

    override fun exchangeVCode(vCode: String): String? {
        return delegate.exchangeVCode(vCode)
    }

    override fun getSessionId(): String? {
        return delegate.getSessionId()
    }

    /** The session id, in the call form some callers use. */
    fun sessionId(): String? = getSessionId()

    override fun getAvatarUrl(): String? {
        return delegate.getAvatarUrl()
    }

    override fun getPhoneNumber(): String? {
        return delegate.getPhoneNumber()
    }

    override fun getLoginState(): LoginState {
        return delegate.getLoginState()
    }

    override fun getUid(): String? {
        return delegate.getUid()
    }

    override fun isLoggedIn(): Boolean {
        return delegate.isLoggedIn()
    }

    override fun logout(): String? = delegate.logout()

    override fun resolveVCode(vCode: String): String = delegate.resolveVCode(vCode)

    override fun getDisplayName(): String? = delegate.getDisplayName()

    override fun getNickname(): String? = delegate.getNickname()

    override fun getAccountToken(): String? = delegate.getAccountToken()

}
