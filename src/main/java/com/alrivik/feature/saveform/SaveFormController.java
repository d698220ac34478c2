/*
 * Controls saving and filling of web form logins. The constructor installs a cipher provider on
 * UCipherSDK that ties the key alias and text encoding to the logged-in account, and reports the
 * cipher as available only in the RELEASE environment. onMessage shows a save or update prompt for
 * a page, hands fill requests to FillFormPromptHandler, or clears stored logins. onNotification
 * handles changes to sync settings or account state on a background thread. There it syncs or
 * refreshes the key, moves logins between local and cloud storage handlers, then resets
 * FormDataStorage and posts status updates.
 */
package com.alrivik.feature.saveform;

import android.os.Message;

import com.bririlin.ucipher.CipherProvider;
import com.bririlin.ucipher.UCipherException;
import com.bririlin.ucipher.UCipherSDK;
import com.uc.base.net.unet.impl.UnetSettingValue;
import com.uc.encrypt.EncryptHelper;
import com.alrivik.base.unet.UnetPreferences;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.saveform.prompt.SaveFormDataPromptDialog;
import com.alrivik.feature.saveform.prompt.SaveFormPromptPanel;
import com.alrivik.feature.saveform.prompt.UpdateFormDataPromptDialog;
import com.alrivik.ui.base.controller.BaseController;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.ucweb.common.util.network.URLUtil;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import codec.UrlCodec;
import app.fileshare.BooleanCallback;
import app.saveform2.FillFormPromptHandler;
import app.saveform2.SaveFormDataCancelListener;
import app.saveform2.SaveFormDataPositiveClickListener;
import app.saveform2.SaveFormDataPromptCallback;
import app.saveform2.SaveFormPositiveClickListener;
import app.saveform2.SaveFormUpdateCancelListener;
import app.tellatra.FormDataStorage;
import app.tellatra.FormDataStorageHandler;
import app.tellatra.LocalEncryptedStorageHandler;
import app.tellatra.UCipherFormDataStorageHandler;
import app.telvonex.FormDataSyncHelper;
import app.telvonex.ManualBlacklistSync;
import app.saveform.BooleanResultCallback;
import app.saveform.CloudToLocalCallback;
import app.saveform.LocalToCloudCallback;
import app.saveform.SaveFormLog;
import app.saveform.SaveFormStats;
import app.saveform.SaveFormSwitcher;
import app.saveform.SyncStatusChangeRunnable;
import app.saveform.SyncStatusChangeTask;

import urlsign.UrlSigner;

import formbus.MessageBus;

import webkit.param.BooleanCallbackParams;
import webkit.param.ValuesCallbackParams;

import message.MessageIds;
import event.NotificationIds;

public class SaveFormController extends BaseController {

    public SaveFormController() {
        init();
    }


    /**
     * The provider is set on the UCipherSDK singleton, so every controller constructed installs it
     * again.
     */
    private void init() {
        UCipherSDK.getInstance().setProvider(new CipherProvider() {
            @Override
            public boolean isAvailable() {
                // Availability depends only on the network environment type, not on whether anyone
                // is logged in.
                return UnetPreferences.getInstance().getEnvType() == UnetSettingValue.EnvType.RELEASE;
            }

            @Override
            public String getKeyAlias() {
                // With no login there is no alias; otherwise the alias is the url-encoded session
                // token.
                if (!AccountManager.getInstance().isLogin()) {
                    return null;
                }
                return UrlCodec.encode(AccountManager.getInstance().getSessionToken());
            }

            @Override
            public CipherProvider.CipherTransform getTransform() {
                // Each call returns a new transform whose encrypt and decrypt pass the bytes
                // straight to EncryptHelper.
                return new CipherProvider.CipherTransform() {
                    @Override
                    public byte[] encrypt(byte[] data) {
                        return EncryptHelper.encrypt(data);
                    }

                    @Override
                    public byte[] decrypt(byte[] data) {
                        return EncryptHelper.decrypt(data);
                    }
                };
            }

            @Override
            public String encryptText(String text) {
                // Returns null when no account is logged in
                if (!AccountManager.getInstance().isLogin()) {
                    return null;
                }
                // Unlike getKeyAlias, the token is derived from the given text through
                // getSessionTokenFor before url-encoding.
                return UrlCodec.encode(AccountManager.getInstance().getSessionTokenFor(text));
            }

            @Override
            public String decryptText(String text) {
                // No login check here; the result is whatever UrlSigner.sign returns for the text
                // with flags false and true.
                return UrlSigner.sign(text, false, true);
            }
        });
    }

