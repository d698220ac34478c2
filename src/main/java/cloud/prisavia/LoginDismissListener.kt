/*
 * Runs when the purchase panel closes. It unregisters the login listener and, if the user is now
 * logged in but the post-login action has not run, fetches member info so MemberCheckCallback can
 * decide whether to run it.
 */
package cloud.prisavia

import android.content.DialogInterface
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.clouddrive.member.MemberModel
import kotlin.jvm.internal.Ref
import login.LoginManager

class LoginDismissListener(
    private val listener: LoginPurchaseGate.LoginStateListener,
    private val loggedInFlag: Ref.BooleanRef,
    private val vipExpected: Boolean,
    private val afterLoginAction: Runnable
) : DialogInterface.OnDismissListener {

    override fun onDismiss(dialog: DialogInterface) {
        // Removed on every dismissal, whether or not a login happened.
        LoginManager.getInstance().removeListener(listener)
        if (AccountManager.getInstance().isLoggedIn()) {
            if (!loggedInFlag.element) {
                MemberModel.getInstance().requestMemberInfo(
                    false, LoginPurchaseGate.MemberCheckCallback(vipExpected, afterLoginAction)
                )
            }
        }
    }
}
