/*
 * Presenter for the account settings page: it fills a bound view from the current account record
 * and turns row clicks into binding flows, dialogs, statistic events and page messages. bindView
 * must run first, because every update method writes to the view field that it sets.
 * doContentClick routes a row key to one action. reloadAccountInfo fetches the account anew,
 * repeats the same updates and then refreshes third-party tokens. The logged-in device count,
 * written through the static accessors by LoginInfoCallback, decides which logout dialog
 * clearCache shows and whether the first menu button opens the account history.
 */
package com.alrivik.feature.personal.mianpage;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.cms.CMSService;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.deeplink.handler.AccountHistoryHandler;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.mianpage.model.PersonalNicknameChecker;
import com.alrivik.feature.setting.view.widget.SelectItemDialog;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.feature.usercenter.constellation.ConstellationData;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;

import accountutil.FileNameGenerator;
import app.live.aloha.LiveBenefitChecker;
import pelreto.PelreTo;
import app.adrequest.DeeplinkRegistrar;
import message.EventDispatcher;
import message.MessageIds;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import app.prefs3.PrefsStore;
import app.util5.StringUtils2;
import urlsign.UrlSigner;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AccountSettingsPresenter<T extends PersonalPageView> implements PersonalPageContract<T> {
    /**
     * Start arguments; only their "from" entry is read, by openPersonalPage, to pick where the
     * page returns to.
     */
    private final Bundle arguments;
    /**
     * Statistic context passed to LoginStatKeys.report when a bind flow starts; it stays null
     * until setAccountDefine is called.
     */
    private AccountDefine accountDefine;
    private Context context;
    /**
     * Holds the most recent unbind confirmation dialog built by bindThirdParty, and each new
     * dialog replaces it.
     */
    private ProDialog3 dialog;
    /**
     * Map of "1"/"0" binding flags filled by updateBindStatus. getStatParams hands out this same
     * instance, so later updates show through to whoever holds it.
     */
    private Map<String, String> bindStatus = new HashMap();
    /**
     * Starts at 1, so until a device list arrives the page behaves as if only this device is
     * logged in. Any value above 1 switches to the multi-device dialog and menu path.
     */
    private int loginDeviceCount = 1;
    /**
     * Null until bindView runs, and the update methods dereference it without checks.
     */
    protected T view;
    private final WindowManager2 windowManager;

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void hideLoading() {
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void pickImage(ValueCallback valueCallback) {
    }

    /**
     * windowManager may be null; setEditable checks for that before using it.
     */
    public AccountSettingsPresenter(Context context, WindowManager2 windowManager, Bundle bundle) {
        this.context = context;
        this.windowManager = windowManager;
        this.arguments = bundle;
    }

    /**
     * These package-visible static accessors let LoginInfoCallback read and write the device count
     * without a public setter.
     */
    static int getLoginDeviceCount(AccountSettingsPresenter accountSettingsPresenter) {
        return accountSettingsPresenter.loginDeviceCount;
    }

    static void setLoginDeviceCount(AccountSettingsPresenter accountSettingsPresenter, int count) {
        accountSettingsPresenter.loginDeviceCount = count;
    }

    /**
     * Shows the ZHIFUBAO binding through setThirdPartyBound, with the bound name masked by
     * StringUtils2.maskString. A null account shows as unbound with an empty name. The method also
     * serves as the callback after a token refresh.
     */
    private void syncAlipayBinding(AccountInfo accountInfo) {
        if (accountInfo == null) {
            this.view.setThirdPartyBound(false, "");
            return;
        }
        this.view.setThirdPartyBound(accountInfo.isAlipayBound(), StringUtils2.maskString(accountInfo.getBoundName(ThirdParyBean.ZHIFUBAO)));
    }

    /**
     * Works like syncAlipayBinding but for TAOBAO, and reports through setVipStatus.
     */
    private void syncTaobaoBinding(AccountInfo accountInfo) {
        if (accountInfo == null) {
            this.view.setVipStatus(false, "");
            return;
        }
        this.view.setVipStatus(accountInfo.isTaobaoBound(), StringUtils2.maskString(accountInfo.getBoundName(ThirdParyBean.TAOBAO)));
    }

    /**
     * A null account leaves the previous flags in place. Otherwise the map is cleared and refilled
     * with all seven keys. For example, an account with only a phone bound gives bindphone=1 and
     * the other six keys at 0.
     */
    private void updateBindStatus(AccountInfo accountInfo) {
        if (accountInfo == null) {
            return;
        }
        this.bindStatus.clear();
        this.bindStatus.put("bindphone", accountInfo.isPhoneBound() ? "1" : "0");
        this.bindStatus.put("bindwechat", accountInfo.isWechatBound() ? "1" : "0");
        this.bindStatus.put("bindqq", accountInfo.isQqBound() ? "1" : "0");
        this.bindStatus.put("bindweibo", accountInfo.isWeiboBound() ? "1" : "0");
        this.bindStatus.put("bindapple", accountInfo.isAppleBound() ? "1" : "0");
        this.bindStatus.put("bindalipay", accountInfo.isAlipayBound() ? "1" : "0");
        this.bindStatus.put("bindtaobao", accountInfo.isTaobaoBound() ? "1" : "0");
    }

    /**
     * Shows the nickname, falling back to the account name when the nickname is empty.
     */
    protected void updateNickName(AccountInfo accountInfo) {
        if (accountInfo == null) {
            this.view.setAvatarUrl("");
            return;
        }
        this.view.setNickname(TextUtils.isEmpty(accountInfo.getNickName()) ? accountInfo.getAccountName() : accountInfo.getNickName());
        // For a new account, a per-user preference flag (the fixed key plus the uid) lets
        // showLoginPage fire only once. The flag is written before the call, so a second call for
        // the same uid skips it.
        if (FileNameGenerator.isNewAccount(accountInfo) && !PrefsUtil.getBoolean("5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance().getUid(), false)) {
            PrefsUtil.putBoolean("5AA344568C1FB14BEDF14DA30E701BE6" + AccountManager.getInstance().getUid(), true);
            this.view.showLoginPage();
        }
    }

    /**
     * An empty avatar URL clears the avatar. A non-empty one is URL-decoded first. If the decoded
     * text is not a valid URL, the method returns without touching the view, so the avatar already
     * shown stays.
     */
    protected void updateAvatar(AccountInfo accountInfo) {
        if (accountInfo == null) {
            this.view.setAvatarUrl(null);
            return;
        }
        String avatarUrl = accountInfo.getAvatarUrl();
        if (!TextUtils.isEmpty(avatarUrl)) {
            String decode = URLDecoder.decode(avatarUrl);
            if (URLUtil.isValidUrl(decode)) {
                this.view.setAvatarUrl(decode);
                return;
            }
            return;
        }
        this.view.setAvatarUrl(null);
    }

    /**
     * Fetches the account asynchronously and, in the callback, runs the same row updates as
     * bindView plus the binding flags.
     */
    public void reloadAccountInfo() {
        AccountManager.getInstance().fetchAccountInfo(accountInfo -> {
            updateAvatar(accountInfo);
            updateNickName(accountInfo);
            updateSignature(accountInfo);
            syncTaobaoBinding(accountInfo);
            syncAlipayBinding(accountInfo);
            updateBindStatus(accountInfo);
            // The token refreshes are chosen from the cached account in AccountManager, not from
            // the fetched one. Each refresh re-syncs only its own row when its answer arrives.
            if (AccountManager.getInstance().getAccountInfo() != null && AccountManager.getInstance().getAccountInfo().isTaobaoBound()) {
                AccountManager.getInstance().refreshThirdPartyToken(ThirdPartyAccountEnum.TAOBAO, accountInfo2 -> syncTaobaoBinding(accountInfo2));
            }
            if (AccountManager.getInstance().getAccountInfo() != null && AccountManager.getInstance().getAccountInfo().isAlipayBound()) {
                AccountManager.getInstance().refreshThirdPartyToken(ThirdPartyAccountEnum.ZHIFUBAO, accountInfo2 -> syncAlipayBinding(accountInfo2));
            }
            // The constellation comes from local preferences, so it is refreshed even when the
            // fetch returned null.
            updateConstellation();
        }, null);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void setSyncEnabled(boolean pending) {
        // Only announces the pending flag through a LOGIN_PENDING message with no callback;
        // loadAccountInfo sends the same message with a callback attached.
        PendingLoginState pendingLoginState = new PendingLoginState();
        pendingLoginState.setPending(pending);
        EventDispatcher.getInstance().sendWithData(MessageIds.LOGIN_PENDING, 0, 0, pendingLoginState);
    }

    /**
     * Prefers the stored constellation name and falls back to the current constellation's entry
     * when the stored one is empty. The result goes into the view's setPhone slot.
     */
    public void updateConstellation() {
        String string = SharedPrefs.getString2("constellation_name", "");
        if (TextUtils.isEmpty(string)) {
            string = (String) ConstellationData.getCurrentConstellation().get("constellation_name");
        }
        this.view.setPhone(string);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void loadAccountInfo(boolean pending, ValueCallback valueCallback) {
        PendingLoginState pendingLoginState = new PendingLoginState();
        pendingLoginState.setPending(pending);
        pendingLoginState.setCallback(valueCallback);
        EventDispatcher.getInstance().sendWithData(MessageIds.LOGIN_PENDING, 0, 0, pendingLoginState);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void bindThirdParty(ThirdParyBean thirdParyBean) {
        // PHONE, TAOBAO and ZHIFUBAO each need a cached account; with none, or for any other bean,
        // nothing happens. PHONE switches between changing and starting a binding. For the other
        // two, an unbound account starts binding and reports a statistic. A bound one either gets
        // a toast, when that service is the account's login type, or a confirmation dialog whose
        // listener receives the choice.
        final AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // A null bean throws NullPointerException here, before any branch runs.
        thirdParyBean.ordinal();
        if (thirdParyBean == ThirdParyBean.PHONE) {
            if (accountInfo == null) {
                return;
            }
            if (accountInfo.isPhoneBound()) {
                LoginDialogHelper.changeBinding(this.view.getActivity(), ThirdPartyAccountEnum.PHONE);
            } else {
                LoginDialogHelper.startBinding(this.view.getActivity(), ThirdPartyAccountEnum.PHONE, null, false);
            }
        } else if (thirdParyBean == ThirdParyBean.TAOBAO) {
            if (accountInfo == null) {
                return;
            }
            if (!accountInfo.isTaobaoBound()) {
                LoginDialogHelper.startBinding(this.view.getActivity(), ThirdPartyAccountEnum.TAOBAO, null, false);
                LoginStatKeys.report(ThirdPartyAccountEnum.TAOBAO, this.accountDefine);
            } else if (ThirdParyBean.TAOBAO.getName().equals(accountInfo.getLoginType())) {
                ToastManager.getInstance().showCommonToast("淘宝是您唯一的登录方式", 0);
            } else {
                ProDialog3 proDialog3 = new ProDialog3(this.context, false, false);
                this.dialog = proDialog3;
                proDialog3.setTitle(ResourceUtil.getString(R.string.unbind_license_title));
                this.dialog.setMessage(ResourceUtil.getString(R.string.unbind_license_content));
                this.dialog.setDialogType(1);
                this.dialog.setButtons(ResourceUtil.getString(R.string.unbind_license_confirm), ResourceUtil.getString(R.string.cancel));
                this.dialog.setOnClickListener(new TaobaoUnbindClickListener(this));
                this.dialog.show();
            }
        } else if (thirdParyBean == ThirdParyBean.ZHIFUBAO && accountInfo != null) {
            if (!accountInfo.isAlipayBound()) {
                LoginDialogHelper.startBinding(this.view.getActivity(), ThirdPartyAccountEnum.ZHIFUBAO, null, false);
                LoginStatKeys.report(ThirdPartyAccountEnum.ZHIFUBAO, this.accountDefine);
            } else if (ThirdParyBean.ZHIFUBAO.getName().equals(accountInfo.getLoginType())) {
                ToastManager.getInstance().showCommonToast("支付宝是您唯一的登录方式", 0);
            } else {
                ProDialog3 proDialog32 = new ProDialog3(this.context, false, false);
                this.dialog = proDialog32;
                proDialog32.setTitle(ResourceUtil.getString(R.string.unbind_license_alipay_title));
                this.dialog.setMessage(ResourceUtil.getString(R.string.unbind_license_alipay_content));
                this.dialog.setDialogType(1);
                this.dialog.setButtons(ResourceUtil.getString(R.string.unbind_license_confirm), ResourceUtil.getString(R.string.cancel));
                this.dialog.setOnClickListener(new AlipayUnbindClickListener(this));
                this.dialog.show();
            }
        }
    }

    /**
     * Handles the two buttons of a logout menu by id, and other ids do nothing. The first button
     * opens the account history page with the "logout" source only when more than one device is
     * logged in, such as a count of 2, and it always logs the cancel statistic. The second button
     * clears PrefsStore, broadcasts ACCOUNT_LOGOUT, leaves the page through openPersonalPage and
     * logs the confirm statistic. The method always returns false.
     */
    public static boolean handleAccountMenuClick(AccountSettingsPresenter accountSettingsPresenter, ProDialog4 proDialog4, int buttonId, Object obj) {
        if (buttonId == ProDialog4.FIRST_BUTTON_ID) {
            boolean hasOtherDevices = false;
            if (accountSettingsPresenter.loginDeviceCount > 1) {
                hasOtherDevices = true;
            }
            if (hasOtherDevices) {
                ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(AccountHistoryHandler.buildAccountHistoryUrl("logout"));
            }
            StatAgent.onEvent(SelfCenterStats.logoffCancelStat);
        } else if (buttonId == ProDialog4.SECOND_BUTTON_ID) {
            PrefsStore.getInstance().clear();
            EventDispatcher.getInstance().send(MessageIds.ACCOUNT_LOGOUT);
            accountSettingsPresenter.openPersonalPage();
            StatAgent.onEvent(SelfCenterStats.logoffConfirmStat);
        }
        return false;
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void clearCache() {
        // Builds the logout confirmation. With more than one logged-in device the dialog gets type
        // 6 and a switch-account first button; otherwise it gets type 5 and a cancel first button.
        // The second button is logout in both cases.
        ProDialog3 proDialog3 = new ProDialog3(this.context, true, false);
        proDialog3.setTitle(ResourceUtil.getString(R.string.account_settings_logout_confirm_title));
        proDialog3.setMessage(ResourceUtil.getString(R.string.account_settings_logout_confirm_content));
        boolean hasOtherDevices = false;
        if (this.loginDeviceCount > 1) {
            hasOtherDevices = true;
        }
        if (hasOtherDevices) {
            proDialog3.setDialogType(6);
            proDialog3.setButtons(ResourceUtil.getString(R.string.account_settings_logout_confirm_switch), ResourceUtil.getString(R.string.account_settings_logout_confirm_logout));
        } else {
            proDialog3.setDialogType(5);
            proDialog3.setButtons(ResourceUtil.getString(R.string.account_settings_logout_confirm_cancel), ResourceUtil.getString(R.string.account_settings_logout_confirm_logout));
        }
        proDialog3.setOnClickListener(new LogoutDialogListener(this));
        proDialog3.show();
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void refreshPage() {
        // Opens the account cancellation page, whose URL is read from CMS config with a built-in
        // default and then signed by UrlSigner. It then leaves the settings page via
        // openPersonalPage and logs the popup-cancel statistic.
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.sourceType = WebWindowParams.SOURCE_TYPE_DEFAULT;
        webWindowParams.channel = UrlSigner.sign(CMSService.getInstance().getParamConfig("cms_account_cancel_page_url", "https://appeal.browser.example/aq/destory/index?uc_param_str=frpfvepcntnwprutssxp"), false, false);
        EventDispatcher.getInstance().post(MessageIds.OPEN_WEB_PAGE, 0, 0, webWindowParams);
        openPersonalPage();
        StatAgent.onEvent(AccountSafeStats.popupCancelClickStat);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void setNotificationEnabled(boolean show) {
        // Builds the non-cancelable more menu. Item 10 (account cancellation) appears only when
        // show is false, and item 11 (appeal) always appears. AppealDialogListener gets the
        // selection, and both the click and the popup exposure are logged.
        ArrayList arrayList = new ArrayList();
        if (!show) {
            arrayList.add(new UI4ItemSelectListView.ItemData(10, "account_cancel.png", ResourceUtil.getString(R.string.account_cancel)));
        }
        arrayList.add(new UI4ItemSelectListView.ItemData(11, "account_appeal.png", ResourceUtil.getString(R.string.account_appeal)));
        SelectItemDialog itemSelectDialog = new SelectItemDialog(this.context, false, UI4SmallSelectItemView.class);
        itemSelectDialog.setItems(arrayList, -1);
        itemSelectDialog.setCancelable(false);
        itemSelectDialog.setOnItemSelectListener(new AppealDialogListener(this));
        itemSelectDialog.show();
        StatAgent.onEvent(AccountSafeStats.moreClickStat);
        StatAgent.onExposure(AccountSafeStats.morePopupDisplayStat);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void showLogoutConfirm() {
        EventDispatcher.getInstance().sendWithData(MessageIds.SHOW_LOGOUT_CONFIRM, 0, 0, "1");
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void onLogoutClicked() {
        // Opens the device manager web page, whose URL comes from PelreTo config with a fixed
        // default.
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = PelreTo.getString("cms_account_device_manager_page", "https://b.browser.example/apps/qknativeh5/routes/device?uc_param_str=dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7COPT%3ASAREA%400%7COPT%3ANIGHT_MODE_MASK%400%7COPT%3AW_ENTER_ANI%401%7COPT%3Aqk_long_clk%400%7COPT%3AS_BAR_BG_COLOR%40ffffff&webCompass=true");
        EventDispatcher.getInstance().sendWithData(MessageIds.OPEN_WEB_PAGE, 0, 0, webWindowParams);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void showPhotoOptions() {
        // When PersonalNicknameChecker reports the modify limit, only its tip is toasted and no
        // picker opens. Otherwise a non-cancelable dialog offers item 8 (camera) and item 9
        // (album).
        if (PersonalNicknameChecker.getInstance().isModifyLimited()) {
            ToastManager.getInstance().showToast(PersonalNicknameChecker.getInstance().getLimitTips(), 0);
            return;
        }
        ArrayList arrayList = new ArrayList();
        arrayList.add(new UI4ItemSelectListView.ItemData(8, "scan.png", ResourceUtil.getString(R.string.camera)));
        arrayList.add(new UI4ItemSelectListView.ItemData(9, "account_photo_album.png", ResourceUtil.getString(R.string.wall_paper)));
        SelectItemDialog itemSelectDialog = new SelectItemDialog(this.context, false, UI4SmallSelectItemView.class);
        itemSelectDialog.setItems(arrayList, -1);
        itemSelectDialog.setCancelable(false);
        itemSelectDialog.setOnItemSelectListener(new MemberDialogListener());
        itemSelectDialog.show();
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void showAvatarPicker() {
        EventDispatcher.getInstance().send(MessageIds.OPEN_AVATAR_PICKER);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void showAccountList() {
        ((DeeplinkRegistrar) DeeplinkRegistrar.getInstance()).handleUrl(AccountHistoryHandler.buildAccountHistoryUrl("accountsafe"));
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public Map<String, String> getStatParams() {
        // Returns the live bindStatus map, not a copy. It is empty until updateBindStatus has run
        // with an account.
        return this.bindStatus;
    }

    public void setAccountDefine(AccountDefine accountDefine) {
        this.accountDefine = accountDefine;
    }

    public void openPersonalPage() {
        Bundle bundle = this.arguments;
        // Only a "from" argument matching "meltabex" returns to scan; a missing bundle or key goes
        // home.
        if (bundle != null && bundle.containsKey("from") && StringUtils2.equalsIgnoreCaseLength("meltabex", bundle.getString("from", ""))) {
            EventDispatcher.getInstance().send(MessageIds.BACK_TO_SCAN);
        } else {
            EventDispatcher.getInstance().sendWithData(MessageIds.OPEN_HOME, 0, 0, Boolean.TRUE);
        }
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void setEditable(boolean z) {
        // The flag is ignored; the call pops the top window with true when a window manager was
        // given.
        WindowManager2 windowManager2 = this.windowManager;
        if (windowManager2 != null) {
            windowManager2.popWindow(true);
        }
    }

    protected void updateSignature(AccountInfo accountInfo) {
        // A null account and an empty signature both clear the subtitle to null.
        if (accountInfo == null) {
            this.view.setSubtitle(null);
            return;
        }
        String signature = accountInfo.getSignature();
        if (TextUtils.isEmpty(signature)) {
            this.view.setSubtitle(null);
        } else {
            this.view.setSubtitle(signature);
        }
    }

    public void bindView(T t) {
        // Must be called before any other update, because it sets view. With no cached account,
        // only the constellation and the default signature are shown. With one, the profile rows
        // and binding flags are filled, and a live-benefit query starts with a listener on this
        // presenter.
        this.view = t;
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo != null) {
            updateAvatar(accountInfo);
            updateNickName(accountInfo);
            updateSignature(accountInfo);
            syncTaobaoBinding(accountInfo);
            syncAlipayBinding(accountInfo);
            LiveBenefitChecker.queryLiveBenefit(new PersonalPageListener(this));
            updateBindStatus(accountInfo);
        }
        updateConstellation();
        // The signature text comes from a setting with the default-signature resource as fallback,
        // independent of the account.
        this.view.setSignature(SettingFlags.getString("D1759FBE077C76595764FE30F3398AB0", ResourceUtil.getString(R.string.account_signature_default)));
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void openVipPage() {
        EventDispatcher.getInstance().send(MessageIds.OPEN_VIP_PAGE);
    }

    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void openSettings() {
        // Opens the third-party binding web page from config with a fixed default; the third_bind
        // row leads here.
        WebWindowParams webWindowParams = new WebWindowParams();
        webWindowParams.channel = PelreTo.getString("cms_bind_third_account_h5_url", "https://vt.browser.example/blm/user-account-474/page?bind=1&uc_biz_str=OPT%3ABACK_BTN_STYLE%400%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AW_PAGE_REFRESH%400%7Cqk_enable_gesture%3Afalse");
        EventDispatcher.getInstance().sendWithData(MessageIds.OPEN_WEB_PAGE, 0, 0, webWindowParams);
    }

    public void refreshAccountInfo() {
        reloadAccountInfo();
    }

    public void refreshConstellation() {
        updateConstellation();
    }

    /**
     * A row of the settings page was clicked; the window names the row by its key.
     * GUESS: each key goes to the action of this presenter (or the page message) that row stands for.
     */
    @Override // com.alrivik.feature.personal.mianpage.PersonalPageContract
    public void doContentClick(String key) {
        // Keys are matched exactly and case-sensitively, and an unknown or null key matches no
        // branch and does nothing. account_logout opens the cancellation page through refreshPage,
        // logout shows the confirmation through clearCache, and device_manager goes through
        // onLogoutClicked.
        if ("portrait".equals(key)) {
            showPhotoOptions();
        } else if ("nickname".equals(key)) {
            EventDispatcher.getInstance().send(MessageIds.MSG_OPEN_NICKNAME_PAGE);
        } else if ("taobao".equals(key)) {
            bindThirdParty(ThirdParyBean.TAOBAO);
        } else if ("tel".equals(key)) {
            bindThirdParty(ThirdParyBean.PHONE);
        } else if ("alipay".equals(key)) {
            bindThirdParty(ThirdParyBean.ZHIFUBAO);
        } else if ("third_bind".equals(key)) {
            openSettings();
        } else if ("signature".equals(key)) {
            EventDispatcher.getInstance().send(MessageIds.MSG_OPEN_SIGNATURE_PAGE);
        } else if ("account_logout".equals(key)) {
            refreshPage();
        } else if ("quark_cloud_assets".equals(key)) {
            EventDispatcher.getInstance().send(MessageIds.MSG_OPEN_CLOUD_ASSETS);
        } else if ("logout".equals(key)) {
            clearCache();
        } else if ("switch_account".equals(key)) {
            showAccountList();
        } else if ("device_manager".equals(key)) {
            onLogoutClicked();
        }
    }
}