    @Override
    public void onMessage(int messageType, Message message) {

        if (MessageIds.SAVE_FORM_PROMPT == messageType) {
            // A null message or any other payload type is ignored.
            if (message != null && message.obj instanceof BooleanCallbackParams) {
                BooleanCallbackParams params = (BooleanCallbackParams) message.obj;
                SaveFormPromptPanel panel = new SaveFormPromptPanel();
                AbsWindow topWindow = getWindowManager().getTopWindow();
                SaveFormLog.log("SaveFormDataPromptHandler prompt start");
                // With no top window nothing is shown, and the callback is not answered.
                if (params instanceof BooleanCallbackParams && topWindow != null) {
                    // Pages not enabled for saving get an immediate false through the callback
                    // instead of a dialog.
                    if (SaveFormSwitcher.isSaveFormEnabledForUrl(params.getContent())) {
                        SaveFormLog.log("SaveFormDataPromptHandler prompt show");
                        // Code 0 shows the save dialog and code 1 the update dialog; any other
                        // code shows nothing and leaves the callback unanswered.
                        if (params.getCode() == 0) {
                            String topUrl = params.getContent();
                            String url = URLUtil.getScheme(topUrl) + "://" + URLUtil.getHost(topUrl);
                            SaveFormLog.log("SaveFormDataPromptHandler prompt save start:" + url);
                            SaveFormDataPromptDialog dialog = new SaveFormDataPromptDialog(AppContextHolder.getContext(), topWindow, params.getTitle(), url);
                            dialog.setOnClickListener(new SaveFormDataPositiveClickListener(panel, params, topWindow));
                            dialog.setOnCancelListener(new SaveFormDataCancelListener(params));
                            dialog.setOnNeverSaveFormClickListener(new SaveFormDataPromptCallback(panel, params));
                            dialog.show(null);
                            // The save statistic records whether sync is possible and the
                            // shortened url.
                            SaveFormStats.statSaveShow(FormDataSyncHelper.canSync(), url);
                        } else if (params.getCode() == 1) {
                            SaveFormLog.log("SaveFormDataPromptHandler prompt update start");
                            BaseDialogLayer dialog = new UpdateFormDataPromptDialog(AppContextHolder.getContext(), topWindow, params.getTitle());
                            dialog.setOnClickListener(new SaveFormPositiveClickListener(panel, params, topWindow));
                            dialog.setOnCancelListener(new SaveFormUpdateCancelListener(params));
                            dialog.show(null);
                            // The update statistic uses the full page url, unlike the save case.
                            SaveFormStats.statUpdateShow(FormDataSyncHelper.canSync(), params.getContent());
                        }
                    } else {
                        if (params.getCallback() != null) {
                            params.getCallback().onReceiveValue(Boolean.FALSE);
                        }
                    }
                }
            }
        } else if (MessageIds.FILL_FORM_PROMPT == messageType) {
            if (message != null && message.obj instanceof ValuesCallbackParams) {
                ValuesCallbackParams params = (ValuesCallbackParams) message.obj;
                // A new handler is made per request, and it is passed the top window even when
                // that is null.
                FillFormPromptHandler fillFormPromptHandler = new FillFormPromptHandler();
                AbsWindow topWindow = getWindowManager().getTopWindow();
                fillFormPromptHandler.handle(params, topWindow);
            }
        } else if (MessageIds.CLEAR_SAVED_FORMS == messageType) {
            // 清空保存的密码
            FormDataStorage.getInstance().clearLogins();
        }
    }

