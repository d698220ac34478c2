/*
 * Runs a crop-editing window for one or more page images. It builds a title bar with a back
 * button, a centred title and a page-manager button, and a bottom bar with scrolling tool items
 * and a fixed confirm button. Page-changing actions (add more, replace, reorder) all go through
 * checkChangeConfirm. That method asks for confirmation only when the crop context holds changed
 * results, then passes the yes/no answer to a MultiCropValueCallback. multiPageLiveData and the
 * manager button's visibility are kept in step with the number of crop futures, both at
 * construction and after each delete.
 */
package com.alrivik.feature.study.edit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.MutableLiveData;

import app.context2.AppContextHolder;
import click.SafeClickListener;
import app.sysinfo.DimenUtil;
import app.common.dialog.ExportMenuPopup;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.tool.EditToolBar.ItemView;
import com.alrivik.ui.base.environment.windowmanager.WindowManager2;
import com.alrivik.ui.prodialog.ProDialog3;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Subclass that replaces the default top and bottom bars and adds multi-page management on top of
 * the inherited crop behaviour.
 */
public class MultifunctionCropWindow extends DefaultMultiImageCropWindow {
    public final static int FLAG_NONE = 0;
    /**
     * Created lazily by getAdjustOderPopView on the first tap of the manager button and reused
     * after that, so it stays null until then.
     */
    private ExportMenuPopup adjustOrderPopView;
    /**
     * Page-manager button built in initTopView. It starts INVISIBLE, becomes GONE when there is at
     * most one page, and becomes VISIBLE only through showManagerButton.
     */
    private View managerButton;
    /**
     * True while the crop context holds more than one future. It is passed only to the delete item
     * of the page-manager popup; the other two items get null.
     */
    private final MutableLiveData<Boolean> multiPageLiveData = new MutableLiveData<>(false);

    /**
     * managerButton is assigned in initTopView and must already be set here, because both
     * branches below touch it. A crop context with zero or one future hides the manager button and
     * marks the window as single-page.
     */
    public MultifunctionCropWindow(Context context, CropContextImpl cropContext, com.alrivik.ui.base.environment.windowmanager.WindowManager2 windowManager2) {
        super(context, cropContext, windowManager2);
        // Uses the same light grey-blue as the title bar background set in initTopView, so the
        // status bar and title bar read as one strip.
        mStatusBarParam.setBackgroundColor(0xfff4f5fa);
        // For example, one future hides the button and stores false, while three futures show it,
        // fire its exposure event and store true.
        if (cropContext.getCropFutures().size() <= 1) {
            multiPageLiveData.setValue(false);
            managerButton.setVisibility(View.GONE);
        } else {
            showManagerButton();
            multiPageLiveData.setValue(true);
        }
    }

    /**
     * Bottom-bar item that starts the ADD_MORE action; assigned in initBottomBar.
     */
    private ItemView addMoreItem;
    /**
     * The save path is set from the edit type before either branch runs, so it is in place whether
     * the callback fires at once or after the dialog. With no changed result, the callback gets
     * TRUE at once and no dialog or popup statistics are sent.
     */
    private void checkChangeConfirm(IMultiCropListener.Action action) {
        CropContextImpl cropContextImpl = (CropContextImpl) cropContext;
        String editType = getEditType();
        cropContext.setSavePath(editType);
        MultiCropValueCallback callback = new MultiCropValueCallback(this, cropContextImpl, action);
        if (!cropContextImpl.hasChangedResult()) {
            callback.onReceiveValue(Boolean.TRUE);
        } else {
            // Multi-crop is switched off before the confirmation dialog is built and shown.
            cropContextImpl.setMultiCropEnabled(false);
            ProDialog3 transientDialog = new ProDialog3(AppContextHolder.getContext(), false, false);
            transientDialog.setTitleText(ResourceUtil.getString(R.string.MultifunctionCropWindow_57a71bbb));
            transientDialog.setMessageText(ResourceUtil.getString(R.string.MultifunctionCropWindow_e97717eb));
            transientDialog.setDialogType(1);
            transientDialog.setButtonTexts(ResourceUtil.getString(R.string.MultifunctionCropWindow_5bf635f8), ResourceUtil.getString(R.string.MultifunctionCropWindow_b6bba64d));
            transientDialog.show();
            // The popup exposure is reported after show and tagged with the action's string form,
            // so show and click events share the same action key.
            CropStatistics.reportPopupShow(CropStatistics.actionToString(action), cropContext);
            transientDialog.setOnClickListener((dialog, whichButton, obj) -> {
                // Only the yes button counts as confirmation; any other button id is reported as
                // "cancel" and gives the callback FALSE.
                if (whichButton == ProDialog4.ID_BUTTON_YES) {
                    CropStatistics.reportPopupClick(CropStatistics.actionToString(action), "confirm", cropContext);
                    callback.onReceiveValue(Boolean.TRUE);
                } else {
                    CropStatistics.reportPopupClick(CropStatistics.actionToString(action), "cancel", cropContext);
                    callback.onReceiveValue(Boolean.FALSE);
                }
                return false;
            });
        }
    }

