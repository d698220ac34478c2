/*
 * Offers a membership grant popup to users the server reports as new, and grants the membership
 * when they tap it. checkAndShowPop is the entry point. It stops once the has_try_grant_vip flag
 * is set, then asks IsNuRequest and reads the popup type from CMS. showPopByType builds the
 * matching dialog and passes this object as its NuPopEntryListener, so a tap returns through
 * onNuEntryClick. That method reports the click, then calls requestGrant at once if the user is
 * logged in, or opens the login window and leaves requestGrant to a LoginListener.
 */
package com.alrivik.feature.study.userop

import android.webkit.ValueCallback
import android.widget.Toast
import app.context2.AppContextHolder
import com.bririlin.browser.R
import com.uc.sdk.cms.CMSService
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.ut.AccountDefine
import com.alrivik.config.SoftInfo
import com.alrivik.feature.account.CameraAccountManager
import com.alrivik.feature.study.main.member.ScanMemberManager
import com.alrivik.feature.study.userop.data.SKGrantInfo
import com.alrivik.feature.study.userop.data.SKIsNuInfo
import com.alrivik.feature.study.userop.view.SKGrantMonthlySuccessDialog
import com.alrivik.feature.study.userop.view.SKGrantSuccessDialog
import com.alrivik.feature.study.userop.view.SKGrantVipDialog
import com.alrivik.feature.study.userop.view.SKGrantWeeklySuccessDialog
import com.alrivik.feature.study.userop.view.SKMonthlyVipDialog
import com.alrivik.feature.study.userop.view.SKWeeklyVipDialog
import com.alrivik.feature.study.userop.view.SKZeroBuyVipDialog
import com.alrivik.model.SettingFlags
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import com.ucweb.common.util.thread.ThreadManager
import message.EventDispatcher
import message.MessageIds
import login.LoginListener
import login.LoginManager
import app.member.stat.MemberStatReporter
import nupop.NuPopEntryListener
import app.stat4.SpmUtils
import app.stat4.StatEvent
import app.util5.StringUtils2
import app.userop.api.BaseSignRequest
import app.userop.api.GrantMemberRequest
import app.userop.api.GrantWelfareRequest
import app.userop.api.IsNuRequest

/**
 * Holds the window that every dialog built here is attached to. It also holds at most one
 * LoginListener that is waiting to grant after login.
 */
class NuPopManager(private val window: AbsWindow) : NuPopEntryListener {
    /**
     * Kept as a field so a later tap can find this listener again and remove it from LoginManager.
     */
    private var pendingLoginListener: LoginListener? = null

