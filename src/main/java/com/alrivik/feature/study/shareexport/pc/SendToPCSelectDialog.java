/*
 * Builds a dialog that lists export targets as rows you can check, and lets the user save exactly
 * one of them. The constructor inflates the layout, creates one PcItemHolder per non-null PcItem,
 * and attaches PcItemClickListener and PcVipTipClickListener to each row. Those listeners reach
 * into the dialog's callback and selectedHolder through the package-level static accessors. Row
 * clicks move the selection and call onItemSelected. Save sends onSave with the selected type,
 * close sends onClose, and nothing is sent while no callback has been set.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.context2.Logger2;
import app.sysinfo.DimenUtil;

import java.util.List;

public class SendToPCSelectDialog extends BaseDialogLayer {

    /**
     * A mutable row model. PcItemHolder.setChecked writes checked back into this object, so after
     * the user interacts the flag reflects the current selection.
     */
    public static class PcItem {

        public IExportManager.ExportResultType type;
        public boolean checked;
        public String iconName;
        public String name;
        public boolean vip;
        public String vipTip;

        public PcItem(IExportManager.ExportResultType type, boolean checked, String iconName, String name, boolean vip, String vipTip) {
            this.type = type;
            this.checked = checked;
            this.iconName = iconName;
            this.name = name;
            this.vip = vip;
            this.vipTip = vipTip;
        }
    }

    private final List<PcItem> items;
    private TextView titleView;
    private TextView saveButton;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private TextView bottomTipView;

    private PcSelectCallback callback;
    /**
     * The only row treated as selected. It is changed through setSelectedHolder by the item click
     * listener and read on save.
     */
    private PcItemHolder selectedHolder;

    /**
     * items must not be null. Null entries are skipped. If several items start checked, the last
     * one becomes selectedHolder. If none is checked, selectedHolder stays null; the save button
     * ignores that, and the first item click has no row to uncheck.
     */
    public SendToPCSelectDialog(Context context, @NonNull List<PcItem> items) {
        super(context);
        this.items = items;
        // The row has to exist before getCurrentRow is used as the parent for inflation and then
        // as the view that receives contentView.
        addCenteredRow();
        // The layout is inflated with attachToRoot set to false so it takes the row's layout
        // params. It is then added explicitly a few lines below.
        View contentView = getLayoutInflater().inflate(R.layout.camera_send_to_pc_select_dialog, getCurrentRow(), false);
        titleView = contentView.findViewById(R.id.dialog_title);
        closeButton = contentView.findViewById(R.id.dialog_close_btn);
        contentLayout = contentView.findViewById(R.id.dialog_content);
        saveButton = contentView.findViewById(R.id.dialog_save_btn);
        bottomTipView = contentView.findViewById(R.id.dialog_bottom_tip);
        getCurrentRow().addView(contentView);
        for (PcItem item : items) {
            if (item != null) {
                PcItemHolder itemHolder = new PcItemHolder(getContext(), contentLayout, item);
                contentLayout.addView(itemHolder.rootView);
                // Each listener captures its own item and holder. When it is clicked, it compares
                // that holder with the dialog's selectedHolder to decide whether to move the check
                // mark.
                itemHolder.rootView.setOnClickListener(new PcItemClickListener(this, item, itemHolder));
                // The banner has its own listener, so a tap on the banner goes to onVipTipClicked
                // rather than to the row's selection logic.
                itemHolder.vipBanner.setOnClickListener(new PcVipTipClickListener(this, item));
                if (item.checked) {
                    selectedHolder = itemHolder;
                }
            }
        }
        // This must run after all the view fields are assigned, because onThemeChanged
        // dereferences titleView, saveButton, bottomTipView and closeButton.
        onThemeChanged();
        closeButton.setOnClickListener(this);
        saveButton.setOnClickListener(this);
        // The row itself also routes clicks to this dialog's onClick, so the superclass handler
        // sees taps outside the content too.
        getCurrentRow().setOnClickListener(this);
    }

    /**
     * These static accessors give the listener classes in this package access to the private
     * selection and callback fields.
     */
    static PcItemHolder getSelectedHolder(SendToPCSelectDialog dialog) {
        return dialog.selectedHolder;
    }

    static void setSelectedHolder(SendToPCSelectDialog dialog, PcItemHolder holder) {
        dialog.selectedHolder = holder;
    }

    static PcSelectCallback getCallback(SendToPCSelectDialog dialog) {
        return dialog.callback;
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs for every click, before the null-callback check, so its
        // behavior does not depend on whether a callback was set.
        super.onClick(v);
        if (callback == null) {
            return;
        }
        if (v == closeButton) {
            callback.onClose();
        } else if (v == saveButton) {
            // Logs the current holder, which may be null, before the null check below.
            Logger2.i(selectedHolder);
            // Save is ignored until an item is selected.
            if (selectedHolder != null) {
                callback.onSave(selectedHolder.item.type);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        titleView.setTextColor(ResourceUtil.getColor("text_black"));
        saveButton.setTextColor(ResourceUtil.getColor("default_panel_white"));
        bottomTipView.setTextColor(ResourceUtil.getColor("text_grey2"));
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        // A new rounded background with a 12dp radius is built on every theme change, using the
        // current blue colour.
        saveButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), ResourceUtil.getColor("icon_blue")));
    }

    public void setBottomTip(String tip) {
        bottomTipView.setText(tip);
    }

    public void setCallback(PcSelectCallback callback) {
        this.callback = callback;
    }

    /**
     * Owns the views for one row and keeps them in step with its PcItem. The row's views are
     * inflated without being attached, and the dialog adds them to its content layout.
     */
    public static class PcItemHolder {

        public PcItem item;
        public View rootView;
        public ImageView checkBox;
        public ImageView iconView;
        public TextView nameView;
        public LinearLayout vipBanner;
        public ImageView vipIcon;
        public TextView vipTipView;
        public ImageView vipArrow;

        public PcItemHolder(@NonNull Context context, @NonNull ViewGroup container, @NonNull PcItem item) {
            this.item = item;
            LayoutInflater inflater = LayoutInflater.from(context);
            rootView = inflater.inflate(R.layout.camera_send_to_pc_select_item, container, false);
            checkBox = rootView.findViewById(R.id.item_checkbox);
            iconView = rootView.findViewById(R.id.item_icon);
            nameView = rootView.findViewById(R.id.item_name);
            vipBanner = rootView.findViewById(R.id.item_vip_banner);
            vipIcon = rootView.findViewById(R.id.item_vip_icon);
            vipTipView = rootView.findViewById(R.id.item_vip_tip);
            vipArrow = rootView.findViewById(R.id.item_vip_arrow);
            // This sets the initial check icon and banner visibility from the item's starting
            // checked state.
            setChecked(item.checked);
            checkBox.setImageDrawable(item.checked ? ResourceUtil.getDrawable("camera_checked.png") : ResourceUtil.getDrawable("camera_uncheck.png"));
            iconView.setImageDrawable(ResourceUtil.getIconDrawable(item.iconName));
            nameView.setText(item.name);
            nameView.setTextColor(ResourceUtil.getColor("text_black"));
            // The banner's rounded background uses a 6dp radius and a fixed ARGB colour rather
            // than a theme colour.
            vipBanner.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6), 0xFFFFF1E2));
            vipIcon.setImageResource(R.drawable.icon_camera_vip);
            vipTipView.setText(item.vipTip);
            vipArrow.setImageDrawable(ResourceUtil.loadDrawable("edit_window_camera_member_tips_arrow.png"));
        }

        /**
         * Updates the item's flag, the icon and the VIP banner together. The banner is shown only
         * when the row is checked and the item is VIP. For example, checking a VIP row shows its
         * banner, and when another row is checked afterwards, the first row's banner is hidden
         * again.
         */
        public void setChecked(boolean checked) {
            item.checked = checked;
            checkBox.setImageDrawable(checked ? ResourceUtil.getDrawable("camera_checked.png") : ResourceUtil.getDrawable("camera_uncheck.png"));
            if (item.checked && item.vip) {
                vipBanner.setVisibility(View.VISIBLE);
            } else {
                vipBanner.setVisibility(View.GONE);
            }
        }
    }

    /**
     * onItemSelected fires on every row click, including a repeat click on the row that is already
     * selected. onVipTipClicked can only happen while a banner is visible, which means on a
     * checked VIP row.
     */
    public interface PcSelectCallback {

        void onItemSelected(IExportManager.ExportResultType type);

        void onVipTipClicked(IExportManager.ExportResultType type);

        void onSave(IExportManager.ExportResultType type);

        void onClose();
    }
}
