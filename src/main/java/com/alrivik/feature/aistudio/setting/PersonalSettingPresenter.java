/*
 * Fills the personal settings window from an AccountInfo and carries out the actions its rows
 * trigger. AccountInfoCallback calls the three update methods, which cast the view to
 * ASPersonalSettingWindow, so the injected view must be that window. Row taps arrive through the
 * ThirdPartyLoginView methods: the avatar row opens a chooser, the phone row starts binding or
 * unbinding, the account row opens a configured web page, and the nickname row posts an event.
 * loginCount is written only by LoginInfoCallback through the static accessors.
 */
package com.alrivik.feature.aistudio.setting;

import android.content.Context;
import android.text.TextUtils;

import app.aistudio.settings.ActivityHost;
import app.aistudio.settings.DialogActionListener;
import app.aistudio.settings.ThirdPartyLoginView;

import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.mianpage.model.PersonalNicknameChecker;
import com.alrivik.feature.setting.view.widget.SelectItemDialog;
import com.alrivik.feature.setting.view.widget.UI4ItemSelectListView;
import com.alrivik.feature.setting.view.widget.UI4SmallSelectItemView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.network.URLUtil;

import account.AccountInfo;
import urlsign.UrlSigner;
import ui.resource.constants.ResourceIdAllocator;
import message.EventDispatcher;
import message.MessageIds;

import java.net.URLDecoder;
import java.util.ArrayList;

public class PersonalSettingPresenter<T extends ActivityHost> implements ThirdPartyLoginView<T>{

    protected T view;
    private Context context;
    /**
     * Starts at 1 and stays there until a successful login-list reply replaces it.
     */
    private int loginCount = 1;

    public PersonalSettingPresenter(Context context, WindowManager2 mWindowManager) {
        this.context = context;
    }

    static int getLoginCount(PersonalSettingPresenter presenter) {
        return presenter.loginCount;
    }

    static void setLoginCount(PersonalSettingPresenter presenter, int loginCount) {
        presenter.loginCount = loginCount;
    }

    /**
     * Null info or an empty avatar URL passes null to the window. A non-empty URL is
     * percent-decoded first, so a%20b becomes "a b", and it is passed on only if the decoded form
     * is a valid URL; otherwise nothing is called and the avatar keeps its image.
     */
    protected void updateAvatar(AccountInfo accountInfo) {
        if (accountInfo == null) {
            ((ASPersonalSettingWindow)view).setAvatarUrl(null);
        } else {
            String portrait = accountInfo.getAvatarUrl();
            String decode;
            if (!TextUtils.isEmpty(portrait)){
                // The one-argument URLDecoder.decode uses the platform default charset and throws
                // IllegalArgumentException on a malformed escape such as a trailing %.
                decode = URLDecoder.decode(portrait);
                if (URLUtil.isValidUrl(decode)) {
                    ((ASPersonalSettingWindow)view).setAvatarUrl(decode);
                }
            } else {
                ((ASPersonalSettingWindow)view).setAvatarUrl(null);
            }

        }
    }

    /**
     * With non-null info, shows the nickname, or the account name when the nickname is null or
     * empty.
     */
    protected void updateNickname(AccountInfo accountInfo) {
        if (accountInfo == null) {
            ((ASPersonalSettingWindow)view).setAvatarUrl("");
        } else {
            ((ASPersonalSettingWindow)view).setNickname(TextUtils.isEmpty(accountInfo.getNickname()) ? accountInfo.getAccountName() : accountInfo.getNickname());
        }
    }

    /**
     * Null info and an empty phone both end in setPhoneText(null), which shows the need_bind text.
     */
    protected void updatePhone(AccountInfo accountInfo) {
        if (accountInfo == null) {
            ((ASPersonalSettingWindow)view).setPhoneText(null);
        } else {
            String phone = accountInfo.getPhone();
            if (TextUtils.isEmpty(phone)) {
                ((ASPersonalSettingWindow)view).setPhoneText(null);
            } else {
                ((ASPersonalSettingWindow)view).setPhoneText(phone);
            }
        }
    }


    /**
     * Posts MSG_OPEN_WEB_WINDOW with the params as the message object to open a pinned web window.
     * The address is read from the CMS parameter cms_account_cancel_page_url, with the literal as
     * second argument, and is signed before it is stored in channel.
     */
    @Override
    public void onLoginCancel() {
        WebWindowParams params = new WebWindowParams();
        params.isPinned = true;
        params.sourceType = WebWindowParams.SOURCE_DEFAULT_1;
        params.channel = UrlSigner.sign(CMSService.getInstance().getParamConfig("cms_account_cancel_page_url", "https://appeal.example/aq/destory/index?uc_param_str=frpfvepcntnwprutssxp&back_icon_display=false"), false, false);
        EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_WEB_WINDOW, 0, 0,params);
    }

    /** Starts the account login. */
    @Override
    public void startLogin() {
        AccountManager.getInstance().startLogin(null);
    }

    @Override
    public void onLoginError() {
        // 进入昵称设置页
        EventDispatcher.getInstance().sendEmptyMessage(ResourceIdAllocator.idSlot8);
    }

    @Override
    public void selectAvatar(){
        // While PersonalNicknameChecker reports modification as limited, only its limit tip is
        // toasted and no chooser opens.
        if (PersonalNicknameChecker.getInstance().isModifyLimited()) {
            ToastManager.getInstance().showToast(PersonalNicknameChecker.getInstance().getLimitTips(), 0);
        } else {
            ArrayList<UI4ItemSelectListView.ItemData> items = new ArrayList<>();
            UI4ItemSelectListView.ItemData camera = new UI4ItemSelectListView.ItemData(8, "scan.png", ResourceUtil.getString(R.string.camera));
            UI4ItemSelectListView.ItemData photoAlbum = new UI4ItemSelectListView.ItemData(9, "account_photo_album.png", ResourceUtil.getString(R.string.wall_paper));
            items.add(camera);
            items.add(photoAlbum);

            SelectItemDialog itemSelectDialog = new SelectItemDialog(context, false, UI4SmallSelectItemView.class);
            itemSelectDialog.setItems(items, -1);
            itemSelectDialog.setShowTitle(false);
            // The choice goes to onItemClick of a DialogActionListener created with no arguments
            // for this dialog.
            itemSelectDialog.setOnItemSelectedListener(new DialogActionListener()::onItemClick);
            itemSelectDialog.show();
        }
    }

    @Override
    public void bindThirdPartyAccount(ThirdParyBean account) {
        // 1 是否是未登陆
        AccountInfo info = AccountManager.getInstance().getAccountInfo();
        // Only PHONE is handled and other values do nothing. With no account info nothing happens
        // either; otherwise a bound phone starts the unbind flow and an unbound one starts the
        // bind flow, both on view.getActivity().
        switch (account) {
            case PHONE:
                if (info == null) {
                    // 未登陆，不处理
                } else if (info.isPhoneBound()) {
                    LoginDialogHelper.unbindAccount(this.view.getActivity(), ThirdPartyAccountEnum.PHONE);
                } else {
                    LoginDialogHelper.bindAccount(this.view.getActivity(), ThirdPartyAccountEnum.PHONE, null, false);
                }
                break;
            default:
                break;
        }

    }
}
