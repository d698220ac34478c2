/*
 * Drives the personal settings flow: it opens and closes the settings, nickname and avatar-edit
 * windows, and shows the phone-binding and mobile-auth dialogs. Dispatcher messages arrive in
 * onMessage, which opens pages, requests camera or storage permission and starts gallery or camera
 * activities. Those results come back through onActivityResult and open the avatar editor. Login,
 * binding and auth notifications arrive in onNotification, which updates account info, reports
 * stats, notifies JaltaLorObserverHub and sends state events to web pages. MSG_PREPARE_LOGIN or
 * idSlot9 must come before the login-success notification, because they store mAccountDefine and
 * the pending post-login action that the notification reads.
 */
package com.alrivik.feature.aistudio.setting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Message
import android.os.SystemClock
import android.provider.MediaStore
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import account.AccountInfo
import app.context2.ActivityTracker
import app.context2.AppContextHolder
import bindguide.PhoneBindGuideConfig
import com.bririlin.browser.R
import com.ui.edittext.ContextMenuItem
import com.uc.base.account.service.account.login.ThirdParyBean
import com.uc.base.account.service.account.login.ThirdPartyBindInfo
import com.uc.base.jssdk.JsSdkManager
import com.alrivik.base.system.FileUriHelper
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.feature.account.AccountManager
import com.alrivik.feature.account.AccountStatusJson
import com.alrivik.feature.account.phone.AuthSdkInitializer
import com.alrivik.feature.aistudio.login.PhoneLoginResultCallback
import com.alrivik.feature.account.phone.PhoneAuthInfo
import android.webkit.ValueCallback
import app.aistudio.settings.ActivityHost
import com.alrivik.feature.personal.auth.MobileAuthPresenter
import com.alrivik.feature.personal.auth.dialog.MobileAuthDialog
import com.alrivik.feature.personal.login.LoginDialogHelper
import com.alrivik.feature.personal.login.LoginStatKeys
import com.alrivik.feature.personal.login.MobileBindFailureGuideDialog
import com.alrivik.feature.personal.login.MobileBindingPresenter
import com.alrivik.feature.personal.login.PersonalLoginWindow
import com.alrivik.feature.personal.login.PersonalStatKeys
import com.alrivik.feature.personal.login.JaltaLorObserverHub
import com.alrivik.feature.personal.login.dialog.BindPhoneSuccessDialog
import com.alrivik.feature.personal.login.dialog.MobileBindingDialog
import com.alrivik.feature.personal.mianpage.DialogConfig
import com.alrivik.feature.personal.mianpage.model.PersonalNicknameChecker
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowFinder
import com.alrivik.feature.webwindow.WebWindowParams
import com.alrivik.office.UCOfficeService
import com.alrivik.services.permission.PermissionsUtil
import com.alrivik.ui.base.controller.BaseController
import com.alrivik.ui.base.environment.WindowEnvironment
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks
import com.alrivik.ui.prodialog.ProDialog4
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastLottie
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import event.EventDispatcher2
import message.MessageIds
import event.NotificationIds
import photofile.FileNameGenerator
import ui.resource.constants.ResourceIdAllocator
import app.personal.BitmapUtil
import java.lang.ref.WeakReference
import event.EventCenter
import login.LoginManager
import org.json.JSONException
import org.json.JSONObject
import app.aistudio.settings.AvatarPresenter
import app.aistudio.settings.NicknameEditPresenter

/**
 * Serves both as the message and notification receiver and as the WindowCallbacks of every window
 * it pushes, so key, state and exit events from those windows come back here.
 */
