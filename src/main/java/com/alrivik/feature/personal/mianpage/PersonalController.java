/*
 * Routes account and personal-centre traffic between the event bus, pages, dialogs and login
 * helpers. onMessage turns MessageIds requests into pushed page windows or dialogs: login,
 * SMS-code login, mobile binding and auth, invite, avatar, nickname and signature. onNotification
 * turns NotificationIds results into window cleanup, third-party state updates, stats,
 * JaltaLorObserverHub calls and JS events for web pages. mAccountDefine holds the entry that
 * started the current flow and is read by later stats and branches. The optional after-login
 * action and its start time are stored when login is requested and posted on NOTIFY_LOGIN_SUCCESS.
 * Weak dialog references keep a second copy of a dialog kind from opening while one is showing.
 */
package com.alrivik.feature.personal.mianpage;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ValueCallback;

import androidx.annotation.Nullable;

import com.ali.user.open.session.Session;
import com.bririlin.browser.R;
import com.uc.base.account.service.account.login.ThirdPartyAccountEnum;
import com.uc.base.account.service.account.login.ThirdParyBean;
import com.uc.base.account.service.account.login.ThirdPartyBindInfo;
import com.uc.base.account.service.account.profile.UCProfileServiceImpl;
import com.uc.base.jssdk.JsSdkManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.FileUriHelper;
import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.common.velreria.adapter.IVelreRiaBaseAdapter;
import com.alrivik.common.velreria.adapter.IVelreRiaUccAdapter;
import com.alrivik.feature.account.AccountLoginListener;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.account.LoginOptions;
import com.alrivik.feature.account.JaltaLorOptions;
import com.alrivik.feature.homepage.InviteCodeHelper;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore;
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType;
import com.alrivik.feature.personal.auth.MobileAuthPresenter;
import com.alrivik.feature.personal.auth.MobileVerifyCodeAuthPresenter;
import com.alrivik.feature.personal.auth.dialog.MobileAuthDialog;
import com.alrivik.feature.personal.auth.dialog.VerifyCodeAuthDialog;
import com.alrivik.feature.personal.bind.BindConfirmInfo;
import com.alrivik.feature.personal.bind.PersonalBindConfirmWindow;
import com.alrivik.feature.personal.invite.CongratulationDialog;
import com.alrivik.feature.personal.invite.InviteCodeDialog;
import com.alrivik.feature.personal.login.MobileBindFailureGuideDialog;
import com.alrivik.feature.personal.login.MobileBindingPresenter;
import com.alrivik.feature.personal.login.MobileVerifyCodeBindingPresenter;
import com.alrivik.feature.personal.login.PersonalLoginPresenter;
import com.alrivik.feature.personal.login.PersonalLoginWindow;
import com.alrivik.feature.personal.login.PersonalVerifyCodeLoginPresenter;
import com.alrivik.feature.personal.login.LoginDialogHelper;
import com.alrivik.feature.personal.login.LoginStatKeys;
import com.alrivik.feature.personal.login.PersonalStatKeys;
import com.alrivik.feature.personal.login.JaltaLorObserver;
import com.alrivik.feature.personal.login.JaltaLorObserverHub;
import com.alrivik.feature.personal.login.dialog.BindPhoneSuccessDialog;
import com.alrivik.feature.personal.login.dialog.MobileBindingDialog;
import com.alrivik.feature.personal.login.dialog.PersonalLoginDialog;
import com.alrivik.feature.personal.login.dialog.JaltaLorDialog;
import com.alrivik.feature.personal.login.dialog.VerificationCodeDialog;
import com.alrivik.feature.personal.login.dialog.VerifyCodeBindingDialog;
import com.alrivik.feature.personal.mianpage.model.PersonalNicknameChecker;
import com.alrivik.feature.personal.mianpage.view.PersonalEditAvatarPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalNickNamePageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalSettingPageWindow;
import com.alrivik.feature.personal.mianpage.view.PersonalSignaturePageWindow;
import com.alrivik.feature.velreria.ucc.UccSDKHelper;
import com.alrivik.feature.usercenter.constellation.ConstellationPickDialog;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.model.SettingFlags;
import com.alrivik.office.UCOfficeService;
import com.alrivik.services.permission.PermissionsUtil;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.WindowEnvironment;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.base.environment.windowmanager.WindowCallbacks;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.OnDialogCmdListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastLottie;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.SystemUtil;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;
import com.ucweb.login.LoginHelper;
import com.ucweb.login.LoginPlatform;
import com.ucweb.login.ThirdAccountState;
import com.ui.edittext.ContextMenuItem;

import account.AccountInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.stat4.StatEvent;
import app.stat4.SpmUtils;

import app.personal.BitmapUtil;

import message.EventDispatcher;
import event.EventDispatcher2;
import message.MessageIds;
import event.NotificationIds;

import event.EventCenter;

import app.context2.ActivityTracker;
import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;
import app.host.HostLocator;
import interceptor.UserOpInterceptor;
import app.packageinfo.PackageInfoHelper;
import com.ucweb.login.LoginCallback;
import app.navigation.sync.NaviSyncHelper;
import app.stat.cloudassets.CloudAssetsStats;
import cms.PelreTo;
import app.hostapi.UserOpHelper;
import bindguide.PhoneBindGuideConfig;
import inviteparam.InviteData;
import photofile.FileNameGenerator;
import cloudsync.CloudSyncSwitch;
import loginstat.LoginReporter;
import binddialog.PersonalBindConfirmDialog;
import bindpresenter.BindConfirmPresenter;
import account.store.ProfileInfoHolder;
import account.store.ProfileInfoProvider;

/**
 * Every window this controller pushes registers it as its WindowCallbacks, so key events, exits
 * and state changes from those windows come back to the overrides below.
 */
public class PersonalController extends BaseController implements WindowCallbacks {
    /**
     * viewType strings carried by show-login messages. This class compares only against
     * LOGIN_VIEWTYPE_WINDOW; any other value, including the empty default, takes the dialog path
     * and is handed to the dialog as is.
     */
    public static final String LOGIN_VIEWTYPE_DIALOG_BOTTOM = "2";
    public static final String LOGIN_VIEWTYPE_DIALOG_LEFT = "3";
    public static final String LOGIN_VIEWTYPE_DIALOG_RIGHT = "4";
    public static final String LOGIN_VIEWTYPE_WINDOW = "1";

    /**
     * Output Uri created by takePhoto and attached to the capture intent. onActivityResult reads
     * it back for ID_UPDATE_AVATAR_PHOTO, so it must be set before that result arrives.
     */
    private Uri mPhotoUri;
    /**
     * Request codes passed to startActivityForResult: 1000 for the camera capture, 2001 for the
     * album pick. onActivityResult tells the two results apart by them.
     */
    private static final int ID_UPDATE_AVATAR_PHOTO = 1000;
    private static final int ID_UPDATE_AVATAR_WALL_PAPER = 2001;
    /**
     * Each page window is paired with a presenter field. The open methods create both, the remove
     * methods set both to null, and the window-state and notification handlers test these fields
     * to decide whether a page is live.
     */
    private PersonalPageWindow mPersonalPage;
    private PersonalPagePresenter2 mPersonalPagePresenter;
    private PersonalEditAvatarPageWindow mPersonalEditAvatarPage;
    private PersonalEditAvatarPresenter mEditAvatarPagePresenter;
    private PersonalNickNamePageWindow mPersonalNickNamePage;
    private PersonalSettingPageWindow mPersonalSettingPage;
    private PersonalSignaturePageWindow mPersonalSignaturePage;
    /**
     * Static, so it is shared by every controller instance. Held weakly, so once the listener is
     * collected the onLogin and onLogout calls are skipped rather than failing.
     */
    private static WeakReference<IVelreRiaBaseAdapter.AccountChangeListener>sChangeRef;
    /**
     * Weak handle to the login dialog now shown, either a PersonalLoginDialog or a JaltaLorDialog.
     * It blocks a second login dialog while one is showing and is used to dismiss it on login
     * success or MSG_DISMISS_LOGIN_DIALOG.
     */
    private WeakReference<BaseProDialog> mLoginDialogRef;
    /**
     * The remaining dialog references follow the same rule: the show method returns early while
     * the referenced dialog is showing and otherwise replaces the reference. The dismiss helpers
     * use it when a success notification arrives.
     */
    private WeakReference<MobileBindingDialog> mMobileBindingDialogRef;
    private WeakReference<VerifyCodeBindingDialog> mVerifyCodeBindingDialogRef;
    private WeakReference<MobileAuthDialog> mMobileAuthDialogRef;
    private WeakReference<VerifyCodeAuthDialog> mVerifyCodeAuthDialogRef;
    private WeakReference<PersonalBindConfirmDialog> mBindDialogRef;
    private WeakReference<VerificationCodeDialog> mVerifyCodeLoginDialogRef;
    private WeakReference<BaseProDialog> mCongratulationDialogRef;
    private WeakReference<BaseProDialog> mInviteDialogRef;
    private NickNamePresenter mNickNamePagePresenter;
    private SignaturePagePresenter mSignaturePagePresenter;
    private AccountSettingsPresenter mSettingPagePresenter;
    /**
     * Entry that started the current login or bind. It is written by MSG_SHOW_LOGIN,
     * MSG_LOGIN_DIRECTLY and MSG_VELRERIA_TAOBAO_LOGIN, and read by stats, the bind-confirm
     * choice, mobile-bind eligibility, the cloud-sync switch and tryBackToOfficeApp. It keeps the
     * last value written, which may be null.
     */
    private AccountDefine mAccountDefine;
    /**
     * Callback from an MSG_VELRERIA_TAOBAO_LOGIN request. The trust-login listeners answer it and
     * then set the field to null, so a second answer from those paths finds nothing.
     */
    private IVelreRiaUccAdapter.UccCallback mUccCallback;
    /**
     * Kept so that unRegisterTaoBaoVelreRiaLoginObserver removes the same instance it registered.
     */
    private JaltaLorObserver mTaoBaoVelreRiaLoginObserver;
    /**
     * Raw obj of the last MSG_SHOW_LOGIN, either the List or the DialogConfig. It is passed to the
     * host interceptor when the login dialog is cancelled.
     */
    private Object mLoginParams;
    /**
     * Action to post after a successful login, with the uptime at which it was queued.
     * NOTIFY_LOGIN_SUCCESS posts it only if fewer than 120000 ms have passed. uptimeMillis does
     * not follow wall-clock changes, so those cannot stretch or shrink this window.
     */
    private Runnable mPendingAfterLoginRunnable;
    private long mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
    /**
     * Set on NOTIFY_LOGIN_SUCCESS and consumed by NOTIFY_SYNC_SETTING_LOADED. It is reset only in
     * the branch where sync is not fully open, so the grant logic there runs at most once per
     * login.
     */
    private boolean mLoginJustNow = false;
    /**
     * LoginDialogHelper is initialised when the controller is built, before any message reaches
     * it.
     */
    public PersonalController() {
        LoginDialogHelper.init();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ID_UPDATE_AVATAR_WALL_PAPER && resultCode == Activity.RESULT_OK) {
            // For the album result the path goes in with a null bitmap, so openPersonalAvatarPage
            // loads it through setAvatarUrl instead of showAvatar.
            String path = BitmapUtil.getFilePath(getContext(), data.getData());
            openPersonalAvatarPage(path, null);
        }

