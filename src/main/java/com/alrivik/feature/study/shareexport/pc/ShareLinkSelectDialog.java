/*
 * Shows a dialog that lists share-link options as tappable rows, along with a VIP tip banner. The
 * constructor inflates one row per non-null ShareLinkItem and gives each row a
 * ShareLinkItemClickListener. That listener reads the dialog's callback through the static
 * getCallback and reports the row's type as onItemSelected. The close button and the VIP tip go
 * through this dialog's onClick, which calls onClose or onVipTipClicked. The tip is hidden at
 * construction time for VIP users.
 */
package com.alrivik.feature.study.shareexport.pc;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.export.IExportManager;
import com.alrivik.feature.study.main.member.ScanMemberManager;
import com.alrivik.ui.dialoglayer.BaseDialogLayer;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

import java.util.List;

@SuppressLint("ViewConstructor")
public class ShareLinkSelectDialog extends BaseDialogLayer {

    /**
     * An immutable-in-practice row model: the type is reported on click, and iconRes and text are
     * shown in the row.
     */
    public static class ShareLinkItem {

        public IExportManager.ExportResultType type;
        public int iconRes;
        public String text;

        public ShareLinkItem(IExportManager.ExportResultType resultType, int iconRes, String text) {
            this.type = resultType;
            this.iconRes = iconRes;
            this.text = text;
        }
    }

    private final List<ShareLinkItem> items;
    private ImageView closeButton;
    private LinearLayout contentLayout;
    private ShareLinkSelectCallback callback;

    private LinearLayout vipTipsLayout;
    private ImageView vipTipsIcon;
    private ImageView vipTipsArrow;

    /**
     * items must not be null, and null entries are skipped. The rows keep no selection, so every
     * tap is forwarded right away.
     */
    public ShareLinkSelectDialog(@NonNull Context context, @NonNull List<ShareLinkItem> items) {
        super(context);
        this.items = items;
        addCenteredRow();
        View contentView = getLayoutInflater().inflate(R.layout.camera_share_link_select_dialog, getCurrentRow(), false);
        TextView titleView = contentView.findViewById(R.id.dialog_title);
        closeButton = contentView.findViewById(R.id.dialog_close_btn);
        contentLayout = contentView.findViewById(R.id.dialog_content);
        // These three views make up the VIP tip banner. They are styled in onThemeChanged and
        // clicked through onClick.
        vipTipsLayout = contentView.findViewById(R.id.pdf_vip_tips);
        vipTipsIcon = contentView.findViewById(R.id.pdf_vip_tips_icon);
        vipTipsArrow = contentView.findViewById(R.id.pdf_vip_tips_arrow);
        getCurrentRow().addView(contentView);
        for (ShareLinkItem item : items) {
            if (item != null) {
                // Each row is inflated without being attached and is added to contentLayout once
                // its views are filled in.
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.camera_share_link_select_item, contentLayout, false);
                ImageView iconView = itemView.findViewById(R.id.item_icon);
                TextView textView = itemView.findViewById(R.id.item_name);
                ImageView arrowView = itemView.findViewById(R.id.item_arrow);
                itemView.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(12), Color.WHITE));
                iconView.setImageResource(item.iconRes);
                textView.setText(item.text);
                arrowView.setImageResource(R.drawable.sk_home_asset_title_arrow);
                contentLayout.addView(itemView);
                // The listener captures this dialog, so it sees the callback even when setCallback
                // is called after construction.
                itemView.setOnClickListener(new ShareLinkItemClickListener(this, item));
            }
        }
        // This must run after closeButton and the VIP tip views are assigned, because
        // onThemeChanged dereferences them.
        onThemeChanged();
        closeButton.setOnClickListener(this);
        vipTipsLayout.setOnClickListener(this);
        getCurrentRow().setOnClickListener(this);
        // Membership is checked only once, here. If it changes while the dialog is open, the tip's
        // visibility is not updated.
        if (ScanMemberManager.getInstance().isVip()) {
            vipTipsLayout.setVisibility(View.GONE);
        }
    }

    static ShareLinkSelectCallback getCallback(ShareLinkSelectDialog dialog) {
        return dialog.callback;
    }

    @Override
    public void onClick(View v) {
        // The superclass handler runs for every click before the null-callback check.
        super.onClick(v);
        if (callback == null) {
            return;
        }
        if (v == closeButton) {
            callback.onClose();
        } else if (v == vipTipsLayout) {
            // The tip always reports the PDF type, whatever the listed items are.
            callback.onVipTipClicked(IExportManager.ExportResultType.PDF);
        }
    }

    @Override
    public void onThemeChanged() {
        super.onThemeChanged();
        // The dialog background is set to a fixed ARGB colour each time the theme changes, so a
        // theme switch keeps the same colour.
        setDialogBgColor(0xFFF7F9FC);
        closeButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        vipTipsLayout.setBackgroundResource(R.drawable.camera_share_link_tip_bg);
        vipTipsIcon.setBackgroundDrawable(ResourceUtil.loadDrawable("home_camera_vip.png"));
        vipTipsArrow.setBackgroundDrawable(ResourceUtil.loadDrawable("edit_window_camera_member_tips_arrow.png"));
    }

    public void setCallback(ShareLinkSelectCallback callback) {
        this.callback = callback;
    }

    public interface ShareLinkSelectCallback {

        void onItemSelected(IExportManager.ExportResultType type);

        void onVipTipClicked(IExportManager.ExportResultType type);

        void onClose();
    }
}
