/*
 * Shows a dialog titled "设置分享有效期" with one tappable row for each share expiry option, ordered 1, 7
 * and 30 days and then never, plus a closing button. Each row is a ShareExpireSettingItemView that
 * shows a check icon while it is selected. The dialog stores the chosen ExpireType, and
 * selectExpireType keeps the rows' selection in step with it, so exactly one row is checked.
 * Tapping a row goes through ExpireTypeClickListener, which applies the type, reports it and
 * closes the dialog. The button closes the dialog through onDialogClick without reporting
 * anything.
 */
package com.alrivik.feature.clouddrive.share;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;

import app.sysinfo.DimenUtil;

public class CloudDriveShareExpireSettingDialog extends BaseProDialog implements DialogClickListener {
    public interface ExpireSelectListener {

    }

    /**
     * mType is the numeric code that selectExpireType compares. mTitle and mTips are the two text
     * lines shown in an option row.
     */
    public enum ExpireType {
        NEVER(1, "永久有效", "在手动取消前，分享持续有效"),
        DAY_1(2, "1天有效", "分享将在1天后失效，无法继续访问"),
        DAY_7(3, "7天有效", "分享将在7天后失效，无法继续访问"),
        DAY_30(4, "30天有效", "分享将在30天后失效，无法继续访问");
        private final int mType;
        private final String mTitle;
        private final String mTips;

        ExpireType(int type, String title, String tips) {
            mType = type;
            mTitle = title;
            mTips = tips;
        }

        public String getTips() {
            return mTips;
        }

        public String getTitle() {
            return mTitle;
        }

        public int getType() {
            return mType;
        }
    }

    /**
     * Starts as DAY_30, but the constructor always replaces it with the type passed in.
     */
    private ExpireType expireType = ExpireType.DAY_30;
    private ExpireSelectListener listener;
    /**
     * addExpireOption fills this list in row order. selectExpireType only walks this list, so any
     * row added later would not be updated.
     */
    public ArrayList<ShareExpireSettingItemView> itemViews = new ArrayList<>();

    public CloudDriveShareExpireSettingDialog(Context context, ExpireType expireType) {
        super(context);

        ProDialog4 row = addNewRow();
        row.addTitle("设置分享有效期");

        // One listener instance serves all four rows and tells them apart by the ExpireType stored
        // in the tapped view.
        View.OnClickListener clickLister = new ExpireTypeClickListener(this);
        addExpireOption(ExpireType.DAY_1, clickLister);
        addExpireOption(ExpireType.DAY_7, clickLister);
        addExpireOption(ExpireType.DAY_30, clickLister);
        addExpireOption(ExpireType.NEVER, clickLister);

        row = addNewRow();
        // The button's id is ProDialog4.S1, and onDialogClick matches that id to dismiss the
        // dialog.
        row.addButton(AbsProDialog.NO_TEXT, ProDialog4.S1, getButtonLayoutParams(getButtonMarginWithDialog(), getButtonMarginWithDialog()));

        setOnClickListener(this);
        // Runs after all rows exist, so the row matching the given type gets checked. The type
        // must not be null, because its getType is read.
        selectExpireType(expireType);
    }

    // Accessors used by ExpireTypeClickListener
    static void applyExpireType(CloudDriveShareExpireSettingDialog dialog, ExpireType expireType) {
        dialog.selectExpireType(expireType);
    }

    /**
     * Returns the type stored by the most recent selectExpireType call, which
     * ExpireTypeClickListener reads right after applying the tapped row's type.
     */
    static ExpireType getExpireType2(CloudDriveShareExpireSettingDialog dialog) {
        return dialog.expireType;
    }

    /**
     * Null until setListener is called. The click listener checks for null before reporting.
     */
    static ExpireSelectListener getListener(CloudDriveShareExpireSettingDialog dialog) {
        return dialog.listener;
    }

    /**
     * Each option goes in its own dialog row, with side margins from the common dialog dimens and
     * 20dp of spacing above. The row view starts unselected.
     */
    private void addExpireOption(ExpireType expireType, View.OnClickListener clickListener) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins((int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_left), DimenUtil.dpToPx(20.0F), (int) ResourceUtil.getDimension(R.dimen.common_dialog_margin_right), 0);
        ShareExpireSettingItemView tipsView = new ShareExpireSettingItemView(getContext(), expireType, false);
        tipsView.setOnClickListener(clickListener);
        ProDialog4 row = addNewRow(Gravity.CENTER_VERTICAL, layoutParams);
        row.addView(tipsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        itemViews.add(tipsView);
    }

    /**
     * Matches rows by numeric type code. For example, choosing DAY_7 (3) checks the 7-day row and
     * unchecks the DAY_30 (4) row.
     */
    private void selectExpireType(ExpireType expireType) {
        this.expireType = expireType;
        for (ShareExpireSettingItemView itemView : itemViews) {
            itemView.setSelected(this.expireType.getType() == itemView.getExpireType().getType());
        }
    }

    public void setListener(ExpireSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onDialogClick(ProDialog4 proDialog4, int id, Object param) {
        if (id == ProDialog4.S1) {
            dismiss();
            return true;
        }
        return false;
    }

    /**
     * An option row: a text column with a bold title over grey tips takes all the width left of a
     * 24dp check icon.
     */
    public static class ShareExpireSettingItemView extends LinearLayout {
        private final ExpireType expireType;
        private boolean selected;
        private TextView titleView;
        private TextView tipsView;
        private ImageView checkIcon;

        public ShareExpireSettingItemView(@NonNull Context context, @NonNull CloudDriveShareExpireSettingDialog.ExpireType type, boolean selected) {
            super(context);
            this.expireType = type;
            this.selected = selected;
            setOrientation(HORIZONTAL);
            setGravity(Gravity.CENTER_VERTICAL);

            LinearLayout layout = new LinearLayout(getContext());
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView = new TextView(getContext());
            // The size is converted from dp to pixels, so it follows screen density but not the
            // user's font scale.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0F));
            titleView.setTypeface(Typeface.DEFAULT_BOLD);
            titleView.setTextColor(ResourceUtil.getColor("Text_Black"));
            titleView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            titleView.setText(type.getTitle());
            layout.addView(titleView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

            tipsView = new TextView(getContext());
            tipsView.setTextColor(ResourceUtil.getColor("text_grey1"));
            tipsView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11.0F));
            tipsView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
            tipsView.setText(type.getTips());
            layout.addView(tipsView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            params.weight = 1;
            addView(layout, params);

            checkIcon = new ImageView(getContext());
            int size = DimenUtil.dpToPx(24.0F);
            checkIcon.setImageDrawable(ResourceUtil.getDrawable("cloud_drive_share_selected.png"));
            // INVISIBLE rather than GONE keeps the icon's 24dp space, so the text column's width
            // stays the same when the selection moves.
            checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            addView(checkIcon, new LayoutParams(size, size));
        }

        public ExpireType getExpireType() {
            return expireType;
        }

        @Override
        public boolean isSelected() {
            return selected;
        }

        @Override
        public void setSelected(boolean selected) {
            if (selected != this.selected) {
                this.selected = selected;
                checkIcon.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
