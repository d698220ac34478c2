/*
 * Runs an action only for logged-in users. Users who are already logged in get it immediately.
 * Otherwise, when saveToEnabled is true, a purchase panel is shown. A LoginStateListener and a
 * LoginDismissListener share one BooleanRef that records whether the action has run. A login
 * triggers a member info fetch, and a matching membership posts FlagRunnable. If the panel is
 * dismissed before that, the fetch is retried through MemberCheckCallback. Without saveToEnabled,
 * only loginRunnable runs.
 */
package cloud.prisavia

import android.content.Context
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager
import com.ucweb.common.util.thread.ThreadManager
import clouddrive.identity.FetchCallback
import kotlin.jvm.internal.Ref
import login.LoginListener
import login.LoginManager

object LoginPurchaseGate {
    /**
     * Computed once on first use and cached.
     */
    private val saveToEnabled by lazy {
        IxvaTecSubmittingAction()()
    }

    // Logged-out users get the purchase panel when it is enabled, otherwise the plain login flow
    fun checkLoginAndRun(
        context: Context,
        pageId: String?,
        pageType: String,
        source: String,
        loginRunnable: Runnable,
        afterLoginRunnable: Runnable,
        vipExpected: Boolean
    ) {
        // Already logged in: the action runs synchronously on the caller's thread, with no
        // membership check.
        if (AccountManager.getInstance().isLoggedIn()) {
            afterLoginRunnable.run()
            return
        }
        if (saveToEnabled) {
            // Shared between the login callback path and the dismiss listener, so each can see
            // whether the action has already run.
            val loggedInFlag = Ref.BooleanRef()
            val listener = LoginStateListener(vipExpected, afterLoginRunnable, loggedInFlag)
            LoginManager.getInstance().addListener(listener)
            // When vipExpected is true, the panel receives "expect" mapped to "zvip"; otherwise it
            // receives null.
            val expectFeature = if (vipExpected) hashMapOf("expect" to "zvip") else null
            SaveToPurchasePanelManager.showPurchasePanelWithParams(
                context,
                pageId,
                pageType,
                source,
                true,
                expectFeature,
                LoginDismissListener(listener, loggedInFlag, vipExpected, afterLoginRunnable)
            )
        } else {
            loginRunnable.run()
            return
        }
    }

    class LoginStateListener(
        private val vipExpected: Boolean,
        private val afterLoginAction: Runnable,
        private val loggedInFlag: Ref.BooleanRef
    ) : LoginListener {

        override fun onLoginStart() {
        }

        override fun onLoginError() {
        }

        /**
         * Unregisters itself on the first login, so later logins do not start another member
         * fetch.
         */
        override fun onLogin() {
            LoginManager.getInstance().removeListener(this)
            MemberModel.getInstance().requestMemberInfo(
                false,
                LoginMemberCallback(vipExpected, afterLoginAction, loggedInFlag)
            )
        }

        override fun onLoginCancel() {
        }

        override fun onLogout() {
        }

        class LoginMemberCallback(
            private val vipExpected: Boolean,
            private val afterLoginAction: Runnable,
            private val loggedInFlag: Ref.BooleanRef
        ) : FetchCallback {
            override fun onSuccess() {
                // Because && binds tighter than ||, this reads (vipExpected && isZVip) ||
                // isSvipOrZVip. For example, vipExpected true with an SVIP user passes through the
                // second term.
                if (vipExpected && MemberModel.getInstance().isZVip() || MemberModel.getInstance().isSvipOrZVip()) {
                    ThreadManager.post(2, FlagRunnable(afterLoginAction, loggedInFlag))
                }
            }

            /**
             * On failure nothing runs and the flag stays false, so a later dismissal retries
             * through MemberCheckCallback.
             */
            override fun onFail() {
            }
        }
    }

    class MemberCheckCallback(
        private val vipExpected: Boolean,
        private val afterLoginAction: Runnable
    ) : FetchCallback {
        override fun onSuccess() {
            // Uses the same membership rule as LoginMemberCallback, but posts the action directly,
            // without dismissing the panel or setting the flag, because this callback is created
            // only from onDismiss.
            if (vipExpected && MemberModel.getInstance().isZVip() || MemberModel.getInstance().isSvipOrZVip()) {
                ThreadManager.post(2, afterLoginAction)
            }
        }

        override fun onFail() {
        }
    }
}