    /**
     * Picks the request by type. "3" uses GrantWelfareRequest with the monthly activity id from
     * CMS, and "4" uses it with the weekly id. Any other value, null included, uses
     * GrantMemberRequest with the default id. The second string in each CMS call is the fallback
     * when CMS has no value, so type "4" with no CMS entry sends GrantWelfareRequest("160").
     */
    private fun requestGrant(type: String?) {
        var req: BaseSignRequest<SKGrantInfo> = GrantMemberRequest(
            CMSService.getInstance().getParamConfig(
                "cms_key_nu_grant_act_id", "97"
            )
        )
        if (StringUtils2.equalsIgnoreCaseLength(type, "3")) {
            req = GrantWelfareRequest(
                CMSService.getInstance().getParamConfig(
                    "cms_key_nu_grant_monthly_act_id",
                    "146"
                )
            )
        } else if (StringUtils2.equalsIgnoreCaseLength(type, "4")) {
            req = GrantWelfareRequest(
                CMSService.getInstance().getParamConfig(
                    "cms_key_nu_grant_weekly_act_id",
                    "160"
                )
            )
        }
        // Reported before the request is sent, so every attempt is counted whatever the reply is.
        MemberStatReporter.reportVipGrant()
        // The callback has three outcomes: success shows a dialog; data with success false shows
        // the long toast; a null info or null data shows the short toast.
        req.fetch(object : ValueCallback<SKGrantInfo?> {
            override fun onReceiveValue(info: SKGrantInfo?) {
                if (info != null) {
                    val data = info.data
                    if (data != null) {
                        if (data.success) {
                            // Set before any dialog is shown. From then on checkAndShowPop returns
                            // at its first check, so the popup is not offered again after a
                            // successful grant.
                            SettingFlags.setBoolean("has_try_grant_vip", true)
                            // The dialog is posted through ThreadManager.post(2, ...) and not
                            // built in the fetch callback. The type checks repeat the ones that
                            // chose the request, so monthly, weekly and default grants each get
                            // their own success dialog.
                            ThreadManager.post(2, Runnable {
                                if (StringUtils2.equalsIgnoreCaseLength(type, "3")) {
                                    SKGrantMonthlySuccessDialog(
                                        AppContextHolder.getContext(),
                                        window
                                    ).show()
                                } else if (StringUtils2.equalsIgnoreCaseLength(type, "4")) {
                                    SKGrantWeeklySuccessDialog(
                                        AppContextHolder.getContext(),
                                        window
                                    ).show()
                                    // Only the weekly type "4" also sends a page_visual_result
                                    // exposure event, tagged with the channel and the current
                                    // member level.
                                    val arguments = HashMap<String, String>()
                                    arguments["ev_ct"] = "visual"
                                    arguments["ch"] = SoftInfo.getChFix()
                                    arguments["camera_member"] = ScanMemberManager.getInstance()
                                        .memberLevel.toString()
                                    StatAgent.statExposure(
                                        StatEvent.build(
                                            "page_visual_result",
                                            "nu_scan_guide_show",
                                            SpmUtils.joinWithDots("visual", "result", "nu_scan_guide", "show")
                                        ), arguments
                                    )
                                } else {
                                    SKGrantSuccessDialog(AppContextHolder.getContext(), window).show()
                                }
                                // Reported after every successful grant, whatever the type.
                                MemberStatReporter.reportMember0SucShow()
                            })
                            // Returns so the short failure toast at the end of the callback is not
                            // shown as well.
                            return
                        }
                        ToastManager.getInstance().showToast(
                            ResourceUtil.getString(R.string.NuPopManager_21500362),
                            Toast.LENGTH_LONG
                        )
                        // Without this return, the short toast below would follow the long one.
                        return
                    }
                }
                ToastManager.getInstance().showToast(
                    ResourceUtil.getString(R.string.NuPopManager_b47d89a0),
                    Toast.LENGTH_SHORT
                )
            }
        })
    }

    /**
     * Called by the dialogs that showPopByType builds. Type "4" sends its own click event, and
     * every other type, null included, goes to reportMember0Click. Any login state other than
     * UNLOGGED counts as logged in, and the grant is requested at once.
     */
    override fun onNuEntryClick(type: String?) {
        if (StringUtils2.equalsIgnoreCaseLength(type, "4")) {
            val arguments = HashMap<String, String>()
            arguments["ev_ct"] = "visual"
            arguments["ch"] = SoftInfo.getChFix()
            arguments["camera_member"] = ScanMemberManager.getInstance().memberLevel.toString()
            StatAgent.statClick(
                StatEvent.build(
                    "page_visual_result",
                    "nu_member_popup_click",
                    SpmUtils.joinWithDots("visual", "result", "nu_member_popup", "click")
                ), arguments
            )
        } else {
            MemberStatReporter.reportMember0Click()
        }
        if (CameraAccountManager.getInstance().loginState != CameraAccountManager.LoginState.UNLOGGED) {
            requestGrant(type)
        } else {
            // The SHOW_LOGIN_WINDOW arguments are a positional list: false, an AccountDefine with
            // DEFAULT style, MSG call method, MELTABEX_CHECK_IN entry and OTHERS bind entry, then
            // "2". Changing their order changes what the receiver gets.
            val args: MutableList<Any> = ArrayList()
            args.add(false)
            args.add(
                AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry>(
                    AccountDefine.Style.DEFAULT,
                    AccountDefine.CallMethod.MSG,
                    AccountDefine.LoginEntry.MELTABEX_CHECK_IN,
                    AccountDefine.BindEntry.OTHERS
                )
            )
            args.add("2")
            EventDispatcher.getInstance().dispatch(MessageIds.SHOW_LOGIN_WINDOW, 0, 0, args)
            // The grant waits for login. This listener removes itself only in onLogin; if the
            // login fails or is cancelled it stays registered, and a later login will still
            // request the grant. A later tap replaces any listener still waiting.
            pendingLoginListener?.let { LoginManager.getInstance().removeListener(it) }
            val listener = object : LoginListener {
                override fun onLoginStart() {}
                // Grants with the type captured from the tap that registered this listener, then
                // unregisters itself.
                override fun onLogin() {
                    requestGrant(type)
                    LoginManager.getInstance().removeListener(this)
                    // Clears the field only if no newer tap has put a different listener there.
                    if (pendingLoginListener === this) {
                        pendingLoginListener = null
                    }
                }

                override fun onLoginFailed() {}
                override fun onLogout() {}
                override fun onLoginCancel() {}
            }
            pendingLoginListener = listener
            LoginManager.getInstance().addListener(listener)
        }
    }

