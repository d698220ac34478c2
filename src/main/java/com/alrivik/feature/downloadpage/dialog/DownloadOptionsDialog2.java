/*
 * Builds an options dialog with two rows. The first holds icon-and-label shortcuts: search, backup
 * settings, transfer list, and an add-to-navigation shortcut that appears only when a home-page
 * check reports it missing. The second holds a cancel button. All of these share the dialog as
 * click listener, and onClick picks the action by view id. Most actions dismiss the dialog and
 * send an EventDispatcher message to open a page or request login. Backup and transfer check
 * AccountManager for a signed-in user first, and some actions report a StatAgent event.
 */
package com.alrivik.feature.downloadpage.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cms.PelreTo;
import app.download.stats.DocumentsIndexStats;
import app.filemanager.entry.BooleanValueForwarder;
import app.filemanager.entry.NavAddResultCallback;
import app.sysinfo.DimenUtil;
import app.util7.ViewUtils;
import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.personal.mianpage.DialogConfig;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;
import message.EventDispatcher;
import message.MessageIds;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;

public class DownloadOptionsDialog2 extends BaseProDialog {
    /**
     * The ids are drawn from ViewUtils.nextId once, when the class loads, so every instance shares
     * them, and onClick matches clicked views against them.
     */
    public static final int ID_ADD_HOME = ViewUtils.nextId();
    public static final int ID_BACKUP = ViewUtils.nextId();
    public static final int ID_SEARCH = ViewUtils.nextId();
    public static final int ID_TRANSFER = ViewUtils.nextId();
    public static final int ID_CANCEL = ViewUtils.nextId();

