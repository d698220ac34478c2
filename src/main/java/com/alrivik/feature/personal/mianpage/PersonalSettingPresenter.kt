/*
 * Shows account data on the personal IM settings window and forwards account actions as
 * EventDispatcher messages, such as loading account info and picking an image.
 * ImPersonalAvatarController handles the image pick as the "group" flow. Construction registers an
 * AccountReviewMessageHandler with EventCenter, and hideLoading is the only place it is removed.
 */
package com.alrivik.feature.personal.mianpage

import android.content.Context
import android.text.TextUtils
import android.webkit.ValueCallback
import android.widget.Toast
import account.AccountInfo
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.personal.mianpage.model.PersonalNicknameChecker
import com.alrivik.feature.personal.mianpage.view.PersonalIMPageWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.network.URLUtil
import event.EventCenter
import event.EventListener2
import message.EventDispatcher
import message.MessageIds
import accountutil.FileNameGenerator
import app.prefs2.PrefsUtil
import java.net.URLDecoder

class PersonalSettingPresenter(context: Context, windowManager: WindowManager2) :
    AccountSettingsPresenter<PersonalPageView?>(context, windowManager, null) {
    /**
     * Declared above the init block so it is already assigned when init registers it. Kotlin runs
     * property initializers and init blocks in source order.
     */
    private var listener: EventListener2? = AccountReviewMessageHandler(this)
    override fun loadAccountInfo(isPendingLogin: Boolean, callback: ValueCallback<*>) {
        // The pending flag and the callback travel together in one PendingLoginState to whatever
        // handles MSG_LOAD_ACCOUNT_INFO.
        val state = PendingLoginState()
        state.setPending(isPendingLogin)
        state.setCallback(callback)
        EventDispatcher.getInstance().send(MessageIds.MSG_LOAD_ACCOUNT_INFO, 0, 0, state)
    }

    public override fun updateNickName(accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            (view as PersonalIMPageWindow?)!!.setAvatarUrl("")
            return
        }
        // When the nickname is null or empty, the account name is shown instead.
        val accountType = accountInfo.getAccountType()
        (view as PersonalIMPageWindow?)!!.setNickname(if (TextUtils.isEmpty(accountInfo.getNickName())) accountInfo.getAccountName() else accountInfo.getNickName())
        // For a new account, a per-uid preference flag, keyed by a fixed string plus the uid, is
        // set to true once and is not reset here.
        if (FileNameGenerator.isNewAccount(accountInfo)) {
            if (!PrefsUtil.getBoolean("5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance()
                    .getUid(), false)) {
                PrefsUtil.putBoolean("5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance().getUid(),
                    true)
            }
        }
    }

    override fun reloadAccountInfo() {
        AccountManager.getInstance().requestAccountInfo(AccountInfoCallback(this), null)
    }

    override fun bindView(pageView: PersonalPageView?) {
        // Requires a PersonalIMPageWindow; any other view fails the cast.
        view = pageView as PersonalIMPageWindow
        val currentAccount = AccountManager.getInstance().getAccountInfo()
        if (currentAccount != null) {
            updateAvatar(currentAccount)
            updateNickName(currentAccount)
            updateSignature(currentAccount)
        }
    }

    public override fun updateAvatar(accountInfo: AccountInfo?) {
        if (accountInfo == null) {
            (view as PersonalIMPageWindow?)!!.setAvatarUrl(null)
            return
        }
        var accountPhoto = accountInfo.getAvatarUrl()
        var type = accountInfo.getAvatarType()
        if (!TextUtils.isEmpty(accountPhoto)) {
            accountPhoto?.let {
                // Stored URLs may be percent-encoded, so for example %3A%2F%2F decodes to ://. A
                // decoded value that fails isValidUrl leaves the current avatar unchanged.
                val newUrl = URLDecoder.decode(it)
                if (URLUtil.isValidUrl(newUrl)) {
                    (view as PersonalIMPageWindow?)!!.setAvatarUrl(newUrl)
                }
            }
        } else {
            (view as PersonalIMPageWindow?)!!.setAvatarUrl(null)
        }
    }

    /**
     * The same modify limit used by cropAvatar blocks picking and shows a toast. Otherwise the
     * callback rides on MSG_PICK_IMAGE, where the controller keeps it as confirmCallback.
     */
    override fun pickImage(valueCallback: ValueCallback<*>?) {
        if (PersonalNicknameChecker.getInstance().isModifyLimited()) {
            ToastManager.getInstance()
                .showToast(PersonalNicknameChecker.getInstance().getLimitTips(), Toast.LENGTH_SHORT)
            return
        }
        EventDispatcher.getInstance()
            .send(MessageIds.MSG_PICK_IMAGE, 0, 0, valueCallback)
    }

    override fun hideLoading() {
        EventCenter.getInstance().removeListener(listener)
    }

    init {
        EventCenter.getInstance().addListener(listener)
    }
}