    /**
     * Types "1", "3" and "4" pass the type on to their dialogs; "2" does not. "1" and "3" share
     * reportMember0Show, "2" uses reportMember01Show, and "4" sends a page_visual_result exposure
     * instead. Any other value, null included, shows nothing.
     */
    fun showPopByType(type: String?) {
        if (StringUtils2.equalsIgnoreCaseLength(type, "1")) {
            SKGrantVipDialog(AppContextHolder.getContext(), window, this, type).show()
            MemberStatReporter.reportMember0Show()
        } else if (StringUtils2.equalsIgnoreCaseLength(type, "2")) {
            SKZeroBuyVipDialog(AppContextHolder.getContext(), window, this).show()
            MemberStatReporter.reportMember01Show()
        } else if (StringUtils2.equalsIgnoreCaseLength(type, "3")) {
            SKMonthlyVipDialog(AppContextHolder.getContext(), window, this, type).show()
            MemberStatReporter.reportMember0Show()
        } else if (StringUtils2.equalsIgnoreCaseLength(type, "4")) {
            SKWeeklyVipDialog(AppContextHolder.getContext(), window, this, type).show()
            val arguments = HashMap<String, String>()
            arguments["ev_ct"] = "visual"
            arguments["ch"] = SoftInfo.getChFix()
            arguments["camera_member"] = ScanMemberManager.getInstance().memberLevel.toString()
            StatAgent.statExposure(
                StatEvent.build(
                    "page_visual_result",
                    "nu_member_popup_show",
                    SpmUtils.joinWithDots("visual", "result", "nu_member_popup", "show")
                ), arguments
            )
        }
    }

    /**
     * Does nothing once has_try_grant_vip is true. Otherwise it asks the server whether the user
     * is new. A null reply or isNu false ends quietly, with no popup and no listener.
     */
    fun checkAndShowPop() {
        if (SettingFlags.getBoolean("has_try_grant_vip", false)) {
            return
        }
        IsNuRequest()
            .fetch(object : ValueCallback<SKIsNuInfo?> {
                override fun onReceiveValue(skIsNuInfo: SKIsNuInfo?) {
                    if (skIsNuInfo != null && skIsNuInfo.isNu) {
                        ThreadManager.post(2, Runnable {
                            // "-1" is also the fallback when the key is missing, and it means the
                            // popup type is not known yet. In that case a ParamChangeListener is
                            // registered for the key and nothing is shown. Any other value, for
                            // example "2", goes straight to showPopByType.
                            val popType = CMSService.getInstance()
                                .getParamConfig("nu_grant_vip_pop_type", "-1")
                            if (StringUtils2.equalsIgnoreCaseLength(popType, "-1")) {
                                CMSService.getInstance()
                                    .addParamConfigListener(
                                        "nu_grant_vip_pop_type",
                                        ParamChangeListener(this@NuPopManager)
                                    )
                            } else {
                                showPopByType(popType)
                            }
                        })
                    }
                }
            })
    }
}
