/*
 * Shows the AI entry dialog and carries out its buttons. show looks up data for the content type,
 * binds it into an AIContentDefaultView inside an AIQuarkWindowDialog, and registers this object
 * as the action handler. openAction runs login and bind for most buttons; when that succeeds, a
 * URL opens in a web window and the dialog closes. closeDialog records why the dialog closed, and
 * onDismiss reads that reason to send a notification, then clears it along with the view.
 * dialogData and dialogView are the shared state that the deferred button actions check before
 * acting.
 */
package com.alrivik.feature.aientry;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.ValueCallback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.marker.Marker;

import authorize.LeftActionCallback;
import authorize.LoginCallback;
import authorize.RightActionCallback;

import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.aientry.model.AIDialogData;
import com.alrivik.feature.aientry.model.DefaultAIDialogDataProvider;
import com.alrivik.feature.aientry.ui.AIContentDefaultView;
import com.alrivik.feature.aientry.ui.AIDialogWindow;
import com.alrivik.feature.aientry.ui.AIQuarkWindowDialog;
import com.alrivik.feature.quarkai.QuarkAiAuthorizeHelper;
import com.alrivik.feature.webwindow.WebWindowParams;

import java.util.HashMap;

import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import message.EventDispatcher;
import message.MessageIds;
import messaging.NotificationDispatcher;
import event.NotificationIds;

public class AIDialogImpl implements AIDialog, AIDialog.ActionHandler {

    private final Context context;
    private final Marker repository;
    @NonNull
    private final DialogType dialogType;
    @NonNull
    private final ContentType contentType;

    /**
     * Set by show and read by openAction and reportDisplay; no shown code clears it.
     */
    private AIDialogData dialogData;
    /**
     * Non-null from show until onDismiss clears it; the deferred actions and onDismiss use it to
     * tell whether the dialog is still up.
     */
    private AIDialogWindow dialogView;
    private @Nullable DismissListener dismissListener;
    /**
     * Reason for the pending dismissal. closeDialog sets it and onDismiss resets it to null; a
     * null seen there counts as USER_CLOSE.
     */
    private DismissType dismissType;

    public AIDialogImpl(Context context, @NonNull DialogType dialogType, @NonNull ContentType contentType) {
        this.context = context;
        this.dialogType = dialogType;
        this.contentType = contentType;
        this.repository = new DefaultAIDialogDataProvider();
    }

    /**
     * The callback is wrapped in a LoginCallback and passed to loginAndBind; whether and with what
     * value it runs depends on that helper.
     */
    private void startAuthorize(ValueCallback<Boolean> callback) {
        ULog.i("AIDialog", "start authorize ");
        QuarkAiAuthorizeHelper.loginAndBind(new LoginCallback(callback));
    }

    /**
     * The reason is stored before dismiss is called, so an onDismiss for this dismissal reports it
     * rather than the USER_CLOSE default.
     */
    private void closeDialog(DismissType dismissType) {
        ULog.i("AIDialog", "close " + dismissType);
        this.dismissType = dismissType;
        if (dialogView != null) {
            ((AIQuarkWindowDialog) dialogView).dismiss();
        }
    }

    /**
     * Returns false and sends nothing for a null or empty channel; otherwise it sends
     * OPEN_WEB_WINDOW with progress style 1 and returns true. The sample and title actions close
     * the dialog only when this returns true.
     */
    private boolean openUrl(String channel) {
        ULog.i("AIDialog", "start open url " + channel);
        if (TextUtils.isEmpty(channel)) {
            return false;
        }
        WebWindowParams params = new WebWindowParams();
        params.channel = channel;
        params.progressStyle = 1;
        EventDispatcher.getInstance().send(MessageIds.OPEN_WEB_WINDOW, 0, 0, params);
        return true;
    }

    /**
     * Reports a click, with the button name as the option. Any type other than the FILE value,
     * including null, is counted as the video summary event.
     */
    private void reportClick(String type, String btnName) {
        HashMap<String, String> kv = new HashMap<>();
        kv.put("ev_ct", "search");
        kv.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        kv.put("option", btnName);
        StatEvent statEvent;
        if (TextUtils.equals(type, ContentType.FILE.getValue())) {
            statEvent = StatEvent.create("Page_home_search", "ai_module_doc_summary_click", SpmUtils.withPrefixAndTwoParts("8995277", "ai_module", "doc_summary"));
        } else {
            statEvent = StatEvent.create("Page_home_search", "ai_module_video_summary_click", SpmUtils.withPrefixAndTwoParts("8995277", "ai_module", "video_summary"));
        }
        StatAgent.commitClick(statEvent, kv);
    }