    private void showManagerButton() {
        // This early return makes the exposure event fire only when the button changes from hidden
        // to visible. Repeated calls, for example after several deletes that leave two or more
        // pages, report it only once.
        if (managerButton.getVisibility() == VISIBLE) {
            return;
        }
        managerButton.setVisibility(VISIBLE);
        CropRequest currentCropContext = cropContext;
        // The common parameters are copied into a new HashMap before being passed to the tracker.
        Map<String, String> params = new HashMap<>(CropStatistics.buildCommonParams(currentCropContext));
        StatAgent.trackExposure(
                StatEvent.build(
                        "page_duguang_edit",
                        "multipage_manage",
                        SpmUtils.joinWithDots("visual", "duguang_edit",
                                "multipage", "manage"),
                        "visual"), params);
    }

    /**
     * Exactly one of boundaryMode and fullRangeMode ends up true. The chosen item gets its
     * selected icon and blue text (0xff0d53ff), and the other item gets its plain icon and dark
     * text (0xdd000000).
     */
    @Override
    protected void applyBorderMode(boolean boundaryMode) {
        if (boundaryMode) {
            this.boundaryMode = true;
            this.fullRangeMode = false;
            ((ItemView) this.autoBorderItem).setTitleAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_auto_border),
                    ResourceUtil.getDrawable(R.drawable.auto_detect_border_selected));
            ((ItemView) this.autoBorderItem).setTextColor(0xff0d53ff);
            ((ItemView) this.allScopeItem).setTitleAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_all_scope),
                    ResourceUtil.getDrawable(R.drawable.all_scope_border));
            ((ItemView) this.allScopeItem).setTextColor(0xdd000000);
        } else {
            this.boundaryMode = false;
            this.fullRangeMode = true;
            ((ItemView) this.autoBorderItem).setTitleAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_auto_border),
                    ResourceUtil.getDrawable(R.drawable.auto_detect_border));
            ((ItemView) this.autoBorderItem).setTextColor(0xdd000000);
            ((ItemView) this.allScopeItem).setTitleAndIcon(
                    ResourceUtil.getString(R.string.sk_crop_all_scope),
                    ResourceUtil.getDrawable(R.drawable.all_scope_border_selected));
            ((ItemView) this.allScopeItem).setTextColor(0xff0d53ff);
        }
        // The rotate item is reset to its plain look in both modes, so switching border mode also
        // clears any highlighted rotate state.
        this.rotateItem.setTitleAndIcon(
                ResourceUtil.getString(R.string.sk_crop_rotate),
                ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        this.rotateItem.setTextColor(0xdd000000);
    }

    /**
     * Clears both mode flags and shows both border items unselected. Unlike applyBorderMode, it
     * leaves the rotate item untouched.
     */
    @Override
    protected void resetToolState() {
        ((ItemView) this.autoBorderItem).setTitleAndIcon(
                ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawable(R.drawable.auto_detect_border));
        this.boundaryMode = false;
        this.fullRangeMode = false;
        ((ItemView) this.autoBorderItem).setTextColor(0xdd000000);
        ((ItemView) this.allScopeItem).setTitleAndIcon(
                ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawable(R.drawable.all_scope_border));
        ((ItemView) this.allScopeItem).setTextColor(0xdd000000);
    }

    /**
     * Static helper that takes the window explicitly; it is called from a menu lambda in
     * getAdjustOderPopView. It reports use of the multi-page function before the confirmation step
     * starts.
     */
    private static void replacePage(MultifunctionCropWindow self) {
        CropStatistics.reportMultiPageFunction(CropStatistics.actionToString(IMultiCropListener.Action.REPLACE), self.cropContext);
        self.checkChangeConfirm(IMultiCropListener.Action.REPLACE);
    }

    /**
     * Same pattern as replacePage, for the REORDER action.
     */
    private static void reorderPages(MultifunctionCropWindow self) {
        CropStatistics.reportMultiPageFunction(CropStatistics.actionToString(IMultiCropListener.Action.REORDER), self.cropContext);
        self.checkChangeConfirm(IMultiCropListener.Action.REORDER);
    }

    @Override
    protected void deleteCurrentPage() {
        // The page is removed by the superclass first, so the size check below sees the count
        // after deletion. For example, two pages become one, which hides the button and stores
        // false.
        super.deleteCurrentPage();
        if (((CropContextImpl) cropContext).getCropFutures().size() <= 1) {
            // GONE is used here, not the INVISIBLE set in initTopView, so the title bar no longer
            // keeps space for the button.
            managerButton.setVisibility(View.GONE);
            this.multiPageLiveData.setValue(false);
        } else {
            showManagerButton();
            this.multiPageLiveData.setValue(true);
        }
    }

    /**
     * Layout is a FrameLayout holding a horizontal scroll of tool items, a 16dp shadow and a
     * confirm button pinned to the right. The scroll view keeps a 118dp right margin so its items
     * do not slide under the confirm button.
     */
    @Override
    @SuppressLint("RtlHardcoded")
    protected void initBottomBar(Context context, LinearLayout root) {
        FrameLayout bottomBar = new FrameLayout(context);
        root.addView(bottomBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        HorizontalScrollView scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The confirm button is 84dp wide with a 20dp right margin, so it spans 20–104dp from the
        // right edge. A 118dp margin leaves a 14dp gap before the scrolling tools.
        params.rightMargin = DimenUtil.dpToPx(118);
        bottomBar.addView(scrollView, params);
        LinearLayout editToolBar = new LinearLayout(context);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(62));
        llp.gravity = Gravity.CENTER_VERTICAL;
        editToolBar.setOrientation(LinearLayout.HORIZONTAL);
        scrollView.addView(editToolBar, llp);
        LinearLayout.LayoutParams llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addMoreItem = new ItemView(context);
        llp2.gravity = Gravity.CENTER_VERTICAL;
        llp2.leftMargin = DimenUtil.dpToPx(20);
        editToolBar.addView(addMoreItem, llp2);
        // Tracks the click with the common parameters, then goes through checkChangeConfirm, which
        // may show the unsaved-changes dialog before ADD_MORE runs.
        addMoreItem.setOnClickListener(v -> {
            CropRequest currentCropContext = cropContext;
            Map<String, String> params1 = new HashMap<>(CropStatistics.buildCommonParams(currentCropContext));
            StatAgent.trackClick(StatEvent.build(
                    "page_duguang_edit",
                    "pic_add",
                    SpmUtils.joinWithDots("visual", "duguang_edit",
                            "pic", "add"),
                    "visual"), params1);
            checkChangeConfirm(IMultiCropListener.Action.ADD_MORE);
        });
        addMoreItem.setTitleAndIcon(ResourceUtil.getString(R.string.sk_add_more), ResourceUtil.getDrawable(R.drawable.multi_func_window_add_more));
        addMoreItem.setTextColor(0xdd000000);
        autoBorderItem = new ItemView(context);
        llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp2.leftMargin = DimenUtil.dpToPx(14);
        llp2.gravity = Gravity.CENTER_VERTICAL;
        editToolBar.addView(autoBorderItem, llp2);
        autoBorderItem.setOnClickListener(v -> {
            selectBoundary();
        });
        // The auto-border tool is shown only when the crop context closes on finish; otherwise it
        // is GONE, while the full-range and rotate items stay visible.
        if (!cropContext.isCloseOnFinish()) {
            autoBorderItem.setVisibility(View.GONE);
        }
        allScopeItem = new ItemView(context);
        llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp2.leftMargin = DimenUtil.dpToPx(14);
        llp2.gravity = Gravity.CENTER_VERTICAL;
        editToolBar.addView(allScopeItem, llp2);
        allScopeItem.setOnClickListener(v -> {
            selectFullRange();
        });

        rotateItem = new ItemView(context);
        llp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp2.gravity = Gravity.CENTER_VERTICAL;
        llp2.leftMargin = DimenUtil.dpToPx(14);
        editToolBar.addView(rotateItem, llp2);
        rotateItem.setOnClickListener(v -> {
            rotateImage();
        });
        rotateItem.setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_rotate), ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        rotateItem.setTextColor(0xdd000000);

        View shadow = new View(context);
        shadow.setBackgroundResource(R.drawable.multi_func_crop_comfirm_left_shadow);
        // The shadow is 16dp wide with the same 118dp right margin, so it covers 118–134dp from
        // the right. That is the last 16dp of the scroll area, which fades tools at its right
        // edge.
        FrameLayout.LayoutParams shadowParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(62));
        shadowParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        shadowParams.rightMargin = DimenUtil.dpToPx(118);
        bottomBar.addView(shadow, shadowParams);
        confirmButton = new TextView(context);
        confirmButton.setText(getConfirmBtnText());
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        confirmButton.setBackground(
                ResourceUtil.getRoundRectDrawable(
                        DimenUtil.dpToPx(20),
                        DimenUtil.dpToPx(20),
                        DimenUtil.dpToPx(20),
                        DimenUtil.dpToPx(20),
                        Color.parseColor("#0d53ff")
                ));
        FrameLayout.LayoutParams fllp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(84), DimenUtil.dpToPx(40));
        fllp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        fllp.rightMargin = DimenUtil.dpToPx(20);
        bottomBar.addView(confirmButton, fllp);
        // Follows the same order as checkChangeConfirm: set the save path from the edit type,
        // report, then confirm the crop.
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                String editType = getEditType();
                cropContext.setSavePath(editType);
                CropStatistics.reportPicConfirm(cropContext);
                confirmCrop();
            }
        });
        // This must come after the auto-border, full-range and rotate items are assigned above,
        // because applyBorderMode casts and updates all three. The window opens in auto-border
        // mode.
        applyBorderMode(true);
    }

    /**
     * Returns the title bar holding a back control on the left, a bold centred title and the
     * page-manager button on the right. It assigns managerButton as a side effect.
     */
    @Override
    protected FrameLayout initTopView(Context context, LinearLayout root) {
        FrameLayout topButtonBar = new FrameLayout(context);
        FrameLayout.LayoutParams params;
        FrameLayout.LayoutParams llp;
        ViewGroup btnContainer = new FrameLayout(context);

        // A 32dp white rounded square with a 20dp left margin; the 24dp back icon sits centred
        // inside it.
        llp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
        llp.gravity = Gravity.CENTER_VERTICAL;
        llp.leftMargin = DimenUtil.dpToPx(20);
        int corner = DimenUtil.dpToPx(16);
        topButtonBar.setBackgroundDrawable(new RoundRectDrawable(corner, Color.WHITE));
        ImageView backButton = new ImageView(context);
        backButton.setImageDrawable(ResourceUtil.getDrawableByName("camera_paper_edit_back.png"));
        params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        params.gravity = Gravity.CENTER;
        topButtonBar.addView(backButton, params);

        FrameLayout titleBar = new FrameLayout(context);
        root.addView(titleBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // llp is applied here to the back-button backdrop. It is reassigned further down for the
        // manager button, so this call must stay before that reassignment.
        btnContainer.addView(topButtonBar, llp);
        titleBar.addView(btnContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView title = new TextView(context);
        title.setTextColor(0xdd000000);
        title.setText(ResourceUtil.getString(R.string.MultifunctionCropWindow_850230b4));
        title.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        title.setTextSize(16);
        title.setGravity(Gravity.CENTER);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        titleBar.addView(title, params);

        // The listener is on the rounded backdrop, not the icon. The icon has no listener of its
        // own, so a tap on either one reaches this handler. The crop is cancelled before the exit
        // is reported.
        topButtonBar.setOnClickListener(v -> {
            cancelCrop();
            CropStatistics.reportExit(cropContext);
        });

        LinearLayout adjustOrderButton = new LinearLayout(context);
        adjustOrderButton.setOrientation(LinearLayout.HORIZONTAL);
        int corner1 = DimenUtil.dpToPx(16);
        adjustOrderButton.setBackgroundDrawable(new RoundRectDrawable(corner1, Color.WHITE));
        ImageView iconView = new ImageView(context);
        iconView.setImageResource(R.drawable.multi_func_crop_window_page_manager);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16));
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        adjustOrderButton.setPadding(DimenUtil.dpToPx(12), DimenUtil.dpToPx(8), DimenUtil.dpToPx(12), DimenUtil.dpToPx(8));
        adjustOrderButton.addView(iconView, layoutParams1);

        android.widget.TextView buttonText = new android.widget.TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        layoutParams.leftMargin = DimenUtil.dpToPx(4);
        buttonText.setText(ResourceUtil.getString(R.string.MultifunctionCropWindow_51066a08));
        buttonText.setSingleLine();
        buttonText.setTypeface(Typeface.DEFAULT_BOLD);
        buttonText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        buttonText.setGravity(Gravity.CENTER_VERTICAL);
        buttonText.setTextColor(Color.parseColor("#222222"));
        adjustOrderButton.addView(buttonText, layoutParams);
        adjustOrderButton.setOnClickListener(v -> {
            CropRequest currentCropContext = cropContext;
            Map<String, String> params1 = new HashMap<>(CropStatistics.buildCommonParams(currentCropContext));
            StatAgent.trackClick(StatEvent.build(
                    "page_duguang_edit",
                    "multipage_manage",
                    SpmUtils.joinWithDots("visual", "duguang_edit",
                            "multipage", "manage"),
                    "visual"), params1);
            // The popup is built on the first tap and reused on later taps.
            getAdjustOderPopView().show();

        });
        // managerButton now refers to this layout. It starts INVISIBLE so it still takes up its
        // space until the constructor or deleteCurrentPage decides whether it is shown or GONE.
        managerButton = adjustOrderButton;
        llp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        llp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        llp.rightMargin = DimenUtil.dpToPx(20);
        managerButton.setVisibility(View.INVISIBLE);
        titleBar.addView(managerButton, llp);
        // 14dp of vertical padding above and below sets the title bar height around the 32dp back
        // control.
        titleBar.setPadding(0, DimenUtil.dpToPx(14), 0, DimenUtil.dpToPx(14));
        titleBar.setBackgroundColor(0xfff4f5fa);
        return titleBar;
    }

    private ExportMenuPopup getAdjustOderPopView() {
        // Built once with three items in fixed order: delete, replace, sort. Only the delete item
        // receives multiPageLiveData.
        if (adjustOrderPopView == null) {
            ExportMenuPopup popMenu = new ExportMenuPopup(getContext());
            popMenu.addMenuItem("edit_window_delete_cur.png", ResourceUtil.getString(R.string.sk_delete_cur_page), new DeleteCropRunnable(this), multiPageLiveData);
            popMenu.addMenuItem("edit_window_reorder_menu_switch.png", ResourceUtil.getString(R.string.sk_replace_cur_page), () -> replacePage(this), null);
            popMenu.addMenuItem("edit_window_reorder.png", ResourceUtil.getString(R.string.sk_sort), () -> reorderPages(this), null);
            adjustOrderPopView = popMenu;
            // The popup window's y attribute is set to 60dp, which is applied through
            // setAttributes just below.
            int topMargin = DimenUtil.dpToPx(60);
            WindowManager.LayoutParams settingsLayoutParams = popMenu.getWindow().getAttributes();
            // 设置顶部的位置
            settingsLayoutParams.y = topMargin;
            popMenu.getWindow().setAttributes(settingsLayoutParams);
        }
        return adjustOrderPopView;
    }


    // Applies the pending action when accepted, otherwise reports the unchanged page and pops the window
    public static void runExtendActionConfirm(MultifunctionCropWindow window, CropContextImpl cropContext, IMultiCropListener.Action action, Boolean value) {
        // The check compares by reference to the Boolean.TRUE constant. A null value, or a Boolean
        // not identical to that constant, takes the else branch. Setting the action before
        // confirmCrop makes the confirmed crop carry that action.
        if (value == Boolean.TRUE) {
            cropContext.setAction(action);
            window.confirmCrop();
        } else {
            if (cropContext.getListener() != null) {
                // The listener is told the current page count, a null page and the action, so it
                // can handle the unchanged result. It is skipped when no listener is set.
                cropContext.getListener().onPageChanged(cropContext.getPageCount(), null, action);
            }
            // The window is popped after a 200 ms delay rather than at once.
            ThreadManager.postDelayed(2, () -> {
                popWindow(window);
            }, 200L);
        }
    }

    @Override
    public String getPageName() {
        // Page name used to identify this window, paired with the spm value below.
        return "paper_visual_papercrop";
    }

    @Override
    public String getSpm() {
        return "visual.papercrop";
    }

    @Override
    public Map<String, String> getExtras() {
        // Returns null when there is no crop context, otherwise the context's own extras.
        return this.cropContext != null ? this.cropContext.getExtras() : null;
    }
}