class ASPersonalSettingController : BaseController(), WindowCallbacks {
    /**
     * Action to run once after a successful login. idSlot9 or MSG_PREPARE_LOGIN set it, and the
     * login-success branch runs it and then clears it.
     */
    private var mPendingAfterLoginRunnable: Runnable? = null
    /**
     * Uptime in milliseconds when MSG_PREPARE_LOGIN stored a pending action; until then it holds
     * the controller's creation time.
     */
    private var mPendingAfterLoginStartTime: Long = SystemClock.uptimeMillis()
    /**
     * Weak, so the controller does not keep a dismissed dialog alive; a null or cleared reference
     * means the next request builds a new dialog.
     */
    private var mMobileAuthDialogRef: WeakReference<MobileAuthDialog>? = null
    private var mMobileBindingDialogRef: WeakReference<MobileBindingDialog>? = null
    /**
     * The settings page and its presenter are set together in openPersonalSettingPage and nulled
     * together in removePersonalSettingPage. The refresh paths run only while both are present.
     */
    private var mSettingPagePresenter: PersonalSettingPresenter<ActivityHost>? = null
    private var mPersonalSettingPage: ASPersonalSettingWindow? = null
    /**
     * Nickname page pair; removePersonalNicknamePage compares the page with the top window before
     * clearing both.
     */
    private var mNickNamePagePresenter: NicknameEditPresenter? = null
    private var mPersonalNickNamePage: ASPersonalNickNamePageWindow? = null
    /**
     * Avatar-edit page pair, handled the same way by removePersonalAvatarPage.
     */
    private var mEditAvatarPagePresenter: AvatarPresenter? = null
    private var mPersonalEditAvatarPage: ASPersonalEditAvatarPageWindow? = null
    /**
     * Login context from the last MSG_PREPARE_LOGIN with a DialogConfig payload; it is read for
     * the login entry name, for stat reports and for the office return.
     */
    private var mAccountDefine: AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry>? = null

    init {
        // Runs once for each controller instance, before any message can arrive.
        LoginDialogHelper.prepare()
    }

    override fun popBackgroundWindow(topWdinow: AbsWindow?) {

    }

    /**
     * Returns to the office activity only when the last prepared login used the OFFICE entry; it
     * does nothing when no login has been prepared.
     */
    fun tryBackToOfficeApp() {
        mAccountDefine.let { accountDefine ->
            if (accountDefine == null) {
                return
            }
            if (AccountDefine.LoginEntry.OFFICE == accountDefine.loginEntry) {
                UCOfficeService.getInstance().backToActivity2(activity)
            }
        }
    }

    override fun onWindowStateChange(window: AbsWindow?, windowState: Byte) {
        // State value 17 triggers a refresh only for the personal settings page, and only while
        // its presenter exists.
        if (window != null && windowState == 17.toByte()) {
            if (window === mPersonalSettingPage && mSettingPagePresenter != null) {
                // Logged-out users keep whatever the page already shows.
                if (AccountManager.getInstance().isLoggedIn()) {
                    // 个人设置页回到前台时，重新拉取头像、昵称等账号信息
                    AccountManager.getInstance().fetchAccountInfo(
                        AccountInfoCallback(mSettingPagePresenter!!),
                        null
                    )
                    // Runs AccountInfoTask on a worker thread with the same presenter, in addition
                    // to the asynchronous fetch above.
                    ThreadManager.execute(
                        AccountInfoTask(
                            mSettingPagePresenter!!
                        )
                    )
                }
            }
        } else if (windowState == 13.toByte()) {
            // State value 13 on the login window tries to return to the office app.
            if (window is PersonalLoginWindow) {
                tryBackToOfficeApp()
            }
        }
    }

