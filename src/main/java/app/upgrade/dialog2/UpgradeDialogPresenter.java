/*
 * Shows a CMS big float window as a paged UpgradeDialogImpl and turns its button clicks into
 * navigation and click stats. show4 builds page 0 from the data's first item, registers this
 * presenter as the listener and reports a display stat. onPrimaryClick and onSecondaryClick then
 * route the adapter's action key through handleButtonAction. dismissDialog keeps the dialog field
 * set, so show4 keeps returning false until release clears it.
 */
package app.upgrade.dialog2;

import android.content.Context;
import android.text.TextUtils;

import app.cms4.CmsStats;
import app.context2.Logger2;
import message.EventDispatcher;
import message.MessageIds;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.upgrade.dialog.UpgradePageAdapter;
import app.upgrade.dialogview.UpgradeDialogImpl;

import com.alrivik.business.stat.PageStatTracker;
import com.alrivik.feature.upgrade.data.UpgradeIntroduction;
import com.alrivik.feature.upgrade.dialog.view.UpgradePageView;
import com.alrivik.feature.webwindow.WebWindowParams;
import com.alrivik.newfeature.data.CmsBigFloatWindowData;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;

/**
 * cms大浮窗弹窗的presenter：负责弹窗展示、翻页、链接跳转、关闭以及对应的统计
 */
public class UpgradeDialogPresenter implements UpgradeDialogListener {
    /**
     * Non-null from a successful show4 until release; while set it blocks further shows.
     */
    private UpgradeDialog dialog;
    private CmsBigFloatWindowData data;

    @Override
    public void onSecondaryClick(int role, UpgradePageView upgradePageView) {
        // Secondary clicks take the action key from the page's detail URL, primary clicks from its
        // extra text; a null page does nothing and reports nothing.
        UpgradePageAdapter adapter = (UpgradePageAdapter) upgradePageView;
        if (null != adapter) {
            String actionKey = adapter.getDetailUrl();
            handleButtonAction(role, actionKey);
        }
    }

    @Override
    public void onClose(int role) {
        // The close is reported before the dialog is dismissed, with role as the page index.
        reportButtonClick(role, "close");
        dismissDialog();

    }

    @Override
    public void onPrimaryClick(int role, UpgradePageView upgradePageView) {
        UpgradePageAdapter adapter = (UpgradePageAdapter) upgradePageView;

        if (null != adapter) {
            String actionKey = adapter.getExtraText();
            handleButtonAction(role, actionKey);
        }
    }

    private void handleButtonAction(int role, String actionKey) {
        // Missing data, items or dialog only dismisses, with no click reported.
        if (data == null || data.getItems() == null || dialog == null) {
            dismissDialog();
            return;
        }
        if (TextUtils.equals(actionKey, "close")) {
            dismissDialog();//关闭弹窗
            reportButtonClick(role, "close");
            return;
        }
        if (!TextUtils.equals(actionKey, "next")) {//链接处理  url

            // Any key other than close and next is a link: a non-empty key opens a web window with
            // it as channel, while an empty or null key acts as close.
            if (!TextUtils.isEmpty(actionKey)) {
                WebWindowParams windowParams = new WebWindowParams();
                windowParams.channel = actionKey;
                EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_WEB_WINDOW, 0, 0, windowParams);
                dismissDialog();
                reportButtonClick(role, "link");
            } else {
                dismissDialog();//关闭弹窗
                reportButtonClick(role, "close");
            }
            return;
        }

        // 下一页：还有后续页面时翻页，否则关闭弹窗
        boolean isNextPage = false;
        // role is the current page index: with 3 items, role 1 shows page 2 and reports next,
        // while role 2 is the last page, so it closes and reports close.
        if (data != null && data.getItems() != null && role < data.getItems().size() - 1) {
            int pos = role + 1;
            UpgradePageAdapter adapter = new UpgradePageAdapter((UpgradeIntroduction.Page) data.getItems().get(pos));
            ((UpgradeDialogImpl)dialog).showPage(pos, adapter);
            isNextPage = true;
        }

        if (!isNextPage) {
            dismissDialog();//关闭弹窗
            reportButtonClick(role, "close");
        } else {
            reportButtonClick(role, "next");
        }
    }

    private void reportButtonClick(int position, String type) {
        // Uses the same page name and spm as the display stat in show4, adding the button type and
        // page index.
        HashMap<String, String> params = new HashMap<>(8);
        params.put("button_type", type);
        params.put("big_float_window_page", String.valueOf(position));

        String pageName = PageStatTracker.getInstance().resolvePageName("Page_home_default");
        String spmA = PageStatTracker.getInstance().resolveSpm(SpmUtils.buildSpmA("8937521"));
        String spmB = "instruction_card";
        spmB = SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(spmA), spmB, "button");

        StatEvent event = StatEvent.create(pageName, spmB);

        CmsStats.CmsEventInfo info = CmsStats.CmsEventInfo.create("cms_big_float_window", data);
        CmsStats.reportClick(event, info, params);
    }


    public void dismissDialog() {
        if (dialog != null) {
            ((UpgradeDialogImpl)dialog).dismiss();
        }
    }

    /**
     * 使用给定数据展示弹窗
     *
     * @return 数据为空或弹窗已存在时返回false，展示成功返回true
     */

    public boolean show4(Context context, CmsBigFloatWindowData data) {
        if (data == null || data.getItems() == null)
            return false;
        boolean isUi = ThreadManager.isMainThread();
        // Off the main thread this only logs, and the dialog is still created and shown.
        if (!isUi)
            Logger2.reportNotMainThread();

        if (dialog != null)
            return false;

        dialog = new UpgradeDialogImpl(context);
        UpgradePageAdapter pageAdapter = new UpgradePageAdapter((UpgradeIntroduction.Page) data.getItems().get(0));
        // data is set before the dialog is shown, so the first click already finds it in
        // handleButtonAction.
        this.data = data;

        ((UpgradeDialogImpl)dialog).showPage(0, pageAdapter);
        ((UpgradeDialogImpl)dialog).setListener(this);
        ((AbsProDialog)dialog).show();

        String pageName = PageStatTracker.getInstance().resolvePageName("Page_home_default");
        String spmA = PageStatTracker.getInstance().resolveSpm(SpmUtils.buildSpmA("8937521"));
        String spmB = "instruction_card";
        spmB = SpmUtils.withPrefixAndTwoParts(SpmUtils.getSecondSegment(spmA), spmB, "button");
        StatEvent event = StatEvent.create(pageName, spmB);
        CmsStats.CmsEventInfo info = CmsStats.CmsEventInfo.create("cms_big_float_window", data);
        // The display stat carries no extra parameters.
        CmsStats.reportDisplay(event, info, null);
        return true;
    }

    /**
     * Clearing the field neither dismisses the dialog nor clears data; it lets the next show4
     * build a new dialog.
     */
    public void release() {
        dialog = null;
    }

}