        if (requestCode == ID_UPDATE_AVATAR_PHOTO && resultCode == Activity.RESULT_OK) {
            // The camera result reads the Uri saved before launch, not data, because takePhoto
            // told the capture to write to that "output" location.
            Bitmap photo = BitmapUtil.decodeBitmap(getContext(), mPhotoUri);
            openPersonalAvatarPage(mPhotoUri.getPath(), photo);
        }
    }
    @Override
    public boolean onWindowKeyEvent(AbsWindow window, int keycode, KeyEvent event) {
        if (window instanceof AbsWindow && keycode == 4) {
            int action = event.getAction();
            if (action == KeyEvent.ACTION_UP) {
                onWindowExitEvent(true);
                return true;
            }
        }
        return false;
    }

    @Override
    public void popBackgroundWindow(AbsWindow window) {

    }

    @Override
    public void onWindowExitEvent(boolean byUser) {
        getWindowManager().popWindow(byUser);
    }

    @Override
    public View onGetViewBehind(View view) {
        return ((WindowEnvironment) getEnv()).getWindowManager()
                .getWindowBehind(((WindowEnvironment) getEnv()).getWindowManager().getCurrentWindow());
    }

    @Override
    public void onWindowStateChange(AbsWindow window, byte windowState) {
        if (window != null && windowState == 17) {
            if (window == mPersonalSettingPage && mSettingPagePresenter != null) {
                if (AccountManager.getInstance().isLogin()) {
                    mSettingPagePresenter.refreshAccountInfo();
                    ThreadManager.execute(new AccountInfoFetchTask(mSettingPagePresenter));
                }
            }
            if (window == mPersonalPage && mPersonalPagePresenter != null) {
                if (AccountManager.getInstance().isLogin()) {
                    mPersonalPagePresenter.refreshAccountInfo();
                }
            }
        } else if (windowState == 13 && window instanceof PersonalLoginWindow) {
            tryBackToOfficeApp();
        }
    }

    @Override
    public void onMessage(int msg, Message message) {
        if (MessageIds.MSG_SHOW_LOGIN == msg) {
            // List form: index 1 is the AccountDefine and index 2 the viewType String. An optional
            // index 3 is either a Runnable to post after login or a Boolean that asks for the
            // phone prefill. Example: [false, define, "2", runnable] shows the dialog with
            // viewType "2" and queues runnable.
            if (message.obj instanceof List) {
                List<Object> list = (List<Object>) message.obj;
                mLoginParams = message.obj;
                AccountDefine defaultDefine = null;
                boolean inputPhoneNumber = false;
                String viewType = "";
                if (list != null) {
                    boolean isBack = (Boolean) list.get(0);
                    defaultDefine = (AccountDefine) list.get(1);
                    viewType = (String) list.get(2);

                    // Index 3 is tested as a Runnable and then as a Boolean, so one list carries
                    // either a pending action or the prefill flag, never both. A list without a
                    // Runnable there clears any action left from an earlier request.
                    if (list.size() >= 4 && list.get(3) instanceof Runnable) {
                        mPendingAfterLoginRunnable = (Runnable) list.get(3);
                        // Restarting the clock means the 120000 ms window counts from the most
                        // recent request, not the first.
                        mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
                    } else {
                        mPendingAfterLoginRunnable = null;
                    }

                    if (list.size() >= 4 && list.get(3) instanceof Boolean) {
                        inputPhoneNumber = (Boolean) list.get(3);
                    }
                } else {
                    mPendingAfterLoginRunnable = null;
                }

                mAccountDefine = defaultDefine;
                // TextUtils.equals accepts null. Every viewType other than "1" opens the dialog
                // with strongBind false and no dismiss listener.
                if (TextUtils.equals(viewType, LOGIN_VIEWTYPE_WINDOW)) {
                    showPersonalLoginWindow(mAccountDefine);
                } else {
                    boolean strongBind = false;
                    showPersonalLoginDialog(mAccountDefine, viewType, strongBind, null, inputPhoneNumber);
                }
                // The page-show stat fires on both paths, including when showPersonalLoginDialog
                // returns early because a login dialog is already showing.
                StatAgent.onPageShow(LoginStatKeys.LOGIN_SHOW,
                        LoginStatKeys.buildStatParams(mAccountDefine));

            } else if (message.obj instanceof DialogConfig) {
                DialogConfig dialogConfig = (DialogConfig) message.obj;
                mLoginParams = dialogConfig;
                AccountDefine defaultDefine = null;
                String viewType = "";
                if (dialogConfig != null) {
                    defaultDefine = dialogConfig.getAccountDefine();
                    viewType = dialogConfig.getViewType();

                    // A config without a pending runnable clears the previous one, so an action
                    // queued for an earlier request cannot run after this login.
                    if (dialogConfig.getPendingRunnable() != null) {
                        mPendingAfterLoginRunnable = dialogConfig.getPendingRunnable();
                        mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
                    } else {
                        mPendingAfterLoginRunnable = null;
                    }
                } else {
                    mPendingAfterLoginRunnable = null;
                }

                mAccountDefine = defaultDefine;
                if (TextUtils.equals(viewType, LOGIN_VIEWTYPE_WINDOW)) {
                    showPersonalLoginWindow(defaultDefine);
                } else {
                    showPersonalLoginDialog(defaultDefine, viewType, dialogConfig.isStrongBind(), dialogConfig.getDismissListener(), dialogConfig.isShowPhoneNumber());
                }
                StatAgent.onPageShow(LoginStatKeys.LOGIN_SHOW,
                        LoginStatKeys.buildStatParams(defaultDefine));
            }
        } else if (MessageIds.MSG_DISMISS_LOGIN_DIALOG == msg) {
            // Only a referenced dialog that is still showing is dismissed. The reference stays;
            // the next show call clears it once isShowing reports false.
            if (mLoginDialogRef != null && mLoginDialogRef.get() != null && mLoginDialogRef.get().isShowing()) {
                mLoginDialogRef.get().dismiss();
            }
        } else if (MessageIds.MSG_SHOW_VERIFY_CODE_LOGIN == msg) {
            // Index 0 is the viewType. Index 1 and the optional index 2 (default false) are passed
            // in that order as the third and fourth arguments of showVerifyCodeLoginDialog,
            // together with the define stored by the last login request.
            List<Object> list = (List<Object>) message.obj;
            String viewType = (String) list.get(0);
            boolean isBack = (boolean) list.get(1);
            boolean strongBind = false;
            if (list.size() > 2) {
                strongBind = (boolean) list.get(2);
            }
            showVerifyCodeLoginDialog(mAccountDefine, viewType, isBack, strongBind);
        } else if (MessageIds.SEND_LOGIN_VERIFY_CODE == msg) {
            // Both SMS branches pass positional values straight to AccountManager without checks:
            // an Object[] of a String and a ValueCallback<Boolean> for sending the code, and a
            // List of two Strings for logging in with it.
            Object[] data = (Object[]) message.obj;
            AccountManager.getInstance().sendSmsCodeForLogin((String) data[0], (ValueCallback<Boolean>) data[1]);
        } else if (MessageIds.LOGIN_WITH_VERIFY_CODE == msg) {
            List<String> data = (List<String>) message.obj;
            AccountManager.getInstance().loginWithSmsCode(data.get(0), data.get(1));
        } else if (MessageIds.MSG_OPEN_PERSONAL_PAGE == msg) {
            openPersonalPage();
        } else if (MessageIds.MSG_REMOVE_PERSONAL_PAGE == msg) {
            // In the remove branches a Boolean obj is optional; a missing obj or any other type
            // counts as false.
            boolean isBack = false;
            if (message.obj instanceof Boolean) {
                isBack = (boolean) message.obj;
            }
            removePersonalPage(isBack);
        } else if (MessageIds.MSG_OPEN_PERSONAL_SETTING_PAGE == msg) {
            Object params = null;
            // A non-Bundle obj becomes a null Bundle, which both the setting window and its
            // presenter then receive.
            if (message.obj instanceof Bundle) {
                params = message.obj;
            }
            openPersonalSettingPage((Bundle) params);
        } else if (MessageIds.MSG_SHOW_BIND_CONFIRM == msg) {
            // The LIVE and VELRERIA_LOGIN entries get the bind confirmation as a dialog shown 200
            // ms later. Every other entry, including a null mAccountDefine, gets it as a pushed
            // full window.
            if (mAccountDefine != null && (mAccountDefine.getLoginEntry() == AccountDefine.LoginEntry.LIVE || mAccountDefine.getLoginEntry() == AccountDefine.LoginEntry.VELRERIA_LOGIN)) {
                showPersonalBindConfirmDialog((BindConfirmInfo) message.obj);
            } else {
                showPersonalBindConfirmWindow((BindConfirmInfo) message.obj);
            }
        } else if (MessageIds.MSG_REMOVE_PERSONAL_SETTING_PAGE == msg) {
            removePersonalSettingPage();
        }  else if (MessageIds.MSG_LOGOUT_WINDOW == msg) {
            logoutWindow(message);
        } else if (MessageIds.MSG_SERVICE_TICKET_INVALID == msg) {
            serviceTicketInvalidate(message);
        } else if (MessageIds.MSG_OPEN_NICKNAME_PAGE == msg) {
            // A missing or foreign obj is replaced by a fresh PendingLoginState, so the nickname
            // presenter never receives null options.
            PendingLoginState state = null;
            if (message.obj instanceof PendingLoginState) {
                state = (PendingLoginState) message.obj;
            } else {
                state = new PendingLoginState();
            }
            openNickNamePage(state);
        } else if (MessageIds.MSG_REMOVE_NICKNAME_PAGE == msg) {
            boolean isBack = false;
            if (message.obj instanceof Boolean) {
                isBack = (boolean) message.obj;
            }
            removePersonalNicknamePage(isBack);
        } else if (MessageIds.MSG_REMOVE_AVATAR_PAGE == msg) {
            boolean isBack = false;
            if (message.obj instanceof Boolean) {
                isBack = (boolean) message.obj;
            }
            removePersonalAvatarPage(isBack);
        } else if (MessageIds.MSG_PICK_AVATAR_FROM_ALBUM == msg) {
            // Storage permission gates the album pick; on denial this code does nothing further.
            // The helper receives the denial text, the scene key and StorageScene.AVATAR_PHOTO.
            PermissionsUtil.requestStoragePermissionWithScene(isGrant -> {
                if (isGrant) {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    getActivity().startActivityForResult(intent, ID_UPDATE_AVATAR_WALL_PAPER);
                }
            }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_picture), "Account_AvatarWallPaper", StorageScene.AVATAR_PHOTO);
        } else if (MessageIds.MSG_TAKE_AVATAR_PHOTO == msg) {
            // perd is used only to build the denial dialog when the camera is refused.
            String[] perd = new String[]{"android.permission.CAMERA"};

            // The camera permission is asked first and storage second; takePhoto runs only when
            // both are granted. A camera refusal shows the denial dialog for CAMERA, while a
            // storage refusal shows nothing more from this code.
            PermissionsUtil.requestCameraPermission(isGrant -> {
                if (isGrant) {
                    // 再拿存储卡权限
                    PermissionsUtil.requestStoragePermissionWithScene(isStorageGrant -> {
                        if (isStorageGrant) {
                            takePhoto();
                        }
                    }, true, ResourceUtil.getString(R.string.permission_dialog_denied_content_avatar), "Account_AvatarPhoto", StorageScene.AVATAR_PHOTO);
                } else {
                    PermissionsUtil.showDeniedDialogWithText(AppContextHolder.getContext(), ResourceUtil.getString(R.string.permission_group_camera), "", perd, "Account_AvatarPhoto");
                }
            }, true, ResourceUtil.getString(R.string.permission_dialog_camera_title), String.format(ResourceUtil.getString(R.string.permission_dialog_camera_content), "修改头像功能"), "Account_AvatarPhoto");

        } else if (MessageIds.MSG_SHOW_CONSTELLATION_PICKER == msg) {
            showConstellationPickDialog();
        } else if (MessageIds.MSG_SHOW_MOBILE_BINDING == msg) {
            // Both items are optional and type-checked: a missing or mistyped index gives null, so
            // an empty list opens the binding dialog with neither a define nor bind info.
            List<Object> list = (List<Object>) message.obj;
            AccountDefine define = list.size() > 0 && list.get(0) instanceof AccountDefine ? (AccountDefine) list.get(0) : null;
            ThirdPartyBindInfo bindInfo = list.size() > 1 && list.get(1) instanceof ThirdPartyBindInfo ? (ThirdPartyBindInfo) list.get(1) : null;
            showMobileBindingDialog(define, bindInfo);
        } else if (MessageIds.MSG_SHOW_VERIFY_CODE_BINDING == msg) {
            showVerifyCodeBindingDialog();
        } else if (MessageIds.MSG_SHOW_MOBILE_AUTH == msg) {
            List<Object> list = (List<Object>)message.obj;
            AccountDefine define = list.size() >= 1 && list.get(0) instanceof AccountDefine ? (AccountDefine) list.get(0) : null;
            showMobileAuthDialog(define);
        } else if (MessageIds.MSG_SHOW_VERIFY_CODE_AUTH == msg) {
            // Here obj must be an AccountDefine or null; null skips the dialog.
            AccountDefine define = (AccountDefine) message.obj;
            if (define != null) {
                showVerifyCodeAuthDialog(define);
            }
        } else if (MessageIds.MSG_OPEN_SIGNATURE_PAGE == msg) {
            openSignaturePage();
        } else if (MessageIds.MSG_REMOVE_SIGNATURE_PAGE == msg) {
            removePersonalSignaturePage();
        } else if (MessageIds.MSG_LOGIN_DIRECTLY == msg) {
            // Records the define and the pending action the same way MSG_SHOW_LOGIN does, but
            // shows no UI of its own: startLogin(null) hands the flow to AccountManager. A
            // non-DialogConfig obj clears the pending action and leaves mAccountDefine unchanged.
            if (message.obj instanceof DialogConfig) {
                DialogConfig dialogConfig = (DialogConfig) message.obj;
                mAccountDefine = dialogConfig.getAccountDefine();
                if (dialogConfig.getPendingRunnable() != null) {
                    mPendingAfterLoginRunnable = dialogConfig.getPendingRunnable();
                    mPendingAfterLoginStartTime = SystemClock.uptimeMillis();
                } else {
                    mPendingAfterLoginRunnable = null;
                }
            } else {
                mPendingAfterLoginRunnable = null;
            }
            AccountManager.getInstance().startLogin(null);
        } else if (MessageIds.MSG_VELRERIA_TAOBAO_LOGIN == msg) {
            // Third-party login request from the VelreRia side. mUccCallback receives the outcome.
            // mAccountDefine is replaced with a fixed VELRERIA_LOGIN define, which
            // trustLoginTaobao, unRegisterTaoBaoVelreRiaLoginObserver and the success handler test
            // for.
            mUccCallback = (IVelreRiaUccAdapter.UccCallback) message.obj;
            mAccountDefine = new AccountDefine<>(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.VELRERIA_LOGIN, AccountDefine.BindEntry.VELRERIA_LOGIN);
            // The top tracked activity is preferred and getActivity() is the fallback; most
            // dialog-showing methods below repeat this choice.
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null) {
                activity = getActivity();
            }
            // Logged in: the fetched account info decides the path. With a TAOBAO binding and a
            // valid session the callback succeeds at once. With a binding but no valid session
            // trustLoginTaobao runs. Without a binding the observer is registered and
            // bind-then-trust login starts.
            if (AccountManager.getInstance().isLogin()) {
                AccountManager.getInstance().getAccountInfo(paramAccountInfo -> {
                    if (paramAccountInfo != null && paramAccountInfo.isTaobaoBound()) {
                        if(UccSDKHelper.isSessionValid("")) {
                            ULog.i("VelreRiaUccAdapterImpl", "qkAccountLogin session有效，直接返回success");
                            if (mUccCallback != null) {
                                mUccCallback.onSuccess("success", null);
                            }

                            LoginReporter.reportLoginWay("sessionValid");
                        } else {
                            trustLoginTaobao();
                            LoginReporter.reportLoginWay("free");
                            LoginReporter.reportLoginState(mAccountDefine, "login_with_bind_taobao");
                        }
                    } else {
                        if (paramAccountInfo != null && paramAccountInfo.hasPhone()) {
                            LoginReporter.reportLoginState(mAccountDefine, "login_with_phone_number");
                        } else {
                            LoginReporter.reportLoginState(mAccountDefine, "login_without_phone_number");
                        }

                        handleTaoBaoVelreRiaLoginObserver();
                        bindAndTrustLoginTaoBao();
                    }
                }, null);
            } else {
                // Not logged in: the observer is registered first so that failures and cancels
                // during the dialog can reach mUccCallback. If a login dialog is already showing,
                // the request returns here with no direct answer to the callback.
                handleTaoBaoVelreRiaLoginObserver();
                if (mLoginDialogRef != null && mLoginDialogRef.get() != null) {
                    if (mLoginDialogRef.get().isShowing()) {
                        return;
                    } else {
                        mLoginDialogRef.clear();
                    }
                }
                mLoginDialogRef = null;
                JaltaLorDialog loginDialog = new JaltaLorDialog(activity, mUccCallback, null);
                mLoginDialogRef = new WeakReference<>(loginDialog);
                // On cancel, web pages get a UCEVT_Global_AccountStateChange event with status
                // "2", NOTIFY_LOGIN_CANCEL is broadcast, and the observer hub's onCancel is
                // called. A JSONException while building the payload skips all three.
                loginDialog.setOnCancelListener(dialog -> {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("status", "2");
                        Map<String, Object> param = new HashMap<>();
                        param.put("event_name", "UCEVT_Global_AccountStateChange");
                        param.put("event_params", data);
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DISPATCH_JS_EVENT, 0, 0, param);
                        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_LOGIN_CANCEL);
                        JaltaLorObserverHub.getInstance().onCancel();
                    } catch (JSONException e) {
                    }
                });
                // The presenter is built around the dialog and not kept in a field. The dialog and
                // the presenter both receive the define before show.
                PersonalLoginPresenter presenter = new PersonalLoginPresenter(loginDialog);
                loginDialog.setAccountDefine(mAccountDefine);
                presenter.setAccountDefine(mAccountDefine);
                loginDialog.show();

                // Whether the package lookup returns info selects the reported login way ("jump"
                // or "bind") and the matching state string. Any exception from the lookup counts
                // as not installed.
                boolean isTaoBaoInstalled;
                try {
                    isTaoBaoInstalled = PackageInfoHelper.getPackageInfo("", 1) != null;
                } catch (Exception e) {
                    isTaoBaoInstalled = false;
                }
                LoginReporter.reportLoginWay(isTaoBaoInstalled ? "jump" : "bind");
                LoginReporter.reportLoginState(mAccountDefine, isTaoBaoInstalled ? "nologin_taobao_installed" : "nologin_taobao_noinstalled");
            }
        } else if (MessageIds.MSG_SHOW_INVITE_DIALOG == msg) {
            showInviteDialog(message.obj);
        } else if (MessageIds.MSG_SHOW_CONGRATULATION_DIALOG == msg) {
            showCongratulationDialog(message.obj);
        }
    }

    /**
     * Reports the login way from one account fetch ("account" when the account has a phone,
     * otherwise empty). It then builds a listener and starts LoginDialogHelper.bindAndTrustLogin
     * with it from a second fetch. The two fetches are not tied to each other in this code.
     */
    private void bindAndTrustLoginTaoBao() {
        ULog.i("VelreRiaUccAdapterImpl", "bindAndTrustLoginTaoBao start");
        AccountManager.getInstance().getAccountInfo(paramAccountInfo ->{
            if (paramAccountInfo != null && paramAccountInfo.hasPhone()) {
                LoginReporter.reportLoginWay("account");
            } else {
                LoginReporter.reportLoginWay("");
            }
        }, null);

        // noBind starts a TAOBAO third-party binding. onFail and onSuccessSession answer
        // mUccCallback, report the result against mAccountDefine and null the field, so later
        // answers through this listener find no callback.
        LoginCallback loginCallback = new AccountLoginListener(getActivity()) {
            @Override
            public void noBind(LoginPlatform platform) {
                LoginDialogHelper.bindThirdParty(getActivity(), ThirdPartyAccountEnum.TAOBAO, null, false);
            }

            @Override
            public void onFail(String site, int code, String failDesc) {
                LoginDialogHelper.notifyFailure(mUccCallback, code, failDesc);
                LoginReporter.reportFail(code, failDesc);
                LoginReporter.reportResult(mAccountDefine, false, code + "", failDesc);
                ULog.i("VelreRiaUccAdapterImpl", "bindAndTrustLogin 免登失败");
                mUccCallback = null;
            }

            @Override
            public void onSuccessSession(String s, Session session, String s1, Map map) {
                ULog.i("VelreRiaUccAdapterImpl", "bindAndTrustLogin 免登成功");
                if (mUccCallback != null) {
                    mUccCallback.onSuccess("success", null);
                }
                LoginReporter.reportSuccess();
                LoginReporter.reportResult(mAccountDefine, true, "", "");
                mUccCallback = null;
            }
        };
        // The application-level context is cast to Activity, so AppContextHolder must hold an
        // Activity at this point; trustLoginTaoBao and trustLoginTaobao make the same cast.
        Activity activity = (Activity) AppContextHolder.getContext();
        AccountManager.getInstance().getAccountInfo(accountInfo -> {
            LoginDialogHelper.bindAndTrustLogin(activity, loginCallback, accountInfo);
        },null);
    }

    /**
     * Trust login used for VELRERIA_LOGIN requests. Unlike the listener in
     * bindAndTrustLoginTaoBao, it calls the super implementations first and answers the callback
     * passed in. It then clears the mUccCallback field, which trustLoginTaobao passed in as that
     * argument.
     */
    private void trustLoginTaoBao(IVelreRiaUccAdapter.UccCallback uccCallback) {
        LoginHelper.trustLogin((Activity) AppContextHolder.getContext(), LoginPlatform.TAOBAO, new LoginOptions(), new AccountLoginListener(getActivity()) {
            @Override
            public void onFail(String site, int code, String failMessage) {
                super.onFail(site, code, failMessage);
                LoginDialogHelper.notifyFailure(uccCallback, code, failMessage);
                LoginReporter.reportFail(code, failMessage);
                LoginReporter.reportResult(mAccountDefine, false, code + "", failMessage);
                ULog.i("VelreRiaUccAdapterImpl", "");
                mUccCallback = null;
            }

            @Override
            public void onSuccessSession(String s, Session session, String s1, Map map) {
                super.onSuccessSession(s, session, s1, map);
                ULog.i("VelreRiaUccAdapterImpl", "");
                if (uccCallback != null) {
                    uccCallback.onSuccess("success", null);
                }
                LoginReporter.reportSuccess();
                LoginReporter.reportResult(mAccountDefine, true, "", "");
                mUccCallback = null;
            }
        });
    }

    /**
     * Runs only when the CMS parameter read here equals "1". A VELRERIA_LOGIN define with a
     * waiting callback takes the callback-answering variant; any other state starts a plain trust
     * login with JaltaLorOptions and a default AccountLoginListener.
     */
    private void trustLoginTaobao() {
        if (!"1".equals(CMSService.getInstance().getParamConfig("", "1"))) {
            return;
        }

        if (mAccountDefine != null && mAccountDefine.getLoginEntry() == AccountDefine.LoginEntry.VELRERIA_LOGIN && mUccCallback != null) {
            trustLoginTaoBao(mUccCallback);
        } else {
            LoginHelper.trustLogin((Activity) AppContextHolder.getContext(), LoginPlatform.TAOBAO, new JaltaLorOptions(), new AccountLoginListener(getActivity()));
        }
    }


    /**
     * Creates a new observer, stores it and registers it. Each failure-type callback maps to one
     * error code for mUccCallback: 102 bind-mobile cancel, 103 bind-mobile failure, 104 cancel,
     * 105 failure, 106 bind conflict. The success callbacks do nothing here.
     */
    private void handleTaoBaoVelreRiaLoginObserver() {
        mTaoBaoVelreRiaLoginObserver = new JaltaLorObserver() {
            @Override
            public void onFailure(String loginType) {
                unRegisterTaoBaoVelreRiaLoginObserver(105, "login failure");
            }

            @Override
            public void onCancel() {
                unRegisterTaoBaoVelreRiaLoginObserver(104, "login cancel");
            }

            @Override
            public void onBindMobileFailure() {
                unRegisterTaoBaoVelreRiaLoginObserver(103, "on bind mobile failure");
            }

            @Override
            public void onBindMobileCancel() {
                unRegisterTaoBaoVelreRiaLoginObserver(102, "on bind mobile cancel");
            }

            @Override
            public void onSuccess(String loginType, boolean hasPhone) {
            }

            @Override
            public void onBindMobileSuccess() {
            }

            @Override
            public void onBindConflict() {
                unRegisterTaoBaoVelreRiaLoginObserver(106, "bind conflict");
            }
        };

        JaltaLorObserverHub.register(mTaoBaoVelreRiaLoginObserver);
    }

    /**
     * Acts only for a VELRERIA_LOGIN define with a waiting callback: it reports the code and
     * message, unregisters the stored observer and records a failed result. In any other state the
     * observer stays registered.
     */
    private void unRegisterTaoBaoVelreRiaLoginObserver(int errCode, String msg) {
        if (mAccountDefine != null && mAccountDefine.getLoginEntry() == AccountDefine.LoginEntry.VELRERIA_LOGIN && mUccCallback != null) {
            LoginDialogHelper.notifyFailure(mUccCallback, errCode, msg);
            JaltaLorObserverHub.unregister(mTaoBaoVelreRiaLoginObserver);
            LoginReporter.reportResult(mAccountDefine, false, errCode + "", msg);
        }
    }


    /**
     * Ignores anything that is not InviteData, and any call while an invite dialog is showing.
     * Otherwise it builds the dialog on the top activity, with getActivity() as fallback.
     */
    private void showInviteDialog(Object object) {
        if (!(object instanceof InviteData)) {
            return;
        }

        if (mInviteDialogRef != null && mInviteDialogRef.get() != null) {
            if (mInviteDialogRef.get().isShowing()) {
                return;
            } else {
                mInviteDialogRef.clear();
            }
        }
        mInviteDialogRef = null;


        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        InviteCodeDialog inviteCodeDialog = new InviteCodeDialog(activity, (InviteData) object);
        mInviteDialogRef = new WeakReference<>(inviteCodeDialog);

        // On cancel the reference is dropped and InviteCodeHelper schedules a delayed refresh. The
        // null check returns early if the field has already been cleared.
        inviteCodeDialog.setOnCancelListener(dialog -> {
            if (mInviteDialogRef == null) {
                return;
            }
            mInviteDialogRef.clear();
            mInviteDialogRef = null;
            InviteCodeHelper.INSTANCE.postDelayedRefresh();
        });

        inviteCodeDialog.show();
    }

    /**
     * Same single-instance rule as showInviteDialog but with its own reference, so an invite
     * dialog and a congratulation dialog can be open together. Cancelling it also schedules the
     * invite refresh.
     */
    private void showCongratulationDialog(Object object) {
        if (!(object instanceof InviteData)) {
            return;
        }

        if (mCongratulationDialogRef != null && mCongratulationDialogRef.get() != null) {
            if (mCongratulationDialogRef.get().isShowing()) {
                return;
            } else {
                mCongratulationDialogRef.clear();
            }
        }
        mCongratulationDialogRef = null;

        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        CongratulationDialog congratulationDialog = new CongratulationDialog(activity, (InviteData) object);
        mCongratulationDialogRef = new WeakReference<>(congratulationDialog);

        congratulationDialog.setOnCancelListener(dialog -> {
            if (mCongratulationDialogRef == null) {
                return;
            }
            mCongratulationDialogRef.clear();
            mCongratulationDialogRef = null;
            InviteCodeHelper.INSTANCE.postDelayedRefresh();
        });

        congratulationDialog.show();
    }

    /**
     * Single-instance mobile binding dialog built with the given define; a null define is passed
     * through unchanged. Cancellation has two outcomes, chosen by bindInfo.
     */
    private void showMobileBindingDialog(AccountDefine define, ThirdPartyBindInfo bindInfo) {
        if (mMobileBindingDialogRef != null && mMobileBindingDialogRef.get() != null) {
            if (mMobileBindingDialogRef.get().isShowing()) {
                return;
            } else {
                mMobileBindingDialogRef.clear();
            }
        }
        mMobileBindingDialogRef = null;

        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        MobileBindingDialog mobileBindingDialog = new MobileBindingDialog(define, activity);
        mMobileBindingDialogRef = new WeakReference<>(mobileBindingDialog);

        // A command whose src is 9507094 drops the reference. Every dialog command listener in
        // this class tests the same src value.
        mobileBindingDialog.setOnCmdListener((dialog, which, src, obj) -> {
            if (src == 9507094) {
                mMobileBindingDialogRef = null;
            }
        });
        // A bind that came from login turns a cancel into NOTIFY_MOBILE_BIND_FAIL with bindInfo
        // attached, plus an error toast. Any other cancel, including null bindInfo, becomes
        // NOTIFY_MOBILE_BIND_CANCEL and the hub's onBindMobileCancel.
        mobileBindingDialog.setOnCancelListener(dialog -> {
            if (bindInfo != null && bindInfo.isFromLogin()) {
                EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_MOBILE_BIND_FAIL, 0, 0, bindInfo);
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_login_bind_phone_number_error), 1);
            } else {
                EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_MOBILE_BIND_CANCEL);
                JaltaLorObserverHub.getInstance().onBindMobileCancel();
            }
        });

        // Attaching the presenter, showing the dialog and changing the window flag share one try
        // block. An exception in any of them is caught here and not rethrown.
        try {
            new MobileBindingPresenter(define).attachDialog(mobileBindingDialog);
            mobileBindingDialog.show();
            Window window = mobileBindingDialog.getWindow();
            if (window != null) {
                // The flag is cleared only after show and only when the dialog has a window; the
                // other input dialogs below clear the same flag.
                window.clearFlags(131072);
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Single-instance pattern with no cancel listener; this presenter takes no define.
     */
    private void showVerifyCodeBindingDialog() {
        if (mVerifyCodeBindingDialogRef != null && mVerifyCodeBindingDialogRef.get() != null) {
            if (mVerifyCodeBindingDialogRef.get().isShowing()) {
                return;
            } else {
                mVerifyCodeBindingDialogRef.clear();
            }
        }
        mVerifyCodeBindingDialogRef = null;

        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        VerifyCodeBindingDialog verifyCodeBindingDialog = new VerifyCodeBindingDialog(activity);
        mVerifyCodeBindingDialogRef = new WeakReference<>(verifyCodeBindingDialog);

        verifyCodeBindingDialog.setOnCmdListener(new OnDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog4 dialog, int which, int src, Object obj) {
                if (src == 9507094) {
                    mVerifyCodeBindingDialogRef = null;
                }
            }
        });

        new MobileVerifyCodeBindingPresenter().attachDialog(verifyCodeBindingDialog);
        verifyCodeBindingDialog.show();
        verifyCodeBindingDialog.getWindow().clearFlags(131072);
    }

    /**
     * Single-instance auth dialog. Cancel only broadcasts NOTIFY_MOBILE_AUTH_CANCEL, which
     * onNotification turns into a UCEVT_Global_Mobile_AuthStateChange event with state "2".
     */
    private void showMobileAuthDialog(AccountDefine define) {
        if (mMobileAuthDialogRef != null && mMobileAuthDialogRef.get() != null) {
            if (mMobileAuthDialogRef.get().isShowing()) {
                return;
            } else {
                mMobileAuthDialogRef.clear();
            }
        }
        mMobileAuthDialogRef = null;

        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        MobileAuthDialog mobileAuthDialog = new MobileAuthDialog(define, activity);
        mMobileAuthDialogRef = new WeakReference<>(mobileAuthDialog);
        mobileAuthDialog.setOnCmdListener((proDialog, which, src, obj) -> {
            if (src == 9507094) {
                mMobileAuthDialogRef = null;
            }
        });

        mobileAuthDialog.setOnCancelListener(dialog -> {
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_MOBILE_AUTH_CANCEL);
        });

        new MobileAuthPresenter(define).attachDialog(mobileAuthDialog);
        mobileAuthDialog.show();
        mobileAuthDialog.getWindow().clearFlags(131072);
    }

    /**
     * Reached only with a non-null define, because the MSG_SHOW_VERIFY_CODE_AUTH branch checks for
     * null before calling.
     */
    private void showVerifyCodeAuthDialog(AccountDefine define) {
        if (mVerifyCodeAuthDialogRef != null && mVerifyCodeAuthDialogRef.get() != null) {
            if (mVerifyCodeAuthDialogRef.get().isShowing()) {
                return;
            } else {
                mVerifyCodeAuthDialogRef.clear();
            }
        }
        mVerifyCodeAuthDialogRef = null;

        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        VerifyCodeAuthDialog verifyCodeAuthDialog = new VerifyCodeAuthDialog(define, activity);
        mVerifyCodeAuthDialogRef = new WeakReference<>(verifyCodeAuthDialog);
        verifyCodeAuthDialog.setOnCmdListener(new OnDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog4 dialog, int which, int src, Object obj) {
                if (src == 9507094) {
                    mVerifyCodeAuthDialogRef = null;
                }
            }
        });

        new MobileVerifyCodeAuthPresenter(define).attachDialog(verifyCodeAuthDialog);
        verifyCodeAuthDialog.show();
        verifyCodeAuthDialog.getWindow().clearFlags(131072);
    }

    /**
     * Public static helpers. Bind and unbind success in onNotification go through
     * showSuccessToast.
     */
    public static void showSuccessToast(String msg) {
        ToastManager.getInstance().showLottieToast(ToastLottie.HAPPY, msg, 0, 400);
    }

    public static void showFailureToast(String msg) {
        ToastManager.getInstance().showLottieToast(ToastLottie.FROWN, msg, 0, 400);
    }

    /**
     * Shown after NOTIFY_MOBILE_BIND_FAILURE_GUIDE, and only when the guide config is enabled and
     * present. Unlike the other dialogs it uses the application context and keeps no reference, so
     * repeated notifications can stack several copies.
     */
    private void showMobileBindFailureGuideDialog() {
        if (!PhoneBindGuideConfig.getInstance().isEnabled() || PhoneBindGuideConfig.getInstance().getConfig() == null) {
            return;
        }
        MobileBindFailureGuideDialog dialog = new MobileBindFailureGuideDialog(AppContextHolder.getContext(),PhoneBindGuideConfig.getInstance().getConfig());

        // Each button opens its configured URL through MSG_OPEN_URL and records its own click
        // stat. The right button first asks whether preparation is needed. Returning false is
        // handed back to the dialog's click handling.
        dialog.setOnClickListener((proDialog, which, obj) -> {
            WebWindowParams params = new WebWindowParams();
            if (ProDialog4.ID_BUTTON_RIGHT == which) {
                Message message = Message.obtain();
                message.what = MessageIds.MSG_QUERY_BEFORE_OPEN_URL;
                // The synchronous send lets a receiver write a Boolean answer into message.obj
                // before the next line reads it. A true answer triggers MSG_PREPARE_OPEN_URL.
                EventDispatcher.getInstance().sendMessageSync(message);
                if (message.obj instanceof Boolean && (boolean) message.obj) {
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_PREPARE_OPEN_URL, 0, 0, null);
                }
                params.channel = PhoneBindGuideConfig.getInstance().getConfig().rightUrl;
                StatAgent.onClick(PersonalStatKeys.BIND_FAILURE_GUIDE_RIGHT_CLICK);
            } else {
                params.channel = PhoneBindGuideConfig.getInstance().getConfig().leftUrl;
                StatAgent.onClick(PersonalStatKeys.BIND_FAILURE_GUIDE_LEFT_CLICK);
            }
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_OPEN_URL, 0, 0, params);
            return false;
        });
        dialog.show();
        StatAgent.onExposure(PersonalStatKeys.BIND_FAILURE_GUIDE_SHOW);
    }
    /**
     * Does nothing while the personal page is the top window. Otherwise it builds a fresh window
     * and presenter, links them both ways and pushes the window. An older personal page lower in
     * the stack is dropped from the fields but not popped.
     */
    private void openPersonalPage() {
        if (mPersonalPage != null && getWindowManager().getCurrentWindow() == mPersonalPage) {
            return;
        }
        mPersonalPage = new PersonalPageWindow(getContext());
        mPersonalPagePresenter = new PersonalPagePresenter(getContext());
        mPersonalPage.setWindowCallBacks(this);
        mPersonalPage.setPresenter(mPersonalPagePresenter);
        mPersonalPagePresenter.bindWindow(mPersonalPage);
        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mPersonalPage, true);
    }

    /**
     * Pops only when the personal page is on top. If another window has been pushed above it, the
     * remove request leaves the window and both fields unchanged.
     */
    private void removePersonalPage(boolean byInvoke) {
        if (getWindowManager().getCurrentWindow() == mPersonalPage) {
            mPersonalPage = null;
            mPersonalPagePresenter = null;
            getWindowManager().popWindow(byInvoke);
        }
    }

    /**
     * Same on-top guard as openPersonalPage. The presenter receives the window manager, the
     * optional Bundle and the current mAccountDefine before it binds to the view.
     */
    private void openPersonalSettingPage(Bundle bundle) {
        if (mPersonalSettingPage != null && getWindowManager().getCurrentWindow() == mPersonalSettingPage) {
            return;
        }
        mPersonalSettingPage = new PersonalSettingPageWindow(getContext(), bundle);
        mSettingPagePresenter = new AccountSettingsPresenter<>(getContext(), getWindowManager(), bundle);

        mPersonalSettingPage.setWindowCallBacks(this);
        mPersonalSettingPage.setPresenter(mSettingPagePresenter);
        mSettingPagePresenter.setAccountDefine(mAccountDefine);
        mSettingPagePresenter.bindView(mPersonalSettingPage);

        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mPersonalSettingPage, true);
    }

    /**
     * Only forgets the page and its presenter; no window is popped here. Afterwards window-state
     * and notification refreshes skip the setting page.
     */
    private void removePersonalSettingPage() {
        mPersonalSettingPage = null;
        mSettingPagePresenter = null;
    }

    /**
     * Removes every window from the window manager. A Boolean obj sets byUser; a null message or
     * any other obj means false.
     */
    private void logoutWindow(Message msg) {
        boolean byUser = false;
        if (msg != null && msg.obj instanceof Boolean) {
            byUser = (Boolean) msg.obj;
        }
        getWindowManager().removeAllWindows(byUser);
    }

    /**
     * Clears both profile caches: the static field on UCProfileServiceImpl and the holder behind
     * ProfileInfoProvider. The provider instance must be a ProfileInfoHolder for the cast to
     * succeed.
     */
    private void clearInfo() {
        ULog.i("Account.UCProfile", "clearInfo");
        UCProfileServiceImpl.sProfileInfo = null;
        ProfileInfoHolder profileInfoHolder = (ProfileInfoHolder) ProfileInfoProvider.getInstance();
        profileInfoHolder.clearProfileInfo();
        ULog.i("Account.UCProfileInfo", "clearProfileInfo");
    }
    /**
     * Returns early if the edit page is already on top, so a second pick while it is showing is
     * dropped. A null bitmap means the path is loaded via setAvatarUrl; a camera bitmap is shown
     * directly.
     */
    private void openPersonalAvatarPage(String path, Bitmap bitmap) {
        if (mPersonalEditAvatarPage != null && getWindowManager().getCurrentWindow() == mPersonalEditAvatarPage) {
            return;
        }
        mPersonalEditAvatarPage = new PersonalEditAvatarPageWindow(getContext());
        mEditAvatarPagePresenter = new PersonalEditAvatarPresenter(getContext());
        mPersonalEditAvatarPage.setWindowCallBacks(this);

        mPersonalEditAvatarPage.setPresenter(mEditAvatarPagePresenter);
        mEditAvatarPagePresenter.bindWindow(mPersonalEditAvatarPage);

        if (bitmap == null) {
            mEditAvatarPagePresenter.setAvatarUrl(path);
        } else {
            mEditAvatarPagePresenter.showAvatar(bitmap);
        }
        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mPersonalEditAvatarPage, true);
    }

    /**
     * Pops the avatar page if it is on top, always with byUser true. isBack only decides whether
     * the personal page presenter hears onAvatarChanged; for example, false pops the page without
     * notifying it.
     */
    private void removePersonalAvatarPage(boolean isBack) {
        if (mPersonalEditAvatarPage == getWindowManager().getCurrentWindow()) {
            mPersonalEditAvatarPage = null;
            mEditAvatarPagePresenter = null;
            getWindowManager().popWindow(true);
        }

        if (!isBack) {
            return;
        }

        if (mPersonalPagePresenter != null) {
            mPersonalPagePresenter.onAvatarChanged();
        }
    }

    /**
     * The modify limit is checked before the on-top guard, so a limited user sees the limit tip
     * even when the page is already open.
     */
    private void openNickNamePage(PendingLoginState pendingLoginState) {
        if (PersonalNicknameChecker.getInstance().isModifyLimited()) {
            ToastManager.getInstance().showToast(PersonalNicknameChecker.getInstance().getLimitTips(), 0);
            return;
        }
        if (mPersonalNickNamePage != null && getWindowManager().getCurrentWindow() == mPersonalNickNamePage) {
            return;
        }
        mPersonalNickNamePage = new PersonalNickNamePageWindow(getContext());
        mPersonalNickNamePage.setWindowCallBacks(this);
        mNickNamePagePresenter = new NickNamePresenter(getContext());
        mNickNamePagePresenter.setOptions(pendingLoginState);
        mPersonalNickNamePage.setPresenter(mNickNamePagePresenter);
        mNickNamePagePresenter.bindWindow(mPersonalNickNamePage);
        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mPersonalNickNamePage, true);
    }

    /**
     * Mirrors removePersonalAvatarPage; with isBack true the personal page presenter is told the
     * nickname changed.
     */
    private void removePersonalNicknamePage(boolean isBack) {
        if (mPersonalNickNamePage == getWindowManager().getCurrentWindow()) {
            mPersonalNickNamePage = null;
            mNickNamePagePresenter = null;
            getWindowManager().popWindow(true);
        }

        if (!isBack) {
            return;
        }

        if (mPersonalPagePresenter != null) {
            mPersonalPagePresenter.onNickNameChanged();
        }
    }

    /**
     * Same open pattern as the other pages. Removal does not notify the personal page; signature
     * updates reach the setting page through NOTIFY_SIGNATURE_CHANGE in onNotification.
     */
    private void openSignaturePage() {
        if (mPersonalSignaturePage != null && getWindowManager().getCurrentWindow() == mPersonalSignaturePage) {
            return;
        }
        mPersonalSignaturePage = new PersonalSignaturePageWindow(getContext());
        mSignaturePagePresenter = new SignaturePagePresenter(getContext());

        mPersonalSignaturePage.setWindowCallBacks(this);
        mPersonalSignaturePage.setPresenter(mSignaturePagePresenter);
        mSignaturePagePresenter.bindWindow(mPersonalSignaturePage);

        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(mPersonalSignaturePage, true);
    }

    /**
     * Pops only when the signature page is on top, with byUser true.
     */
    private void removePersonalSignaturePage() {
        if (mPersonalSignaturePage == getWindowManager().getCurrentWindow()) {
            mPersonalSignaturePage = null;
            mSignaturePagePresenter = null;
            getWindowManager().popWindow(true);
        }
    }

    /**
     * Unlike the dialog path there is no single-instance guard, so each call pushes another login
     * window. Its state changes return to onWindowStateChange, and removePersonalLoginWindow pops
     * it on login success.
     */
    private void showPersonalLoginWindow(AccountDefine define) {
        PersonalLoginWindow loginWindow = new PersonalLoginWindow(getContext());
        PersonalLoginPresenter personalLoginPresenter = new PersonalLoginPresenter(loginWindow);
        loginWindow.setAccountDefine(define);
        personalLoginPresenter.setAccountDefine(define);
        loginWindow.setWindowCallBacks(this);
        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(loginWindow, true);
    }

    /**
     * Single-instance login dialog. strongBind and the dismiss listener go to the dialog
     * constructor, and showTxt asks for the last stored phone number to be prefilled when it is
     * not blank.
     */
    private void showPersonalLoginDialog(AccountDefine define, String viewType, boolean strongBind, DialogConfig.DismissListener dismissListener, boolean showTxt) {
        if (mLoginDialogRef != null && mLoginDialogRef.get() != null) {
            if (mLoginDialogRef.get().isShowing()) {
                return;
            } else {
                mLoginDialogRef.clear();
            }
        }
        mLoginDialogRef = null;

        // The dialog is built on the top tracked activity so it appears over whatever screen is
        // showing, with getActivity() as fallback.
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        final PersonalLoginDialog loginDialog = new PersonalLoginDialog(activity, viewType, strongBind, dismissListener);
        BaseProDialog dialog = loginDialog;
        String lastPhoneNumber = PrefsUtil.getString("", "");
        if (showTxt && StringUtils2.isNotBlank(lastPhoneNumber)) {
            loginDialog.setPhoneNumber(lastPhoneNumber);
        }
        mLoginDialogRef = new WeakReference<>(loginDialog);
        loginDialog.setOnCmdListener((iProDialog, which, src, obj) -> {
            if (src == 9507094) {
                mLoginDialogRef = null;
            }
        });
        // The three cancel side effects are bundled into one Runnable so the cancel listener can
        // either run them itself or hand them to the host interceptor, which then controls whether
        // they run.
        Runnable closeAction = new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject data = new JSONObject();
                    data.put("status", "2");
                    Map<String, Object> param = new HashMap<>();
                    param.put("event_name", "UCEVT_Global_AccountStateChange");
                    param.put("event_params", data);
                    EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DISPATCH_JS_EVENT, 0, 0, param);
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_LOGIN_CANCEL);
                    JaltaLorObserverHub.getInstance().onCancel();
                } catch (JSONException e) {
                }
            }
        };
        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                // With no host registered the effects run at once. With a host, interceptClose
                // receives closeAction and the original show-login params; a false result means
                // closeAction runs here.
                if (HostLocator.isSet()) {
                    UserOpHelper userOpHelper = HostLocator.getInstance().getUserOpHelper();
                    // the host may take over closing the login flow
                    boolean isInterrupt = ((UserOpInterceptor) userOpHelper).interceptClose(closeAction, mLoginParams);
                    if (!isInterrupt) {
                        closeAction.run();
                    }
                } else {
                    closeAction.run();
                }
            }
        });

        PersonalLoginPresenter presenter = new PersonalLoginPresenter(loginDialog);
        loginDialog.setAccountDefine(define);
        presenter.setAccountDefine(define);
        // show is posted through ThreadManager rather than called directly, so the dialog appears
        // after this method returns. The flag clearing below therefore runs before show, and any
        // exception from it is swallowed.
        ThreadManager.post(2, dialog::show);
        try {
            loginDialog.getWindow().clearFlags(131072);
        } catch (Exception e) {}
    }

    /**
     * Single-instance SMS-code login dialog. Its cancel effects are gated by the
     * cms_login_cancel_send_notify switch (default true). Unlike in showPersonalLoginDialog, they
     * are not offered to the host interceptor.
     */
    private void showVerifyCodeLoginDialog(AccountDefine define, String viewType, boolean strongBind, boolean showTxt) {
        if (mVerifyCodeLoginDialogRef != null && mVerifyCodeLoginDialogRef.get() != null) {
            if (mVerifyCodeLoginDialogRef.get().isShowing()) {
                return;
            } else {
                mVerifyCodeLoginDialogRef.clear();
            }
        }

        mVerifyCodeLoginDialogRef = null;
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        VerificationCodeDialog loginDialog = new VerificationCodeDialog(activity, viewType, strongBind);
        mVerifyCodeLoginDialogRef = new WeakReference<>(loginDialog);
        loginDialog.setOnCmdListener(new OnDialogCmdListener() {
            @Override
            public void onDialogCmd(ProDialog4 dialog, int which, int src, Object obj) {
                if (src == 9507094) {
                    mVerifyCodeLoginDialogRef = null;
                }
            }
        });
        // When the switch is off, cancelling sends no JS event, no NOTIFY_LOGIN_CANCEL and no hub
        // call.
        loginDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                if (PelreTo.getBoolean("cms_login_cancel_send_notify", true)) {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("status", "2");
                        Map<String, Object> param = new HashMap<>();
                        param.put("event_name", "UCEVT_Global_AccountStateChange");
                        param.put("event_params", data);
                        EventDispatcher.getInstance().sendMessageSync(MessageIds.MSG_DISPATCH_JS_EVENT, 0, 0, param);
                        EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_LOGIN_CANCEL);
                        JaltaLorObserverHub.getInstance().onCancel();
                    } catch (JSONException e) {}
                }
            }
        });
        PersonalVerifyCodeLoginPresenter presenter = new PersonalVerifyCodeLoginPresenter(loginDialog);
        loginDialog.setAccountDefine(define);
        presenter.setAccountDefine(define);
        String lastPhoneNumber = PrefsUtil.getString("", "");
        if (showTxt && StringUtils2.isNotBlank(lastPhoneNumber)) {
            loginDialog.setPhoneNumber(lastPhoneNumber);
        }
        loginDialog.show();
        loginDialog.getWindow().clearFlags(131072);
    }

    /**
     * Builds a path named after the current millisecond time (a value of 123 gives "123.jpg"). It
     * asks FileUriHelper for an output Uri tied to the capture intent, stores it in mPhotoUri for
     * onActivityResult, and launches with request code 1000. Any failure is logged and toasted; if
     * the Uri was never created, mPhotoUri keeps its earlier value.
     */
    private void takePhoto() {
        try {
            String path = FileNameGenerator.buildPath(System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            mPhotoUri = FileUriHelper.createOutputUri(getActivity(), intent, path, true, true);
            intent.putExtra("output", mPhotoUri);
            getActivity().startActivityForResult(intent, ID_UPDATE_AVATAR_PHOTO);
        } catch (Exception e) {
            ULog.e("PersonalController", "takePhoto failed", e);
            ToastManager.getInstance().showToast("无法打开相机", 0);
        }
    }

    /**
     * Hides the soft keyboard for the top window first, then pops that window with byUser false
     * only if it is a PersonalLoginWindow; any other top window is left alone.
     */
    private void removePersonalLoginWindow() {
        SystemUtil.hideSoftInput(getContext(), getWindowManager().getCurrentWindow());
        if (getWindowManager().getCurrentWindow() instanceof PersonalLoginWindow) {
            getWindowManager().popWindow(false);
        }
    }

    /**
     * A dismiss error is swallowed. The reference is kept and is cleared on the next show.
     */
    private void dismissPersonalLoginDialog() {
        if (mLoginDialogRef != null && mLoginDialogRef.get() != null && mLoginDialogRef.get().isShowing()) {
            try {
                mLoginDialogRef.get().dismiss();
            } catch (Exception ex) {
            }
        }
    }

    /**
     * The dialog's stat params are read before dismissing and sent with the BIND_DIALOG_CLOSE
     * custom stat. This runs whenever the dialog is still referenced, showing or not.
     */
    private void dismissMobileBindingDialog() {
        if (mMobileBindingDialogRef != null && mMobileBindingDialogRef.get() != null) {
            Map<String, String> recordMap = mMobileBindingDialogRef.get().getStatParams();
            mMobileBindingDialogRef.get().dismiss();
            HashMap<String, String> statParams = new HashMap<>();
            if (!recordMap.isEmpty()) {
                statParams.putAll(recordMap);
            }
            StatAgent.statCustom(19999, PersonalStatKeys.BIND_DIALOG_CLOSE, statParams);
        }
    }

    /**
     * This helper and the three after it check only that the dialog is still referenced, not that
     * it is showing.
     */
    private void dismissVerifyCodeBindingDialog() {
        if (mVerifyCodeBindingDialogRef != null && mVerifyCodeBindingDialogRef.get() != null) {
            mVerifyCodeBindingDialogRef.get().dismiss();
        }
    }

    private void dismissMobileAuthDialog() {
        if (mMobileAuthDialogRef != null && mMobileAuthDialogRef.get() != null) {
            mMobileAuthDialogRef.get().dismiss();
        }
    }

    private void dismissVerifyCodeAuthDialog() {
        if (mVerifyCodeAuthDialogRef != null && mVerifyCodeAuthDialogRef.get() != null) {
            mVerifyCodeAuthDialogRef.get().dismiss();
        }
    }

    private void dismissVerifyCodeLoginDialog() {
        if (mVerifyCodeLoginDialogRef != null && mVerifyCodeLoginDialogRef.get() != null) {
            mVerifyCodeLoginDialogRef.get().dismiss();
        }
    }

    /**
     * When logged in with both the setting page and the personal page presenter present, it
     * removes all windows, clears the profile caches, broadcasts NOTIFY_LOGOUT, requests
     * MSG_SHOW_LOGIN and shows the invalid-ticket toast. Otherwise it only clears the caches,
     * broadcasts logout and toasts.
     */
    private void serviceTicketInvalidate(@Nullable Message msg) {
        if (AccountManager.getInstance().isLogin() && mPersonalSettingPage != null && mPersonalPagePresenter != null) {
            logoutWindow(msg);
            clearInfo();
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_LOGOUT);
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 1);
        } else {
            clearInfo();
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_LOGOUT);
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.account_invalid_st_tips), 1);
        }
    }

    @Override
    public void onNotification(int msg, Message message) {
        if (NotificationIds.NOTIFY_LOGIN_SUCCESS == msg) {
            // Every login surface is closed (window, login dialog and SMS dialog) before
            // AccountManager hears of the success. mLoginJustNow is set for the later sync-setting
            // branch.
            EventCenter.getInstance().post(NotificationIds.NOTIFY_LOGIN_SUCCESS, null);
            mLoginJustNow = true;
            removePersonalLoginWindow();
            dismissPersonalLoginDialog();
            dismissVerifyCodeLoginDialog();
            AccountManager.getInstance().onLoginSuccess();
            // The login type reported to the hub is the entry name of mAccountDefine, or empty
            // when there is no define or no entry.
            String loginType = "";
            AccountDefine<AccountDefine.Style, AccountDefine.CallMethod, AccountDefine.LoginEntry, AccountDefine.BindEntry> define = mAccountDefine;
            if (define != null) {
                AccountDefine.LoginEntry entry = define.getLoginEntry();
                if (entry != null) {
                    loginType = entry.name;
                }
            }

            // Third-party login: the bean name becomes the cached login type. After fetching
            // account info, it refreshes ALIPAY state if bound, may offer mobile binding, and
            // reports success to the hub with the entry name and the phone flag.
            if (message.obj instanceof ThirdParyBean) {
                ThirdParyBean bean = (ThirdParyBean) message.obj;
                if (bean != null) {
                    AccountManager.getInstance().getCachedAccountInfo().setLoginType(bean.getName());
                    String finalLoginType = loginType;

                    AccountManager.getInstance().getAccountInfo(accountInfo -> {
                        if (accountInfo.isAlipayBound()) {
                            LoginHelper.updateAccountState(getActivity(), LoginPlatform.ALIPAY, ThirdAccountState.ACCOUNT_CHANGE);

                            Activity activity1 = getActivity();
                            // A session result marked ticket-invalid calls
                            // serviceTicketInvalidate(null), which may log the user out right
                            // after this login; logoutWindow then uses byUser false.
                            LoginHelper.checkSession(activity1, LoginPlatform.ALIPAY, sessionResult -> {
                                if (sessionResult != null && sessionResult.isTicketInvalid()) {
                                    serviceTicketInvalidate(null);
                                }
                            },
                            result -> {
                            }, false);
                            if (sChangeRef != null && sChangeRef.get() != null) {
                                sChangeRef.get().onLogin();
                            }
                        }

                        // Binding is offered only when the account has no phone, the
                        // cms_quark_bind_phone_guide_enable switch is on (default true), and
                        // isCanShowMobileBindDialog passes. That check also ensures mAccountDefine
                        // is non-null for the POPUP define built on the next line.
                        if (!accountInfo.hasPhone()
                            && PelreTo.getBoolean("cms_quark_bind_phone_guide_enable", true)
                            && isCanShowMobileBindDialog()) {
                            showMobileBindingDialog(new AccountDefine<>(AccountDefine.Style.POPUP, AccountDefine.CallMethod.MSG, mAccountDefine.getLoginEntry(), mAccountDefine.getBindEntry()), null);
                            ToastManager.getInstance().showToast(R.string.login_success, 0);
                        }

                        JaltaLorObserverHub.getInstance().onSuccess(finalLoginType, accountInfo.hasPhone());
                    }, null);
                }
                LoginStatKeys.statThirdPartyLogin(true, bean, AccountDefine.FailType.NONE, mAccountDefine);
            } else if (message.obj instanceof AccountDefine.LoginType) {
                AccountDefine.LoginType loginTypeEnum = (AccountDefine.LoginType) message.obj;
                AccountInfo accountInfo = AccountManager.getInstance().getCachedAccountInfo();
                if (accountInfo != null) {
                    accountInfo.setLoginType(loginTypeEnum.name);
                }
                JaltaLorObserverHub.getInstance().onSuccess(loginType, true);
                LoginStatKeys.statLogin(true, loginTypeEnum, AccountDefine.FailType.NONE, mAccountDefine);
            }
            // After either login kind, an existing TAOBAO binding triggers trust login; without
            // one, only VELRERIA_LOGIN entries start bind-then-trust login.
            AccountManager.getInstance().getThirdPartyBindState(ThirdPartyAccountEnum.TAOBAO, paramAccountInfo -> {
                if (paramAccountInfo != null) {
                    trustLoginTaobao();
                } else {
                    if (mAccountDefine != null && mAccountDefine.getLoginEntry() == AccountDefine.LoginEntry.VELRERIA_LOGIN) {
                        bindAndTrustLoginTaoBao();
                    }
                }
            });

            // run the action queued before login, unless it is older than two minutes
            if (mPendingAfterLoginRunnable != null &&
                    SystemClock.uptimeMillis() - mPendingAfterLoginStartTime < 120000) {
                // Posting defers the action to the ThreadManager queue, and clearing the field
                // stops a second success notification from repeating it. An expired action stays
                // in the field until the next request replaces it.
                ThreadManager.post(2, mPendingAfterLoginRunnable);
                mPendingAfterLoginRunnable = null;
            }

        } else if (NotificationIds.NOTIFY_LOGOUT == msg) {
            // Logs out of both the TAOBAO and the ALIPAY platforms and tells the registered
            // account change listener, if it is still alive.
            EventCenter.getInstance().post(NotificationIds.NOTIFY_LOGOUT, null);
            LoginHelper.logout(getActivity(), LoginPlatform.TAOBAO, true);
            LoginHelper.logout(getActivity(), LoginPlatform.ALIPAY, true);
            if (sChangeRef != null && sChangeRef.get() != null) {
                sChangeRef.get().onLogout();
            }
        } else if (NotificationIds.NOTIFY_CLOUD_DRIVE_INFO_CHANGE == msg) {
            onCloudDriveInfoChange();
        } else if (NotificationIds.NOTIFY_BIND_SUCCESS == msg) {
            // Refreshes the setting page if it is open. A null obj skips the toast, the stat and
            // the per-platform updates below.
            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }
            // TAOBAO binding updates platform state and tries trust login at once. ZHIFUBAO
            // binding updates platform state and runs a session check whose callbacks are empty.
            ThirdPartyAccountEnum thirdParyBean = (ThirdPartyAccountEnum) message.obj;
            if (thirdParyBean != null) {
                showSuccessToast(ResourceUtil.getString(R.string.bind_success));

                LoginStatKeys.statBind(thirdParyBean, true, AccountDefine.BindFailType.NONE, mAccountDefine);

                if (thirdParyBean == ThirdPartyAccountEnum.TAOBAO) {
                    LoginHelper.updateAccountState(getActivity(), LoginPlatform.TAOBAO, ThirdAccountState.BIND);
                    trustLoginTaobao();
                }

                if (thirdParyBean == ThirdPartyAccountEnum.ZHIFUBAO) {
                    LoginHelper.updateAccountState(getActivity(), LoginPlatform.ALIPAY, ThirdAccountState.BIND);
                    AccountManager.getInstance().getAccountInfo(accountInfo -> {
                        if (accountInfo.isAlipayBound()) {
                            Activity activity = getActivity();
                            LoginHelper.checkSession(activity, LoginPlatform.ALIPAY, sessionResult -> {
                            }, result -> {
                            }, false);
                        }
                    }, null);
                }
            }
        } else if (NotificationIds.NOTIFY_UNBIND_SUCCESS == msg) {
            // Unbinding ZHIFUBAO also clears the alipay binding on the cached account info. The
            // success toast appears whatever the obj holds.
            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }
            if (message.obj instanceof  ThirdPartyAccountEnum) {
                ThirdPartyAccountEnum tmp = (ThirdPartyAccountEnum) message.obj;
                if (tmp == ThirdPartyAccountEnum.TAOBAO) {
                    LoginHelper.updateAccountState(getActivity(), LoginPlatform.TAOBAO, ThirdAccountState.UN_BIND);
                }
                if (tmp == ThirdPartyAccountEnum.ZHIFUBAO) {
                    LoginHelper.updateAccountState(getActivity(), LoginPlatform.ALIPAY, ThirdAccountState.UN_BIND);
                    AccountInfo accountInfo1 = AccountManager.getInstance().getCachedAccountInfo();
                    if (accountInfo1 != null) {
                        accountInfo1.clearAlipayBind();

                    }
                }
            }
            showSuccessToast(ResourceUtil.getString(R.string.unbind_success));
        } else if (NotificationIds.NOTIFY_LOGIN_FAIL == msg) {
            // obj is a list whose index 1 holds either a ThirdParyBean or a LoginType. Either way
            // the cached login type is updated, a failure stat is recorded and the hub gets
            // onFailure with that name.
            ArrayList list = (ArrayList) message.obj;
            if (list != null) {
                Object obj = list.get(1);
                if (obj instanceof ThirdParyBean) {
                    ThirdParyBean bean = (ThirdParyBean) obj;
                    if (bean != null) {
                        AccountInfo accountInfo = AccountManager.getInstance().getCachedAccountInfo();
                        if (accountInfo != null) {
                            accountInfo.setLoginType(bean.getName());
                        }
                    }
                    LoginStatKeys.statThirdPartyLogin(false, bean, AccountDefine.FailType.LOGIN_FAIL, mAccountDefine);
                    JaltaLorObserverHub.getInstance().onFailure(bean.getName());
                } else if (obj instanceof AccountDefine.LoginType) {
                    AccountDefine.LoginType loginTypeEnum = (AccountDefine.LoginType) obj;
                    if (loginTypeEnum != null) {
                        AccountInfo accountInfo = AccountManager.getInstance().getCachedAccountInfo();
                        if (accountInfo != null) {
                            accountInfo.setLoginType(loginTypeEnum.name);
                        }
                    }
                    LoginStatKeys.statLogin(false, loginTypeEnum, AccountDefine.FailType.LOGIN_FAIL, mAccountDefine);
                    JaltaLorObserverHub.getInstance().onFailure(loginTypeEnum.name);
                }
            }
        } else if (NotificationIds.NOTIFY_AUTH_FAIL == msg) {
            // Auth failure and auth cancel record third-party stats with the matching FailType and
            // forward to the hub. The three bind branches below only record bind stats with their
            // BindFailType.
            ThirdParyBean paramThirdPartyBean = (ThirdParyBean) message.obj;
            if (paramThirdPartyBean != null) {
                LoginStatKeys.statThirdPartyLogin(false, paramThirdPartyBean, AccountDefine.FailType.AUTH_FAIL, mAccountDefine);
                JaltaLorObserverHub.getInstance().onFailure(paramThirdPartyBean.getName());
            }
        } else if (NotificationIds.NOTIFY_AUTH_CANCEL == msg) {
            ThirdParyBean paramThirdPartyBean = (ThirdParyBean) message.obj;
            if (paramThirdPartyBean != null) {
                LoginStatKeys.statThirdPartyLogin(false, paramThirdPartyBean, AccountDefine.FailType.AUTH_CANCEL, mAccountDefine);
                JaltaLorObserverHub.getInstance().onCancel();
            }
        } else if (NotificationIds.NOTIFY_BIND_AUTH_FAIL == msg) {
            ThirdPartyAccountEnum bindEnum = (ThirdPartyAccountEnum) message.obj;
            if (bindEnum != null) {
                LoginStatKeys.statBind(bindEnum, false, AccountDefine.BindFailType.AUTH_FAIL, mAccountDefine);
            }
        } else if (NotificationIds.NOTIFY_BIND_AUTH_CANCEL == msg) {
            ThirdPartyAccountEnum bindEnum = (ThirdPartyAccountEnum) message.obj;
            if (bindEnum != null) {
                LoginStatKeys.statBind(bindEnum, false, AccountDefine.BindFailType.AUTH_CANCEL, mAccountDefine);
            }
        } else if (NotificationIds.NOTIFY_BIND_FAIL == msg) {
            ThirdPartyAccountEnum bindEnum = (ThirdPartyAccountEnum) message.obj;
            if (bindEnum != null) {
                LoginStatKeys.statBind(bindEnum, false, AccountDefine.BindFailType.BIND_FAIL, mAccountDefine);
            }
        } else if (NotificationIds.NOTIFY_CONSTELLATION_CHANGE == msg) {
            if (mSettingPagePresenter != null) {
                mSettingPagePresenter.refreshConstellation();
            }
        } else if (NotificationIds.NOTIFY_MOBILE_BIND_SUCCESS == msg) {
            // Closes both binding dialogs, then sends web pages UCEVT_Global_BindingStateChange
            // with state and status "1", plus the uid when known. A JSONException skips the rest
            // of the try block, including the success dialog, but the refresh and the hub notice
            // below still run.
            dismissMobileBindingDialog();
            dismissVerifyCodeBindingDialog();

            try {
                JSONObject data = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoSync();
                if (accountInfo != null) {
                    data.put("uid", accountInfo.getUid());
                }
                data.put("state", "1");
                data.put("status", "1");
                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_BindingStateChange", data);
                if (message.obj instanceof ThirdPartyBindInfo) {
                    ThirdPartyBindInfo bindInfo = (ThirdPartyBindInfo) message.obj;
                    if (bindInfo.isFromLogin()) {
                        showBindPhoneNumberSuccess((ThirdPartyBindInfo) message.obj);
                    }
                }
            } catch (JSONException exception) {
            }

            // Like the other success branches, the setting page is refreshed only when both its
            // presenter and its window fields are set.
            if (mSettingPagePresenter != null && mPersonalSettingPage != null) {
                mSettingPagePresenter.refreshAccountInfo();
            }

            JaltaLorObserverHub.getInstance().onBindMobileSuccess();
        } else if (NotificationIds.NOTIFY_MOBILE_BIND_FAIL == msg) {
            // The hub is told first. A bind that came from login also records a custom stat for
            // the no-phone failure notice.
            JaltaLorObserverHub.getInstance().onBindMobileFailure();

            if (message.obj instanceof ThirdPartyBindInfo) {
                ThirdPartyBindInfo bindInfo = (ThirdPartyBindInfo) message.obj;
                if (bindInfo.isFromLogin()) {
                    StatAgent.statCustom(19999,
                            StatEvent.build(PageStatTracker.getInstance().resolvePageName(""), "login_fail_nophone_notice",
                            SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(PageStatTracker.getInstance().resolveSpm("")), "0", "0"), "quark_login"));
                }
            }
        } else if (NotificationIds.NOTIFY_MOBILE_BIND_FAILURE_GUIDE == msg) {
            // Both binding dialogs are closed before the guide dialog, which may itself do nothing
            // if its config is off.
            dismissMobileBindingDialog();
            dismissVerifyCodeBindingDialog();
            showMobileBindFailureGuideDialog();
        } else if (NotificationIds.NOTIFY_MOBILE_BIND_CANCEL == msg) {
            // Bind cancel reports state and status "-1" on the same event that bind success
            // reports as "1".
            try {
                JSONObject data = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoSync();
                if (accountInfo != null) {
                    data.put("uid", accountInfo.getUid());
                }
                data.put("state", "-1");
                data.put("status", "-1");
                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_BindingStateChange", data);
            } catch (JSONException exception) {
            }
        } else if (NotificationIds.NOTIFY_MOBILE_AUTH_SUCCESS == msg) {
            // The mobile auth results share one JS event with state "0" for success, "1" for
            // failure and "2" for cancel. Only success closes the auth dialogs.
            dismissMobileAuthDialog();
            dismissVerifyCodeAuthDialog();
            try {
                JSONObject data = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoSync();
                if (accountInfo != null) {
                    data.put("uid", accountInfo.getUid());
                }
                data.put("state", "0");
                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", data);
            } catch (JSONException exception) {
            }
        } else if (NotificationIds.NOTIFY_MOBILE_AUTH_FAIL == msg) {
            try {
                JSONObject data = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoSync();
                if (accountInfo != null) {
                    data.put("uid", accountInfo.getUid());
                }
                data.put("state", "1");
                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", data);
            } catch (JSONException exception) {
            }
        } else if (NotificationIds.NOTIFY_MOBILE_AUTH_CANCEL == msg) {
            try {
                JSONObject data = new JSONObject();
                AccountInfo accountInfo = AccountManager.getInstance().getAccountInfoSync();
                if (accountInfo != null) {
                    data.put("uid", accountInfo.getUid());
                }
                data.put("state", "2");
                JsSdkManager.getInstance().dispatchEvent("UCEVT_Global_Mobile_AuthStateChange", data);
            } catch (JSONException exception) {
            }
        } else if (NotificationIds.NOTIFY_SIGNATURE_CHANGE == msg) {
            if (mSettingPagePresenter != null) {
                // Reads the stored signature, falling back to the default signature text, and sets
                // it through the presenter's view field directly. It does not check whether the
                // setting window is open.
                mSettingPagePresenter.view.setSignature(SettingFlags.getString("", ResourceUtil.getString(R.string.account_signature_default)));
            }
        } else if (NotificationIds.NOTIFY_SYNC_SETTING_LOADED == msg) {
            NaviSyncHelper.getInstance();

            // Sync counts as open only when the cloud switch and both the NAVI and WALLPAPER
            // settings are enabled. Example: NAVI on and WALLPAPER off gives false, so a fresh
            // cloudassets_grant login turns WALLPAPER on and leaves NAVI unchanged.
            boolean isOpen = (CloudSyncSwitch.isEnabled() && SyncSettingStore.getInstance().isEnabled(SyncSettingType.NAVI)
                    && SyncSettingStore.getInstance().isEnabled(SyncSettingType.WALLPAPER));

            if (!isOpen) {
                /// 只在登录的时候开启
                if (mLoginJustNow) {
                    mLoginJustNow = false;
                    String key = "";
                    boolean shouldOpenCloudAssets = false;
                    // Only entries named cloudassets_grant or addnavgrant_grant enable anything;
                    // with any other entry the flag is still consumed.
                    if (mAccountDefine != null && mAccountDefine.getLoginEntry() != null) {
                        key = mAccountDefine.getLoginEntry().name;
                        shouldOpenCloudAssets = "cloudassets_grant".equals(key) || "addnavgrant_grant".equals(key);
                    }

                    PelreTo.getBoolean("cms_show_cloud_dalvetec_dialog_when_login_success_config", true);

                    if (shouldOpenCloudAssets) {
                        handleSyncSwitch(key);
                    }
                }
            }
        }
    }

    /**
     * Enables NAVI only when it is off, so the grant stat is recorded only for a real change.
     * handleWallpaperSyncSwitch does the same for WALLPAPER.
     */
    private void handleNaviSyncSwitch() {
        if (!SyncSettingStore.getInstance().isEnabled(SyncSettingType.NAVI)) {
            SyncSettingStore.getInstance().setEnabled(SyncSettingType.NAVI, true);

            CloudAssetsStats.statGrant(SyncSettingType.NAVI, "1");
        }
    }

    private void handleWallpaperSyncSwitch() {
        if (!SyncSettingStore.getInstance().isEnabled(SyncSettingType.WALLPAPER)) {
            SyncSettingStore.getInstance().setEnabled(SyncSettingType.WALLPAPER, true);

            CloudAssetsStats.statGrant(SyncSettingType.WALLPAPER, "1");
        }
    }

    /**
     * addnavgrant_grant enables navigation sync only. Any other key, which from the single caller
     * means cloudassets_grant, enables both navigation and wallpaper.
     */
    private void handleSyncSwitch(String key) {
        if ("addnavgrant_grant".equals(key)) {
            handleNaviSyncSwitch();
        } else {
            handleNaviSyncSwitch();
            handleWallpaperSyncSwitch();
        }
    }

    /**
     * After fetching account info it broadcasts NOTIFY_LOGIN_SUCCESS with the bind's bean, the id
     * that onNotification's success branch handles. It then shows BindPhoneSuccessDialog with a
     * platform label, the nickname and the avatar URL, and records a stat.
     */
    private void showBindPhoneNumberSuccess(ThirdPartyBindInfo bindInfo) {
        AccountManager.getInstance().getAccountInfo(accountInfo -> {
            EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_LOGIN_SUCCESS, 0, 0, bindInfo.getThirdParyBean());
            String platformName = "";
            Activity activity = ActivityTracker.getInstance().getTopActivity();
            if (activity == null) {
                activity = getActivity();
            }
            // Of the platforms checked here only QQ gets a non-empty label; every other bean
            // leaves platformName empty.
            if (ThirdParyBean.QQ == bindInfo.getThirdParyBean()) {
                platformName = "QQ";
            } else if (ThirdParyBean.WECHAT == bindInfo.getThirdParyBean()) {
                platformName = "";
            } else if (ThirdParyBean.WEIBO == bindInfo.getThirdParyBean()) {
                platformName = "";
            } else if (ThirdParyBean.TAOBAO == bindInfo.getThirdParyBean()) {
                platformName = "";
            } else if (ThirdParyBean.ZHIFUBAO == bindInfo.getThirdParyBean()) {
                platformName = "";
            }
            String name = accountInfo.getNickName();
            String iconUrl = accountInfo.getAvatarUrl();
            BindPhoneSuccessDialog bindPhoneSuccessDialog = new BindPhoneSuccessDialog(activity, platformName, name, iconUrl);
            bindPhoneSuccessDialog.show();
            
            StatAgent.statCustom(19999,
                    StatEvent.build(PageStatTracker.getInstance().resolvePageName(""), "login_phonebind_success_notice",
                    SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(PageStatTracker.getInstance().resolveSpm("")), "0", "0"), "quark_login"));
        }, null);
    }

    /**
     * The dialog is shown through ThreadManager 200 ms after the request rather than immediately.
     */
    private void showPersonalBindConfirmDialog(final BindConfirmInfo info) {
        ThreadManager.postDelayed(2, new Runnable() {
            @Override
            public void run() {
                showPersonalBindConfirmDialogInner(info);
            }
        }, 200);
    }

    /**
     * The presenter is built around the window and not kept; the window is pushed with this
     * controller as its callbacks.
     */
    private void showPersonalBindConfirmWindow(BindConfirmInfo bindConfirmInfo) {
        PersonalBindConfirmWindow bindConfirmWindow = new PersonalBindConfirmWindow(getContext(), bindConfirmInfo);
        BindConfirmPresenter presenter = new BindConfirmPresenter(bindConfirmWindow);
        bindConfirmWindow.setWindowCallBacks(this);
        ((WindowEnvironment) getEnv()).getWindowManager().pushWindow(bindConfirmWindow, true);
    }

    /**
     * An existing bind dialog is dismissed and replaced rather than kept, unlike the other
     * single-instance dialogs. Only the top tracked activity is used, with no getActivity()
     * fallback.
     */
    private void showPersonalBindConfirmDialogInner(final BindConfirmInfo info) {
        if (mBindDialogRef != null && mBindDialogRef.get() != null) {
            mBindDialogRef.get().dismiss();
            mBindDialogRef.clear();
        }
        mBindDialogRef = null;

        Activity activity = ActivityTracker.getInstance().getTopActivity();
        PersonalBindConfirmDialog personalBindConfirmDialog = new PersonalBindConfirmDialog(activity, info);
        mBindDialogRef = new WeakReference<>(personalBindConfirmDialog);
        BindConfirmPresenter bindConfirmPresenter = new BindConfirmPresenter(personalBindConfirmDialog);

        personalBindConfirmDialog.show();
    }

    /**
     * The context-menu callbacks from WindowCallbacks do nothing in this controller.
     */
    @Override
    public void onContextMenuShow() {

    }

    @Override
    public void onContextMenuHide() {

    }

    @Override
    public void onContextMenuItemClick(ContextMenuItem item, Object itemData) {

    }

    /**
     * A selection stores the map's name_cn and date entries under constellation_name and
     * constellation_date, then broadcasts NOTIFY_CONSTELLATION_CHANGE. onNotification turns that
     * into refreshConstellation on the setting presenter. A null map changes nothing.
     */
    private void showConstellationPickDialog() {
        Activity activity = ActivityTracker.getInstance().getTopActivity();
        if (activity == null) {
            activity = getActivity();
        }
        ConstellationPickDialog constellationPickDialog = new ConstellationPickDialog(activity,new ConstellationPickDialog.ConstellationPickListener() {
            @Override
            public void onConstellationSelected(Map<String, String> selectedConstellationMap) {
                if (selectedConstellationMap != null) {
                    SharedPrefs.putString("constellation_name", selectedConstellationMap.get("name_cn"));
                    SharedPrefs.putString("constellation_date", selectedConstellationMap.get("date"));
                    EventDispatcher2.getInstance().sendNotification(NotificationIds.NOTIFY_CONSTELLATION_CHANGE);
                }
            }
        });
        constellationPickDialog.show();
    }

    /**
     * Keeps only the latest listener: registering replaces the previous one, and the weak
     * reference lets the listener be collected.
     */
    public static void registerAccountChangeListener(IVelreRiaBaseAdapter.AccountChangeListener changeListener) {
        sChangeRef = new WeakReference<>(changeListener);
    }

    /**
     * Mobile binding after login is offered only when an entry is recorded and it is neither
     * VELRERIA_LOGIN nor DEEP_RESEARCH_APPLY; a null mAccountDefine returns false.
     */
    private boolean isCanShowMobileBindDialog() {
        if(mAccountDefine == null) return false;
        if (AccountDefine.LoginEntry.VELRERIA_LOGIN == mAccountDefine.getLoginEntry()) {
            return false;
        }
        if (AccountDefine.LoginEntry.DEEP_RESEARCH_APPLY == mAccountDefine.getLoginEntry()) {
            return false;
        }
        return true;
    }

    private void onCloudDriveInfoChange() {
        if (mPersonalPagePresenter != null) {
            mPersonalPagePresenter.onCloudDriveInfoChanged();
        }
    }

    /**
     * Called when a PersonalLoginWindow reports state 13. Only a recorded OFFICE entry hands
     * control back to the office app.
     */
    public void tryBackToOfficeApp() {
        if(mAccountDefine != null && AccountDefine.LoginEntry.OFFICE == mAccountDefine.getLoginEntry()) {
            UCOfficeService.getInstance().backToOfficeApp(getActivity());
        }
    }

}