    @Override
    public void onNotification(int notificationType, Message message) {
        if (NotificationIds.PASSWORD_SYNC_SETTING_CHANGED == notificationType
                || NotificationIds.ACCOUNT_STATE_CHANGED == notificationType) {
            // The work runs on a ThreadManager worker; the anonymous classes capture
            // notificationType, which the success message carries.
            ThreadManager.execute(new Runnable() {
                @Override
                public void run() {
                    // Logged-out users are skipped entirely: no key change, no reset and no status
                    // post.
                    if (AccountManager.getInstance().isLogin()) {
                        SaveFormLog.log("SaveFormController n_change_password_setting_sync");
                        String uid = AccountManager.getInstance().getUid();
                        if (FormDataSyncHelper.isFormDataSyncAllowed()) {
                            try {
                                SaveFormLog.log("SaveFormController isEnableFormDataSync");
                                // enable 云存储
                                UCipherSDK.getInstance().syncKey(getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", new UCipherSDK.ChangeCallback() {
                                    @Override
                                    public void onKeyChanged() {
                                        // After the key changes, the local encrypted logins are
                                        // read and handed, together with a new cloud handler, to
                                        // CloudToLocalCallback.
                                        FormDataStorageHandler local = new LocalEncryptedStorageHandler();
                                        UCipherFormDataStorageHandler cloud = new UCipherFormDataStorageHandler();
                                        local.getLogins(new CloudToLocalCallback(cloud));
                                    }

                                    @Override
                                    public void onResult(boolean success, long cost, int failedCount) {
                                        // Only a successful sync resets the storage handler and
                                        // sends the result; the blacklist pull, the statistic and
                                        // the status post run either way.
                                        if (success) {
                                            FormDataStorage.getInstance().resetHandler();
                                            MessageBus.getInstance().send(new BooleanResultCallback(notificationType));
                                        }
                                        //尝试更新黑名单
                                        ManualBlacklistSync.pullManualBlacklist();
                                        SaveFormStats.statSwitchCloudResult(success, cost, true, failedCount, "");
                                        ThreadManager.post(2, new SyncStatusChangeRunnable());
                                        SaveFormLog.log("SaveFormController onChangeResult:" + success);
                                    }
                                });
                            } catch (UCipherException e) {
                                // A thrown exception is recorded as a failed switch with zero
                                // cost, failed count -1 and the exception message.
                                SaveFormStats.statSwitchCloudResult(false, 0L, true, -1, e.getMessage());
                            }
                        } else {
                            // disable 云存储
                            try {
                                SaveFormLog.log("SaveFormController isDisableFormDataSync");
                                UCipherSDK.getInstance().refreshKey(getContext(), uid, "quark_pwd", "LOCAL_FORM_ALIAS", new UCipherSDK.ChangeCallback() {
                                    @Override
                                    public void onKeyChanged() {
                                        FormDataStorageHandler local = new LocalEncryptedStorageHandler();
                                        UCipherFormDataStorageHandler cloud = new UCipherFormDataStorageHandler();
                                        // Same read as the sync branch, but the logins and cloud
                                        // handler go to LocalToCloudCallback.
                                        local.getLogins(new LocalToCloudCallback(cloud));
                                    }

                                    @Override
                                    public void onResult(boolean success, long cost, int failedCount) {
                                        // Here the handler is reset and the message sent whether
                                        // or not the refresh succeeded, unlike the sync branch.
                                        FormDataStorage.getInstance().resetHandler();
                                        MessageBus.getInstance().send(new BooleanCallback());
                                        SaveFormStats.statSwitchCloudResult(success, cost, false, failedCount, "");
                                        ThreadManager.post(2, new SyncStatusChangeTask());
                                        SaveFormLog.log("SaveFormController to local onChangeResult:" + success);
                                    }
                                });
                            } catch (UCipherException e) {
                                // Same failure record as the sync branch, with the third argument
                                // false.
                                SaveFormStats.statSwitchCloudResult(false, 0L, false, -1, e.getMessage());
                            }
                        }
                    }
                }
            });
        } else if (notificationType == NotificationIds.INIT_FORM_SYNC) {
            MessageBus.getInstance().addListener(result -> {
            });
        }
    }
}
