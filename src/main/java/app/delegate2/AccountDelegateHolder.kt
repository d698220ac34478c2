package app.delegate2

/**
 * Every default member throws, so even isLoggedIn cannot be used as a safe "logged out" probe
 * before setup.
 */
object AccountDelegateHolder {

    /** The holder itself, for callers that write AccountDelegateHolder.instance. */
    val instance: AccountDelegateHolder
        get() = this

    /** The signed-in user's uid, read through the current delegate. */
    val uid: String?
        get() = delegate.getUid()

    var delegate: UserInfoProvider = object : UserInfoProvider{

        // Throws instead of returning false, so an unset delegate is never mistaken for a
        // logged-out user.
        override fun isLoggedIn(): Boolean {
            throw NotImplementedError("init account delegate first.")
        }

        override fun getSessionId(): String? {
            throw NotImplementedError("init account delegate first.")
        }

        override fun getUserProperty(vCode: String): String? {
            throw NotImplementedError("init account delegate first.")
        }

        override fun getUid(): String? {
            throw NotImplementedError("init account delegate first.")
        }
    }
}