    /**
     * Handles a button by its name; unknown names do nothing. Every case except close returns
     * early when no dialog data has been loaded.
     */
    public void openAction(String name, HashMap<String, String> params) {
        ULog.i("AIDialog", "open action " + name);
        if (TextUtils.isEmpty(name)) {
            return;
        }
        switch (name) {
            case "left_action":
                if (dialogData == null) {
                    return;
                }
                // Runs after authorization. dialogView is checked as well because the dialog may
                // have been dismissed in the meantime, and onDismiss clears only the view.
                Runnable task = () -> {
                    ULog.i("AIDialog", "start open left action " + dialogData);
                    if (dialogData != null && dialogView != null) {
                        openUrl(dialogData.getLeft_button_url());
                        // The left and right actions close the dialog without checking openUrl's
                        // result, so an empty button URL still closes it without opening a page.
                        closeDialog(DismissType.OPEN_ACTION);
                    }
                };
                // The click is reported right after authorization starts; it does not wait for the
                // result.
                startAuthorize(new LeftActionCallback(task));
                reportClick(dialogData.getType(), dialogData.getLeft_ut_stat_name());
                break;

            case "right_action":
                if (dialogData == null) {
                    return;
                }
                task = () -> {
                    ULog.i("AIDialog", "start open right action " + dialogData);
                    if (dialogData != null && dialogView != null) {
                        openUrl(dialogData.getRight_button_url());
                        closeDialog(DismissType.OPEN_ACTION);
                    }
                };
                // Same flow as the left action, but with the right button's URL and stat name, and
                // the task wrapped in a RightActionCallback.
                startAuthorize(new RightActionCallback(task));
                reportClick(dialogData.getType(), dialogData.getRight_ut_stat_name());
                break;

            case "sample":
                if (dialogData == null) {
                    return;
                }
                startAuthorize((granted) -> {
                    // Only a true result goes on; false or null leaves the dialog open and opens
                    // nothing.
                    if (granted == Boolean.TRUE) {
                        ULog.i("AIDialog", "start open sample url " + dialogData);
                        if (dialogData != null && dialogView != null && openUrl(dialogData.getSample_url())) {
                            closeDialog(DismissType.OPEN_ACTION);
                        }
                    }
                });
                reportClick(dialogData.getType(), "example");
                break;

            case "title":
                if (dialogData == null) {
                    return;
                }
                // Same flow as the sample action, but opening the title URL.
                startAuthorize((granted) -> {
                    if (granted == Boolean.TRUE) {
                        ULog.i("AIDialog", "start open title url " + dialogData);
                        if (dialogData != null && dialogView != null && openUrl(dialogData.getTitle_url())) {
                            closeDialog(DismissType.OPEN_ACTION);
                        }
                    }
                });
                reportClick(dialogData.getType(), "title");
                break;

            case "close":
                // Close needs no authorization; it records USER_CLOSE and dismisses at once.
                closeDialog(DismissType.USER_CLOSE);
                reportClick(dialogData.getType(), "close");
                break;

            default:
                break;
        }
    }

    /**
     * Sends a notification only when a dismiss listener has been set: DIALOG_OPEN_ACTION after an
     * action closed the dialog, DIALOG_USER_CLOSE otherwise. The dismissType parameter is only
     * logged; the reason comes from the field. A call after the view has been cleared returns
     * immediately.
     */
    public void onDismiss(DismissType dismissType) {
        ULog.i("AIDialog", "AIManager.onDismiss " + dismissType);
        if (dialogView == null) {
            return;
        }
        // A dismissal that did not pass through closeDialog has no reason yet, so it is counted as
        // USER_CLOSE.
        if (this.dismissType == null) {
            this.dismissType = DismissType.USER_CLOSE;
        }
        if (dismissListener != null) {
            if (this.dismissType == DismissType.OPEN_ACTION) {
                NotificationDispatcher.getInstance().send(NotificationIds.DIALOG_OPEN_ACTION, 0, 0, this.dismissType);
            } else {
                NotificationDispatcher.getInstance().send(NotificationIds.DIALOG_USER_CLOSE, 0, 0, this.dismissType);
            }
        }
        // Both are cleared, so a later dismissal starts without a stale reason and the pending
        // button tasks see the dialog as gone.
        this.dismissType = null;
        this.dialogView = null;
        ULog.i("AIDialog", "AIManager.onDismissFinish " + dismissType);
    }

    /**
     * Reports an exposure for the loaded data's type: the FILE value gives the doc summary event,
     * and any other value gives the video summary event. Nothing is sent before show has set
     * dialogData.
     */
    public void reportDisplay() {
        if (dismissListener != null) {
        }
        AIDialogData dialogData = this.dialogData;
        if (dialogData == null) {
            return;
        }
        String type = dialogData.getType();
        HashMap<String, String> kv = new HashMap<>();
        kv.put("ev_ct", "search");
        kv.put("is_login", AccountManager.getInstance().isLogin() ? "1" : "0");
        StatEvent statEvent;
        if (TextUtils.equals(type, ContentType.FILE.getValue())) {
            statEvent = StatEvent.create("Page_home_search", "ai_module_doc_summary_display", SpmUtils.withPrefixAndTwoParts("8995277", "ai_module", "doc_summary"));
        } else {
            statEvent = StatEvent.create("Page_home_search", "ai_module_video_summary_display", SpmUtils.withPrefixAndTwoParts("8995277", "ai_module", "video_summary"));
        }
        StatAgent.onExposure(statEvent, kv);
    }

    public void setDismissListener(@NonNull DismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    /**
     * Returns false without showing anything when the provider has no data for the content type;
     * returns true once the dialog is shown.
     */
    public boolean show() {
        ContentType type = contentType;
        DefaultAIDialogDataProvider provider = (DefaultAIDialogDataProvider) repository;
        AIDialogData data = provider.getDialogData(type);
        if (data == null) {
            ULog.e("AIDialog", "invalid content type, not exist dialog data " + type);
            return false;
        }
        // every dialog type is shown as an in-app window
        dialogType.ordinal();

        AIQuarkWindowDialog dialog = new AIQuarkWindowDialog();
        AIContentDefaultView contentView = new AIContentDefaultView(context);
        contentView.bindData(data);
        dialog.setContent(contentView);
        dialog.setActionHandler(this);

        // Both fields are set before dialog.show, so actions coming from the shown dialog find its
        // data and view.
        dialogData = data;
        dialogView = dialog;
        dialog.show();
        return true;
    }

}