    /**
     * Only BACK on ACTION_UP is consumed and exits the window. ACTION_DOWN and all other keys
     * return false, as does a null window.
     */
    override fun onWindowKeyEvent(abswindow: AbsWindow?, keyCode: Int, event: KeyEvent): Boolean {
        if (abswindow == null) {
            return false
        }
        var handle = false
        when (keyCode) {
            KeyEvent.KEYCODE_BACK -> if (event.action == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true)
                handle = true
            }
        }
        return handle
    }

    override fun onWindowExitEvent(immediately: Boolean) {
        // The !! throws if the controller has no window manager.
        windowManager!!.exitWindow(immediately)
    }

    override fun onContextMenuItemClick(menu: ContextMenuItem?, data: Any?) {}

    override fun onContextMenuShow() {}

    override fun onContextMenuHide() {}
    /**
     * Ignores the given view and returns whatever lies behind the current top window.
     */
    override fun onGetViewBehind(view: View?): View? {
        val windowEnv = env as WindowEnvironment
        val wm = windowEnv.windowManager
        return wm.getBehindView(wm.topWindow)
    }

    override fun onMessage(message: Int, obj: Message) {
        // idSlot9 stores a Runnable payload as the post-login action and then initialises the
        // phone auth SDK with a login-result callback. Any other payload leaves an earlier action
        // in place.
        if (ResourceIdAllocator.idSlot9 == message) {
            val runnableObj = obj.obj
            if (runnableObj is Runnable) {
                mPendingAfterLoginRunnable = runnableObj as Runnable?
            }
            AuthSdkInitializer.getInstance().init(context, PhoneLoginResultCallback(context) as ValueCallback<PhoneAuthInfo>)
        } else if (ResourceIdAllocator.idSlot7 == message) {
            openPersonalSettingPage()
        } else if (ResourceIdAllocator.idSlot0 == message) {
            // idSlot0 opens the gallery picker after storage permission is granted; the result
            // returns to onActivityResult under ID_UPDATE_AVATAR_WALL_PAPER. If permission is
            // denied, nothing happens here.
            PermissionsUtil.requestStoragePermissionDeprecated(
                { success ->
                    if (success) {
                        val intent = Intent(Intent.ACTION_PICK)
                        intent.setType("image/*")
                        activity.startActivityForResult(intent, ID_UPDATE_AVATAR_WALL_PAPER)
                    }
                },
                true,
                ResourceUtil.getString(R.string.permission_dialog_denied_content_picture),
                "Account_AvatarWallPaper"
            )
        } else if (ResourceIdAllocator.idSlot1 == message) {
            // idSlot1 asks for camera permission, then storage permission, then calls takePhoto. A
            // camera denial shows a dialog that points to settings, while a storage denial does
            // nothing further here.
            val permission = arrayOf<String?>(Manifest.permission.CAMERA)
            PermissionsUtil.requestCameraPermission(
                { success ->
                    if (success) {
                        PermissionsUtil.requestStoragePermissionDeprecated(
                            { success ->
                                if (success) {
                                    takePhoto()
                                }
                            },
                            true,
                            ResourceUtil.getString(R.string.permission_dialog_denied_content_avatar),
                            "Account_AvatarPhoto"
                        )
                    } else {
                        // 提醒用户去设置
                        PermissionsUtil.showDeniedDialogWithText(
                            AppContextHolder.get(),
                            ResourceUtil.getString(R.string.permission_group_camera),
                            "",
                            permission,
                            "Account_AvatarPhoto"
                        )
                    }
                }, true, ResourceUtil.getString(R.string.permission_dialog_camera_title),
                String.format(
                    ResourceUtil.getString(R.string.permission_dialog_camera_content),
                    "修改头像功能"
                ), "Account_AvatarPhoto")
        } else if (ResourceIdAllocator.idSlot4 == message) {
            // Counts as success only when the payload is Boolean true; null or any other type
            // gives false.
            val `object` = obj.obj
            removePersonalAvatarPage(`object` is Boolean && `object`)
        } else if (ResourceIdAllocator.idSlot8 == message) {
            openNickNamePage()
        } else if (MessageIds.MSG_REMOVE_SETTING_PAGE == message) {
            removePersonalSettingPage()
        } else if (MessageIds.MSG_LOGOUT_WINDOW == message) {
            logoutWindow(obj)
        } else if (ResourceIdAllocator.idSlot10 == message) {
            val `object` = obj.obj
            removePersonalNicknamePage(`object` is Boolean && `object`)
        } else if (MessageIds.MSG_SHOW_MOBILE_BINDING_DIALOG == message) {
            // The payload must be a List; any other type throws ClassCastException. Element 0 is
            // the AccountDefine and element 1 the bind info, and a missing or wrongly typed
            // element becomes null through getOrNull and as?.
            val list = obj.obj as List<*>
            showMobileBindingDialog(
                list.getOrNull(0) as? AccountDefine<*, *, *, *>,
                list.getOrNull(1) as? ThirdPartyBindInfo
            )
        } else if (MessageIds.MSG_SHOW_MOBILE_AUTH_DIALOG == message) {
            val list = obj.obj as List<*>
            showMobileAuthDialog(list.getOrNull(0) as? AccountDefine<*, *, *, *>)
        } else if (MessageIds.MSG_PREPARE_LOGIN == message) {
            // A DialogConfig payload replaces mAccountDefine and the pending action, and a null
            // action clears the action. Any other payload clears only the action and keeps
            // mAccountDefine. The login callback is reset in every case.
            val `object` = obj.obj
            if (`object` is DialogConfig) {
                `object`.isShowing
                mAccountDefine = `object`.accountDefine as AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry>?
                if (`object`.action != null) {
                    mPendingAfterLoginRunnable = `object`.action
                    mPendingAfterLoginStartTime = SystemClock.uptimeMillis()
                } else {
                    mPendingAfterLoginRunnable = null
                }
            } else {
                mPendingAfterLoginRunnable = null
            }
            AccountManager.getInstance().setLoginCallback(null)
        }
    }

    private fun logoutWindow(obj: Message?) {
        val b = obj?.obj
        // Passes true to popWindow only when the payload is Boolean true.
        windowManager.popWindow(b is Boolean && b)
    }

    private fun showMobileAuthDialog(accountDefine: AccountDefine<*, *, *, *>?) {
        // If the previous dialog is still referenced and showing, the request is dropped, so only
        // one dialog is on screen. A referenced dialog that is not showing is discarded and
        // replaced.
        if (mMobileAuthDialogRef != null && mMobileAuthDialogRef!!.get() != null) {
            if (mMobileAuthDialogRef!!.get()?.isShowing == true) {
                return
            }
            mMobileAuthDialogRef!!.clear()
        }
        mMobileAuthDialogRef = null
        // Prefers the foreground activity from ActivityTracker and falls back to the controller's
        // own activity.
        val activity = ActivityTracker.getInstance().getCurrentActivity() ?: activity
        val mobileAuthDialog = MobileAuthDialog(accountDefine, activity)
        mMobileAuthDialogRef = WeakReference<MobileAuthDialog>(mobileAuthDialog)
        // Command 9507094 from the dialog drops the reference, so the next request can build a
        // fresh dialog.
        mobileAuthDialog.setOnCmdListener { _, _, param2, _ ->
            if (param2 == 9507094) {
                mMobileAuthDialogRef = null
            }
        }

        mobileAuthDialog.setOnCancelListener {
            // onNotification turns this cancel into a JS auth event with state "2".
            EventDispatcher2.getInstance().postEvent(NotificationIds.NOTIFY_MOBILE_AUTH_CANCEL)
        }

        // The presenter is attached before show(), so the dialog is wired up when it appears.
        MobileAuthPresenter(accountDefine).attachView(mobileAuthDialog)
        mobileAuthDialog.show()
        val window = mobileAuthDialog.window
        // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the input method.
        // window!! throws if the dialog has no window.
        window!!.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
    }

    private fun showMobileBindingDialog(
        accountDefine: AccountDefine<*, *, *, *>?,
        param: ThirdPartyBindInfo?
    ) {
        if (mMobileBindingDialogRef != null && mMobileBindingDialogRef!!.get() != null) {
            if (mMobileBindingDialogRef!!.get()?.isShowing == true) {
                return
            }
            mMobileBindingDialogRef!!.clear()
        }
        mMobileBindingDialogRef = null
        val activity = ActivityTracker.getInstance().getCurrentActivity() ?: activity
        val mobileBindingDialog = MobileBindingDialog(accountDefine, activity)

        mMobileBindingDialogRef = WeakReference<MobileBindingDialog>(mobileBindingDialog)
        mobileBindingDialog.setOnCmdListener { _, _, param2, _ ->
            if (param2 == 9507094) {
                mMobileBindingDialogRef = null
            }
        }
        // When the bind info reports success, cancelling still posts NOTIFY_BIND_PHONE_START with
        // that info and shows the bind-error toast. Otherwise it posts NOTIFY_BIND_PHONE_CANCEL
        // and resets JaltaLorObserverHub.
        mobileBindingDialog.setOnCancelListener {
            //一键登录手机号绑定框关闭时
            if (param != null && param.isSuccess) {
                EventDispatcher2.getInstance().post(NotificationIds.NOTIFY_BIND_PHONE_START, 0, 0, param)
                //绑定失败后，提示登录失败的toast
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.account_login_bind_phone_number_error),
                    1
                )
            } else {
                EventDispatcher2.getInstance().postEvent(NotificationIds.NOTIFY_BIND_PHONE_CANCEL)
                JaltaLorObserverHub.getInstance().reset()
            }
        }
        try {
            MobileBindingPresenter(accountDefine).attachView(mobileBindingDialog)
            mobileBindingDialog.show()
            val window = mobileBindingDialog.getWindow()
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
        } catch (e: Exception) {
            e.toString()
        }
    }

    private fun handleAccountChanged() {
        // Any exception while building or sending the status is dropped, so notification handling
        // carries on.
        try {
            val state: JSONObject = AccountStatusJson.buildAccountJson()
            sendAccountChangedGlobalEvent(state)
        } catch (e: Exception) {
        }
    }

    /**
     * Wraps the status as an event_name/event_params map and sends it through
     * MSG_SEND_GLOBAL_EVENT.
     */
    private fun sendAccountChangedGlobalEvent(state: JSONObject) {
        val data = HashMap<String, Any>()
        data["event_name"] = "UCEVT_Global_AccountStateChange"
        data["event_params"] = state
        EventDispatcher.getInstance().send(MessageIds.MSG_SEND_GLOBAL_EVENT, 0, 0, data)
    }

    override fun onNotification(notifyId: Int, message: Message) {
        // Steps run in this order: forward to EventCenter, close the login window, let
        // AccountManager finish the login, report, run the pending action, then broadcast the
        // account change. This is a separate if, so the else-if chain below is still checked
        // afterwards.
        if (NotificationIds.NOTIFY_LOGIN_SUCCESS == notifyId) {
            EventCenter.getInstance().dispatch(notifyId, null)
            removePersonalLoginWindow()
            AccountManager.getInstance().onLoginSuccess()
            // Example: a prepared OFFICE entry gives "OFFICE"; with no prepared login, the value
            // is "".
            val account: String? = mAccountDefine?.loginEntry?.name ?: ""
            val `object` = message.obj
            // Only a LoginType payload records the login type, notifies the hub and reports stats.
            // Other payloads, such as the phone number posted by showBindPhoneNumberSuccess, go
            // straight to the pending action.
            if (`object` is AccountDefine.LoginType) {
                val loginType = `object`
                val accountInfo: AccountInfo? = AccountManager.getInstance().accountInfo
                if (accountInfo != null) {
                    accountInfo.setLoginType(loginType.name)
                }
                JaltaLorObserverHub.getInstance().notifyLogin(account, true)
                LoginStatKeys.reportLogin(true, loginType, AccountDefine.FailType.NONE, mAccountDefine)
            }
            //处理登录后要执行的动作
            val pendingAfterLoginRunnable = mPendingAfterLoginRunnable
            if (pendingAfterLoginRunnable != null) {
                // The action goes to ThreadManager queue 2 and is cleared, so each stored action
                // runs at most once.
                ThreadManager.executeOnQueue(2, pendingAfterLoginRunnable)
                mPendingAfterLoginRunnable = null
            }
            //处理账号信息发生变化时，需要通知其他页面和JSAPI
            handleAccountChanged()
        }
        if (NotificationIds.NOTIFY_ACCOUNT_CHANGED == notifyId) {
            EventCenter.getInstance().dispatch(notifyId, null)
            //处理账号信息发生变化时，需要通知其他页面和JSAPI～
            handleAccountChanged()
        } else if (NotificationIds.NOTIFY_LOGIN_REFRESH == notifyId) {
            LoginManager.getInstance().onAccountSync()
        } else if (NotificationIds.NOTIFY_LOGIN_FAILED == notifyId) {
            // Expects a list whose element at index 1 identifies the failure source; a non-null
            // list with fewer than two elements throws. A ThirdParyBean or LoginType records the
            // login type, reports the failure and notifies the hub, and the account sync runs in
            // all cases.
            val objs = message.obj as ArrayList<Any?>?
            if (objs != null) {
                val obj = objs[1]
                if (obj is ThirdParyBean) {
                    val thirdParyBean = obj
                    val accountInfo: AccountInfo? = AccountManager.getInstance().accountInfo
                    accountInfo?.setLoginType(thirdParyBean.getName())
                    LoginStatKeys.reportLoginFailure(false, thirdParyBean, AccountDefine.FailType.LOGIN_FAIL, mAccountDefine)

                    JaltaLorObserverHub.getInstance().onFailure(thirdParyBean.getName())
                } else if (obj is AccountDefine.LoginType) {
                    val loginType = obj
                    val accountInfo: AccountInfo? = AccountManager.getInstance().accountInfo
                    accountInfo?.setLoginType(loginType.name)
                    LoginStatKeys.reportLogin(false, loginType, AccountDefine.FailType.LOGIN_FAIL, mAccountDefine)
                    JaltaLorObserverHub.getInstance().onFailure(loginType.name)
                }
            }
            LoginManager.getInstance().onAccountSync()
        } else if (NotificationIds.NOTIFY_BIND_PHONE_SUCCESS == notifyId) {
            // Dismisses the bind dialog, sends binding state "1" to web pages, shows the success
            // dialog when the bind info reports success, refreshes the settings page if it is open
            // and then tells the hub binding is done. A JSON error skips only the event and the
            // success dialog.
            dismissMobileBindingDialog()
            try {
                val data = JSONObject()
                val loginInfo = AccountManager.getInstance().accountInfo
                if (loginInfo != null) {
                    data.put("uid", loginInfo.uid)
                }
                data.put("state", "1")
                data.put("status", "1")
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_Global_BindingStateChange", data)
                val obj = message.obj
                if (obj is ThirdPartyBindInfo) {
                    if (obj.isSuccess) {
                        showBindPhoneNumberSuccess(message.obj as ThirdPartyBindInfo)
                    }
                }
            } catch (e: JSONException) {
            }

            val settingPagePresenter = mSettingPagePresenter
            if (settingPagePresenter != null && mPersonalSettingPage != null) {
                AccountManager.getInstance().fetchAccountInfo(
                    AccountInfoCallback(settingPagePresenter),
                    null
                )
            }
            JaltaLorObserverHub.getInstance().notifyBindDone()
        } else if (NotificationIds.NOTIFY_BIND_PHONE_START == notifyId) {
            JaltaLorObserverHub.getInstance().notifyBindStart()
        } else if (NotificationIds.NOTIFY_BIND_PHONE_FAILED == notifyId) {
            //绑定失败，提示兜底逻辑
            dismissMobileBindingDialog()
            showMobileBindFailureGuideDialog()
        } else if (NotificationIds.NOTIFY_BIND_PHONE_CANCEL == notifyId) { //绑定手机取消，相当于手机绑定失败
            // Sends state and status "-1", the counterpart of the "1" sent on bind success.
            try {
                val data = JSONObject()
                val loginInfo = AccountManager.getInstance().accountInfo
                if (loginInfo != null) {
                    data.put("uid", loginInfo.uid)
                }
                data.put("state", "-1")
                data.put("status", "-1")
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_Global_BindingStateChange", data)
            } catch (e: JSONException) {
            }
        } else if (NotificationIds.NOTIFY_MOBILE_AUTH_SUCCESS == notifyId) {
            // Mobile-auth results map to JS state "0" for success, "1" for failure and "2" for
            // cancel; only success dismisses the auth dialog.
            dismissMobileAuthDialog()
            try {
                val data = JSONObject()
                val loginInfo = AccountManager.getInstance().accountInfo
                if (loginInfo != null) {
                    data.put("uid", loginInfo.uid)
                }
                data.put("state", "0")
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", data)
            } catch (e: JSONException) {
            }
        } else if (NotificationIds.NOTIFY_MOBILE_AUTH_FAILED == notifyId) {
            try {
                val data = JSONObject()
                val loginInfo = AccountManager.getInstance().accountInfo
                if (loginInfo != null) {
                    data.put("uid", loginInfo.uid)
                }
                data.put("state", "1")
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", data)
            } catch (e: JSONException) {
            }
        } else if (NotificationIds.NOTIFY_MOBILE_AUTH_CANCEL == notifyId) {
            try {
                val data = JSONObject()
                val loginInfo = AccountManager.getInstance().accountInfo
                if (loginInfo != null) {
                    data.put("uid", loginInfo.uid)
                }
                data.put("state", "2")
                JsSdkManager.getInstance()
                    .dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", data)
            } catch (e: JSONException) {
            }
        }
    }

    private fun showBindPhoneNumberSuccess(param: ThirdPartyBindInfo) {
        // Fetches account info again so the dialog shows the updated nickname and phone.
        // accountInfo!! throws if the fetch delivers null.
        AccountManager.getInstance().fetchAccountInfo(
            { accountInfo: AccountInfo? ->
                EventDispatcher2.getInstance()
                    .post(NotificationIds.NOTIFY_LOGIN_SUCCESS, 0, 0, param.getNumber())
                val activity =
                    ActivityTracker.getInstance().getCurrentActivity() ?: activity
                val nickname = accountInfo!!.getNickname()
                val phone: String = accountInfo.getPhone()
                BindPhoneSuccessDialog(activity, "一键登录", nickname, phone).show()
            },
            null
        )
    }

    private fun showMobileBindFailureGuideDialog() {
        // Shown only when the guide config is enabled and present; otherwise a failed bind ends
        // with the dismissed dialog.
        if (PhoneBindGuideConfig.getInstance().isEnabled() && PhoneBindGuideConfig.getInstance()
                .getConfig() != null
        ) {
            val dialog =
                MobileBindFailureGuideDialog(
                    AppContextHolder.get(),
                    PhoneBindGuideConfig.getInstance().getConfig()
                )
            // The right button dispatches MSG_QUERY_BIND_GUIDE_FLAG and reads message.obj
            // afterwards, so a handler is expected to fill it in. If it reads Boolean true,
            // MSG_HANDLE_BIND_GUIDE_FLAG is sent, and rightUrl then opens in a web window. Any
            // other button opens leftUrl.
            dialog.setOnClickListener { proDialog4, hitButtonId, oriFrom ->
                val params = WebWindowParams()
                if (ProDialog4.ID_BUTTON_RIGHT == hitButtonId) {
                    val message = Message.obtain()
                    message.what = MessageIds.MSG_QUERY_BIND_GUIDE_FLAG
                    EventDispatcher.getInstance().dispatch(message)
                    val isTmallUser = message.obj
                    if (isTmallUser is Boolean && isTmallUser) {
                        EventDispatcher.getInstance().send(MessageIds.MSG_HANDLE_BIND_GUIDE_FLAG, 0, 0, null)
                    }
                    //如果用户点击了右侧按钮，则跳转到对应H5页面
                    params.channel = PhoneBindGuideConfig.getInstance().getConfig().rightUrl
                } else {
                    params.channel = PhoneBindGuideConfig.getInstance().getConfig().leftUrl
                }
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0, params)
                false
            }
            dialog.show()
        }
    }

    private fun dismissMobileBindingDialog() {
        if (mMobileBindingDialogRef != null && mMobileBindingDialogRef!!.get() != null) {
            // Stat params are read before dismiss() and then tracked as event 19999 with
            // DISMISS_PAGE. Empty params still send the event, with an empty map.
            val resultParams: Map<String, String> =
                mMobileBindingDialogRef!!.get()!!
                    .getStatParams()
            mMobileBindingDialogRef!!.get()!!.dismiss()
            val `object` = PersonalStatKeys.DISMISS_EVENT
            val params: MutableMap<String?, String?> = HashMap<String?, String?>()
            if (resultParams.isNotEmpty()) {
                params.putAll(resultParams)
            }
            StatAgent.trackEvent(19999, PersonalStatKeys.DISMISS_PAGE, params)
        }
    }

    private fun dismissMobileAuthDialog() {
        if (mMobileAuthDialogRef != null && mMobileAuthDialogRef!!.get() != null) {
            mMobileAuthDialogRef!!.get()!!.dismiss()
        }
    }

    private fun removePersonalLoginWindow() {
        // Hides the soft keyboard first. Only a PersonalLoginWindow on top is exited, so if
        // another window is on top when login succeeds, the windows stay as they are.
        SystemUtil.hideSoftInput(context, windowManager!!.topWindow)
        if (windowManager!!.topWindow is PersonalLoginWindow) {
            windowManager!!.exitWindow(false)
        }
    }

    private fun openNickNamePage() {
        //如果昵称栏目出现错误，则出现提示并直接退出方法
        if (PersonalNicknameChecker.getInstance().isModifyLimited()) {
            ToastManager.getInstance().showToast(
                PersonalNicknameChecker.getInstance().limitTips,
                Toast.LENGTH_SHORT
            )
            return
        }
        // 如果当前已经是昵称页面，则无需再进行操作
        if (mPersonalNickNamePage != null && windowManager!!.getTopWindow() === mPersonalNickNamePage) {
            return
        }
        val nickNamePage = ASPersonalNickNamePageWindow(context, (windowManager)!!)
        mPersonalNickNamePage = nickNamePage
        nickNamePage.setWindowCallBacks(this)
        val nickNamePagePresenter = NicknameEditPresenter()
        mNickNamePagePresenter = nickNamePagePresenter
        // The view and the presenter are linked both ways before the push.
        nickNamePage.setPresenter(nickNamePagePresenter)
        nickNamePagePresenter.attachWindow(nickNamePage)
        val windowEnv = env as WindowEnvironment
        val wm = windowEnv.windowManager
        wm.pushWindow(nickNamePage, true)
    }

    private fun openPersonalSettingPage() {
        // 如果当前已经是个人设置页面，则无需再进行操作
        if (mPersonalSettingPage != null && windowManager!!.getTopWindow() === mPersonalSettingPage) {
            return
        }
        // A new page and presenter are built and replace the stored pair, so later refreshes
        // target only the newest page.
        val settingPage = ASPersonalSettingWindow(context, windowManager)
        mPersonalSettingPage = settingPage
        settingPage.setWindowCallBacks(this)
        val settingPagePresenter =
            PersonalSettingPresenter<ActivityHost>(context, (windowManager)!!)
        mSettingPagePresenter = settingPagePresenter
        settingPage.setPresenter(settingPagePresenter)
        settingPagePresenter.view = settingPage
        //个人头像信息默认显示，这里只是对默认头像进行信息填充
        val accountInfo = AccountManager.getInstance().accountInfo
        if (accountInfo != null) {
            settingPagePresenter.updateAvatar(accountInfo)
            settingPagePresenter.updateNickname(accountInfo)
            settingPagePresenter.updatePhone(accountInfo)
        }
        val windowEnv = env as WindowEnvironment
        val wm = windowEnv.windowManager
        wm.pushWindow(settingPage, true)
    }

    private fun removePersonalSettingPage() {
        // Only drops the references; the window is not exited here, and afterwards the state
        // change and bind success no longer refresh it.
        mPersonalSettingPage = null
        mSettingPagePresenter = null
    }

    private fun removePersonalNicknamePage(success: Boolean) {
        // Exits only when the nickname page is the top window; otherwise the references stay and
        // nothing happens.
        if (mPersonalNickNamePage === windowManager!!.topWindow) {
            mPersonalNickNamePage = null
            mNickNamePagePresenter = null
            windowManager!!.exitWindow(true)
        }
    }

    private fun openPersonalAvatarPage(path: String?, bitmap: Bitmap?) {
        // 如果当前已经是头像编辑页面，则无需再进行操作
        if (mPersonalEditAvatarPage != null && windowManager!!.getTopWindow() === mPersonalEditAvatarPage) {
            return
        }
        val editAvatarPage = ASPersonalEditAvatarPageWindow(context)
        mPersonalEditAvatarPage = editAvatarPage
        editAvatarPage.setWindowCallBacks(this)
        val editAvatarPagePresenter = AvatarPresenter(context)
        mEditAvatarPagePresenter = editAvatarPagePresenter
        editAvatarPage.setPresenter(editAvatarPagePresenter)
        editAvatarPagePresenter.bindWindow(editAvatarPage)
        // A camera capture passes a decoded bitmap; a gallery pick passes only a path, which goes
        // through showAvatarUrl.
        if (bitmap == null) {
            editAvatarPagePresenter.showAvatarUrl(path)
        } else {
            editAvatarPagePresenter.showAvatar(bitmap)
        }
        val windowEnv = env as WindowEnvironment
        val wm = windowEnv.windowManager
        wm.pushWindow(editAvatarPage, true)
    }

    private fun removePersonalAvatarPage(success: Boolean) {
        if (mPersonalEditAvatarPage === windowManager!!.topWindow) {
            mPersonalEditAvatarPage = null
            mEditAvatarPagePresenter = null
            windowManager!!.exitWindow(true)
        }
    }

    private fun takePhoto() {
        try {
            // The file is named from epoch milliseconds, for example "123.jpg" for millisecond
            // 123, and FileNameGenerator builds its full path.
            val path = System.currentTimeMillis().toString() + ".jpg"
            val picPath = FileNameGenerator.buildFilePath(path)

            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            // Kept in mPhotoUri because the camera writes to it and onActivityResult reads it
            // back. A failure to build the Uri or start the camera is logged and shown as a toast.
            mPhotoUri =
                FileUriHelper.getUriForFile(activity, intent, picPath, true, true)
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mPhotoUri)
            activity.startActivityForResult(intent, ID_UPDATE_AVATAR_PHOTO)
        } catch (e: Exception) {
            Log.e("ASPersonalSetting", "takePhoto failed", e)
            ToastManager.getInstance().showToast("无法打开相机", Toast.LENGTH_SHORT)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is handled, so a cancelled pick or capture does nothing. The gallery
        // branch resolves the returned Uri to a file path, and data!! throws if the result carries
        // no Intent.
        if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER && resultCode == Activity.RESULT_OK) {
            openPersonalAvatarPage(BitmapUtil.getFilePath(context, data!!.getData()), null)
        }
        if (requestCode == ID_UPDATE_AVATAR_PHOTO && resultCode == Activity.RESULT_OK) {
            // Decodes the file the camera wrote to mPhotoUri; mPhotoUri!! throws if takePhoto
            // never set it.
            val photo = BitmapUtil.decodeBitmap(context, mPhotoUri)
            openPersonalAvatarPage(mPhotoUri!!.path, photo)
        }
    }

    /**
     * Set by takePhoto and read by onActivityResult.
     */
    private var mPhotoUri: Uri? = null
    fun getCurrentWebWindow(): WebWindow? {
        return WebWindowFinder.find(windowManager)
    }

    companion object {
        /**
         * Request codes that tell camera and gallery results apart in onActivityResult, so the two
         * must stay different.
         */
        private const val ID_UPDATE_AVATAR_PHOTO = 101
        private const val ID_UPDATE_AVATAR_WALL_PAPER = 102

        @JvmStatic
        fun showSuccessToast(s: String?) {
            ToastManager.getInstance().showLottieToast(ToastLottie.HAPPY, s, 0, 400)
        }
    }
}
