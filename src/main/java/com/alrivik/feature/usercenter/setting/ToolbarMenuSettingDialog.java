/*
 * Builds a dialog that lets the user pick a toolbar style: a title, an optional guide tip, a
 * static preview of toolbar icons, and a two-column grid of the choices in Const.settingItems
 * drawn by ToolbarMenuSettingAdapter. The grid preselects the entry whose setting_type equals the
 * stored setting_toolbar_menu_style value. Outside guide mode the dialog is cancelable, tapping an
 * item highlights it and closes the dialog, and only a no button is added. In guide mode items are
 * not clickable, and the yes/no buttons route through ToolbarMenuDialogClickListener to
 * handleDialogClick, which acts only once a listener is set.
 */
package com.alrivik.feature.usercenter.setting;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import statkeys.BitmapWriter;

import settings.SettingsManager;

import java.util.HashMap;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

import app.sysinfo.DimenUtil;

public class ToolbarMenuSettingDialog extends BaseProDialog {
    /**
     * Fixed by the constructor. It decides whether grid taps are handled and which buttons are
     * added.
     */
    private boolean guideMode = false;
    /**
     * Only checked for null by handleDialogClick. Without it, both guide buttons do nothing.
     */
    private SettingsListener listener;

    public ToolbarMenuSettingDialog(Context context, boolean guide) {
        super(context);
        boolean isGuide = guide;
        this.guideMode = guide;
        // Guide mode stays non-cancelable, so it can only be left through its buttons.
        if (!isGuide) {
            setCancelable(true);
            setCanceledOnTouchOutside(true);
        }
        final TextView title = new TextView(getContext());
        title.getPaint().setFakeBoldText(true);
        // Gravity 3 is Gravity.LEFT.
        title.setGravity(3);
        title.setText(ResourceUtil.getString(isGuide ? R.string.toolbar_menu_guide_title : R.string.common_homepage_toolbar_style));
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(getContext(), 20.0f));
        title.setPadding(DimenUtil.dp(30), DimenUtil.dp(30), 0, 0);
        title.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        addNewRow().addView(title);
        if (isGuide) {
            TextView tips = new TextView(getContext());
            tips.setGravity(3);
            tips.setText(ResourceUtil.getString(R.string.toolbar_menu_guide_tips));
            tips.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.getDimension(getContext(), 14.0f));
            tips.setPadding(DimenUtil.dp(30), DimenUtil.dp(20), DimenUtil.dp(30), 0);
            tips.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
            addNewRow().addView(tips);
        }
        LinearLayout container = new LinearLayout(getContext());
        container.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        container.setPadding(DimenUtil.dp(30), DimenUtil.dp(20), DimenUtil.dp(30), 0);
        LinearLayout toolbarView = new LinearLayout(getContext());
        toolbarView.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
        // All four preview slots share these params: zero width with weight 1 splits the row
        // equally, and each slot is 50dp high.
        LinearLayout.LayoutParams toolbarIconParams = new LinearLayout.LayoutParams(0, DimenUtil.dp(50));
        toolbarIconParams.weight = 1.0f;
        ImageView choice = new ImageView(getContext());
        choice.setScaleType(ImageView.ScaleType.CENTER);
        choice.setImageDrawable(ResourceUtil.getSvgDrawable("home_toolbar_choice.svg"));
        toolbarView.addView(choice, toolbarIconParams);
        ImageView windows = new ImageView(getContext());
        windows.setScaleType(ImageView.ScaleType.CENTER);
        windows.setImageDrawable(ResourceUtil.getSvgDrawable("home_toolbar_multiwindow1.svg"));
        toolbarView.addView(windows, toolbarIconParams);
        ImageView baby = new ImageView(getContext());
        baby.setScaleType(ImageView.ScaleType.CENTER);
        baby.setImageDrawable(ResourceUtil.getSvgDrawable("home_toolbar_baby.svg"));
        toolbarView.addView(baby, toolbarIconParams);
        // The menu slot stacks the menu icon over a 40dp background. A corner radius of 20dp, half
        // its side, turns it into a circle. Gravity 17 centers both layers.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new LinearLayout.LayoutParams(-2, -2));
        View circleBackground = new View(getContext());
        FrameLayout.LayoutParams circleBackgroundParams = new FrameLayout.LayoutParams(DimenUtil.dp(40), DimenUtil.dp(40));
        circleBackgroundParams.gravity = 17;
        circleBackground.setLayoutParams(circleBackgroundParams);
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius((float) DimenUtil.dp(20));
        gd.setColor(ResourceUtil.getColor("default_background_white"));
        circleBackground.setBackgroundDrawable(gd);
        frameLayout.addView(circleBackground);
        ImageView menu = new ImageView(getContext());
        menu.setScaleType(ImageView.ScaleType.CENTER);
        menu.setImageDrawable(ResourceUtil.getSvgDrawable("home_toolbar_menu.svg"));
        FrameLayout.LayoutParams menuParams = new FrameLayout.LayoutParams(-2, -2);
        menuParams.gravity = 17;
        frameLayout.addView(menu, menuParams);
        toolbarView.addView(frameLayout, toolbarIconParams);
        GradientDrawable toolbarBackgroundDrawable = new GradientDrawable();
        toolbarBackgroundDrawable.setCornerRadius((float) DimenUtil.dp(12));
        toolbarBackgroundDrawable.setColor(ResourceUtil.getColor("default_button_gray"));
        toolbarView.setBackgroundDrawable(toolbarBackgroundDrawable);
        container.addView(toolbarView);
        addNewRow().addView(container);
        // Stretch mode 2 stretches the column width, so the two columns share the width left after
        // the 20dp spacing.
        GridView gridView = new GridView(getContext());
        gridView.setNumColumns(2);
        gridView.setPadding(DimenUtil.dp(30), DimenUtil.dp(20), DimenUtil.dp(30), 0);
        // Color 0 is transparent, which hides the default press highlight; the item's own frame
        // shows selection instead.
        gridView.setSelector(new ColorDrawable(0));
        gridView.setStretchMode(2);
        gridView.setHorizontalSpacing(DimenUtil.dp(20));
        gridView.setVerticalSpacing(DimenUtil.dp(20));
        final ToolbarMenuSettingAdapter adapter = new ToolbarMenuSettingAdapter();
        adapter.setItems(Const.settingItems);
        gridView.setAdapter(adapter);
        // Preselect the item matching the stored toolbar style
        int selectedIndex = -1;
        // An empty default matches no entry, so nothing is preselected until a style is stored.
        String selectedType = SettingsManager.getInstance().getString("setting_toolbar_menu_style", "");
        int settingsIndex = 0;
        // Linear search for the first match. For example, a stored "3" fails at index 0 ("1"),
        // matches at index 1, and highlights the second card. Every entry must contain
        // setting_type, or equals is called on null.
        while (true) {
            if (settingsIndex >= Const.settingItems.size()) {
                break;
            } else if (Const.settingItems.get(settingsIndex).get("setting_type").equals(selectedType)) {
                selectedIndex = settingsIndex;
                break;
            } else {
                settingsIndex++;
            }
        }
        if (selectedIndex != -1) {
            adapter.setSelectedPosition(selectedIndex);
        }
        // Guide mode registers no click handler, so the grid there only displays the current
        // choice.
        if (!this.guideMode) {
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Redraw only happens when the tap lands on a different item.
                    if (adapter.getSelectedPosition() != position) {
                        adapter.setSelectedPosition(position);
                        ToolbarMenuSettingDialog.this.getClass();
                    }
                    // Dismissal is posted with a 100 ms delay. It runs for any tap, including one
                    // on the item that is already selected.
                    ThreadManager.postDelayed(2, new Runnable() {
                        @Override
                        public void run() {
                            ToolbarMenuSettingDialog.this.dismiss();
                        }
                    }, 100L);
                }
            });
        }
        addNewRow().addView(gridView);
        // Guide mode gets a yes button to go to settings plus a cancel button. Normal mode gets
        // only a no button.
        if (this.guideMode) {
            addNewRow().addYesNoButton(ResourceUtil.getString(R.string.toolbar_menu_guide_go_setting), ResourceUtil.getString(R.string.toolbar_menu_guide_cancel)).setOnClickListener(new ToolbarMenuDialogClickListener(this));
        } else {
            addNewRow().addNoButton();
        }
    }

    /**
     * Static so the click listener can reach the private listener field. Yes dispatches
     * MSG_GO_SETTING with statParams src=user_center, then records the yes stat. Any other button
     * records the no stat. Both branches are skipped when no listener is set, and the result is
     * always false.
     */
    public static boolean handleDialogClick(ToolbarMenuSettingDialog toolbarMenuSettingDialog, ProDialog4 dialog, int buttonId, Object object) {
        if (toolbarMenuSettingDialog.listener != null) {
            if (buttonId == ProDialog4.ID_BUTTON_YES) {
                Map<String, String> statParams = new HashMap<>();
                statParams.put("src", "user_center");
                Map<String, Object> data = new HashMap<>();
                data.put("statParams", statParams);
                EventDispatcher.getInstance().dispatch(MessageIds.MSG_GO_SETTING, 0, 0, data);
                Map<String, String> stat = new HashMap<>();
                stat.put("button", "yes");
                StatAgent.trackEventWithMap(BitmapWriter.DEFAULT_VALUE, stat);
            } else {
                Map<String, String> stat2 = new HashMap<>();
                stat2.put("button", "no");
                StatAgent.trackEventWithMap(BitmapWriter.DEFAULT_VALUE, stat2);
            }
        }
        return false;
    }

    /**
     * Must be called before a guide button is pressed, or the press is ignored.
     */
    public void setListener(SettingsListener listener2) {
        this.listener = listener2;
    }

    /**
     * Has no methods; only whether an instance is set affects behavior.
     */
    public interface SettingsListener {
    }
}