    public DownloadOptionsDialog2(Context context) {
        super(context);

        LinearLayout optionViewRow = new LinearLayout(getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        optionViewRow.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams optionParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Each option gets weight 1 with wrap-content width, so the row's spare width is split
        // equally between however many options it holds.
        optionParam.weight = 1;

        optionParam.gravity = Gravity.CENTER;

        // Option labels are inline Chinese text rather than string resources; this one reads
        // "search files".
        View view = createOptionView("搜索文件", "filemanager_search.png");
        view.setId(ID_SEARCH);
        view.setOnClickListener(this);
        optionViewRow.addView(view, optionParam);

        final LinearLayout optionViewRow_ = optionViewRow;
        final LinearLayout.LayoutParams optionParam_ = optionParam;
        // Offer the navigation shortcut only when the page is not there yet
        ValueCallback<Boolean> callback = alreadyAdded -> {
            // The shortcut is appended whenever the callback runs. If that happens before the
            // backup option is added, it sits second in the row; if later, it ends up last.
            if (!alreadyAdded) {
                View view_ = DownloadOptionsDialog2.this.createOptionView("添加到导航", "add_home.svg");
                view_.setId(DownloadOptionsDialog2.ID_ADD_HOME);
                view_.setOnClickListener(this);
                optionViewRow_.addView(view_, optionParam_);
            }
        };
        // The forwarder wraps the lambda. The listener parameters pair it with a regular
        // expression matching any string that contains qk_biz=filemanager&qk_module=home_page.
        BooleanValueForwarder forwarder = new BooleanValueForwarder(callback);
        Object[] eventParams = {".*qk_biz=filemanager&qk_module=home_page.*", forwarder};
        EventDispatcher.getInstance().addListener(MessageIds.HOME_PAGE_MATCH, 0, 0, eventParams);

        view = createOptionView("备份设置", "backup.png");
        view.setId(ID_BACKUP);
        view.setOnClickListener(this);
        optionViewRow.addView(view, optionParam);
        view = createOptionView("传输列表", "filemanager_transfer.png");
        view.setId(ID_TRANSFER);
        view.setOnClickListener(this);
        optionViewRow.addView(view, optionParam);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_top);
        rowParams.leftMargin = (int)ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_with_dialog);
        rowParams.rightMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_with_dialog);
        ProDialog4 proDialogRow = addNewRow(Gravity.CENTER_VERTICAL, rowParams);
        proDialogRow.addView(optionViewRow, params);

        // Cancel is a full-width DialogButton with 30dp side margins, in its own row that also
        // carries the bottom margin.
        DialogButton cancel = new DialogButton(getContext());
        cancel.setId(ID_CANCEL);
        cancel.setText(ResourceUtil.getString(R.string.cancel));
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.getDimen(R.dimen.dialog_button_text_size));
        cancel.setOnClickListener(this);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        param.leftMargin = DimenUtil.dpToPx(30.0f);
        param.rightMargin = DimenUtil.dpToPx(30.0f);
        rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_top);
        rowParams.bottomMargin = (int) ResourceUtil.getDimen(R.dimen.dialog_button_padding_margin_bottom);
        proDialogRow = addNewRow(Gravity.CENTER_VERTICAL, rowParams);
        proDialogRow.addView(cancel, param);
    }

    /**
     * A signed-in user goes straight to openCloudHome. Otherwise a LOGIN_REQUEST is sent with a
     * non-cancelable DialogConfig that holds openCloudHome as its action. It is static and takes
     * the dialog as an argument, because onClick runs it as a ThreadManager task.
     */
    public static void openTransferList(DownloadOptionsDialog2 dialog) {
        AccountManager accountManager = AccountManager.getInstance();
        boolean isLoggedIn = accountManager.isLoggedIn();
        if (isLoggedIn) {
            dialog.openCloudHome();
        } else {
            DialogConfig config = new DialogConfig();
            config.setShowing(false);
            config.setAccountDefine(new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, AccountDefine.LoginEntry.CLOUD_DRIVE_MENU, AccountDefine.BindEntry.CLOUD_DRIVE_MENU));
            config.setTitle("2");
            config.setAction(() -> dialog.openCloudHome());
            config.setCancelable(false);
            EventDispatcher.getInstance().sendMessage(MessageIds.LOGIN_REQUEST, 0, 0, config);
        }
        // The flag was read before any login prompt, so the event records "1" or "0" for the
        // sign-in state at the moment of the tap.
        HashMap<String, String> reportEvent = new HashMap<>();
        reportEvent.put("login", isLoggedIn ? "1" : "0");
        StatAgent.trackEventWithMap(DocumentsIndexStats.uploadStatusClick, reportEvent);
    }

    /**
     * Builds one vertical option column: a 44dp box with a 12dp-radius gray rounded background and
     * a 24dp centered icon, an 8dp spacer, then the bold gray label scaled from size 10. The icon
     * argument is a drawable name looked up through ResourceUtil; callers pass both png and svg
     * names.
     */
    private View createOptionView(String title, String icon) {
        LinearLayout optionView = new LinearLayout(getContext());
        optionView.setOrientation(LinearLayout.VERTICAL);

        FrameLayout iconContainer = new FrameLayout(getContext());

        int cornerRadius;
        int solidColor;
        FrameLayout.LayoutParams layoutParams;
        ImageView iconView;
        TextView textView;
        LinearLayout.LayoutParams layoutParams2;
        View space;
        LinearLayout.LayoutParams spaceParams;
        cornerRadius = DimenUtil.dpToPx(12.0f);
        solidColor = ResourceUtil.getColor("default_button_gray");
        iconContainer.setBackgroundDrawable(new RoundRectDrawable(cornerRadius, cornerRadius, cornerRadius, cornerRadius, solidColor));
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(DimenUtil.dpToPx(44.0f), DimenUtil.dpToPx(44.0f));
        containerParams.gravity = Gravity.CENTER_HORIZONTAL;
        optionView.addView(iconContainer, containerParams);

        iconView = new ImageView(getContext());
        iconView.setImageDrawable(ResourceUtil.getDrawable(icon));
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        layoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24.0f),
                DimenUtil.dpToPx(24.0f));
        layoutParams.gravity = Gravity.CENTER;
        iconContainer.addView(iconView, layoutParams);
        textView = new TextView(getContext());
        textView.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getScaledSize(10.0f));
        textView.setTypeface(null, Typeface.BOLD);
        textView.setText(title);
        // The spacer is added before the label, so the label sits 8dp below the icon box.
        space = new View(getContext());
        spaceParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DimenUtil.dpToPx(8.0F));
        optionView.addView(space, spaceParams);
        layoutParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
        optionView.addView(textView, layoutParams2);
        return optionView;
    }

    /**
     * Chooses between two fixed cloud-drive page addresses using the cloud_drive_v2_switch flag
     * and sends the choice as OPEN_CLOUD_DRIVE. The flag is read with true as its default, so an
     * unset flag takes the first address.
     */
    private void openCloudHome() {
        if (PelreTo.getBoolean("cloud_drive_v2_switch", true)) {
            String path = "https://www.portal.example?qk_tech=flutter&qk_biz=cloud_disk&qk_module=/clouddrive/main&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22params%22%3A%7B%22tab%22%3A%22transfer%22%2C%22subTab%22%3A%22upload%22%7D%2C%22statParams%22%3A%7B%22entry%22%3A%22documents%22%7D%7D";
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_DRIVE, 0, 0, path);
        } else {
            String path = "https://www.portal.example/?uc_wx_page_name=clouddrive&qk_wx_nightmode_auto=1&uc_wx_used_dp=0&uc_wx_disable_rotate=1&qk_wx_enable_gesture=false&uc_param_str=frdnsnpfvecpntnwprdssskt&uc_biz_str=S%3Acustom%7CC%3Afull_screen#uc_wx_init_params={\"entry\":\"user\",\"additionProps\":{\"tab\":\"transfer\",\"subTab\":\"upload\"}}";
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_CLOUD_DRIVE, 0, 0, path);
        }
    }

    /**
     * Dispatches on the clicked view id. Every matched branch except add-to-navigation dismisses
     * the dialog at once. Add-to-navigation keeps it open and registers a NAV_ADD_RESULT listener,
     * so the dialog closes only when that result arrives as true through DismissOnTrueCallback.
     */
    public void onClick(View v) {
        HashMap<String, String> map;
        int id = v.getId();
        if (id == ID_ADD_HOME) {
            ValueCallback<Boolean> callback = new DismissOnTrueCallback(this);
            NavAddResultCallback cb = new NavAddResultCallback(callback);
            EventDispatcher.getInstance().addListener(MessageIds.NAV_ADD_RESULT, 0, 0, cb);
            map = new HashMap<>();
            map.put("entry", "documents");
            StatAgent.trackEventWithMap(DocumentsIndexStats.addnaviClick, map);
        } else if (id == ID_BACKUP) {
            this.dismiss();
            // Signed-in users are sent to the cloud-disk guide page and a stat event is reported.
            // Others get a login request with no stat event.
            if (AccountManager.getInstance().isLoggedIn()) {
                try {
                    // The JSON has no format specifiers, so String.format returns it unchanged; a
                    // literal % added later would have to be written %%. The text is URL-encoded
                    // before it is appended as the qk_params value.
                    String message = String.format("{\"params\":{},\"statParams\":{\"entry\":\"download\"},\"flutter_view_mode\":{\"immerse\":true}}");
                    String encodedMessage = URLEncoder.encode(message, "UTF-8");
                    String url = "https://www.portal.example/?qk_tech=flutter&qk_biz=cloud_disk&qk_module=guidepage&qk_params=" + encodedMessage;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, url);
                } catch (UnsupportedEncodingException e) {
                }
                map = new HashMap<>();
                map.put("entry", "documents");
                StatAgent.trackEventWithMap(DocumentsIndexStats.backupSettingClick, map);
            } else {
                // This login request is a positional list: a false flag, an AccountDefine using
                // the CLOUD_DRIVE entries, and "2". Unlike openTransferList, it passes no
                // DialogConfig and so no follow-up action.
                java.util.ArrayList<Object> dest = new java.util.ArrayList<Object>();
                dest.add(false);
                dest.add(new AccountDefine(
                        AccountDefine.Style.DEFAULT,
                        AccountDefine.CallMethod.MSG,
                        AccountDefine.LoginEntry.CLOUD_DRIVE,
                        AccountDefine.BindEntry.CLOUD_DRIVE));
                dest.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.LOGIN_REQUEST, 0, 0, dest);
            }
        } else if (id == ID_CANCEL) {
            this.dismiss();
        } else if (id == ID_TRANSFER) {
            this.dismiss();
            // The dialog is dismissed first; openTransferList then runs as a ThreadManager.execute
            // task rather than inside the click handler.
            ThreadManager.execute(() -> openTransferList(this));
        } else if (id == ID_SEARCH) {
            dismiss();
            String url = "http://www.portal.example?qk_tech=flutter&qk_biz=filemanager&qk_module=file_search&qk_params=%7B%22flutter_view_mode%22%3A%7B%22immerse%22%3Atrue%7D%2C%22statParams%22%3A%7B%22entry%22%3A%22documents%22%7D%7D&unique_id=1644377191693_filemanager_file_search";
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_URL, 0, 0, url);
        }
    }
}
