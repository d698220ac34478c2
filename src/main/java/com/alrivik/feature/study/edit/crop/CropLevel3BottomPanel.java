/*
 * Builds the bottom panel of the crop tool and forwards its taps to the host. initContent
 * assembles a vertical stack with a hint row holding the apply-all toggle, a divider, and a row of
 * three tool items: border detection, all scope and rotate. setSelectedScope and resetScopeViews
 * repaint the two scope items as selected or not. onClick forwards each tap to the callback when
 * that callback implements CropPanelListener. initContent must run before the other methods,
 * because it is the only place the views are created.
 */
package com.alrivik.feature.study.edit.crop;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.feature.study.edit.view.HorizontalAverageLayout;
import com.alrivik.feature.study.edit.view.Level3BottomPanel;
import com.alrivik.feature.study.edit.view.filter.ApplyAllView;
import com.alrivik.ui.resource.ResourceUtil;

public class CropLevel3BottomPanel extends Level3BottomPanel {

    /**
     * Both this and borderDetectView are declared as View but hold an EditToolBar.ItemView, so the
     * scope methods cast them back to set title, icon and text color.
     */
    private View allScopeView;

    private View borderDetectView;

    private EditToolBar.ItemView cropRotateView;

    private HorizontalAverageLayout averageLayout;

    /**
     * Toggle in the hint row; its enabled state follows the chosen scope in setSelectedScope.
     */
    private ApplyAllView applyAllView;

    public CropLevel3BottomPanel(@NonNull Context context) {
        super(context);
    }

    @Override
    public void initContent() {
        applyAllView = new ApplyAllView(getContext());
        LinearLayout llContainer = new LinearLayout(getContext());
        llContainer.setOrientation(LinearLayout.VERTICAL);
        // Starts with apply-all off; each tap handled in onClick flips it from there.
        applyAllView.setApplyAllFilterSelected(false);
        applyAllView.setOnClickListener(this);

        // Top row: the hint sits at the left edge and the apply-all toggle at the right, both 14dp
        // in from the sides and vertically centred in a 38dp-high row.
        FrameLayout topContainer = new FrameLayout(getContext());
        TextView tvHint = new TextView(getContext());
        tvHint.setText(ResourceUtil.getString(R.string.CropLevel3BottomPanel_ec65874b));
        tvHint.setTextColor(0xff666666);
        tvHint.setTextSize(14);
        FrameLayout.LayoutParams lpHint = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lpHint.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
        lpHint.leftMargin = DimenUtil.dpToPx(14);
        topContainer.addView(tvHint, lpHint);

        FrameLayout.LayoutParams lpApplyAll = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lpApplyAll.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        lpApplyAll.rightMargin = DimenUtil.dpToPx(14);
        topContainer.addView(applyAllView, lpApplyAll);

        LinearLayout.LayoutParams lpTopContainer = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(38));
        lpTopContainer.topMargin = DimenUtil.dpToPx(4);
        llContainer.addView(topContainer, lpTopContainer);

        // A 1dp line, inset 16dp on each side, separates the hint row from the tool row.
        View divider = new View(getContext());
        LinearLayout.LayoutParams lpDivider = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1));
        lpDivider.leftMargin = DimenUtil.dpToPx(16);
        lpDivider.rightMargin = DimenUtil.dpToPx(16);
        divider.setBackgroundColor(0xFFF6F6F8);
        llContainer.addView(divider, lpDivider);

        // Holds the three tool items in the order border detection, all scope, rotate; the row
        // itself gets 75dp of height below.
        averageLayout = new HorizontalAverageLayout(getContext(), DimenUtil.dpToPx(48));

        // Title and icon are set later by setSelectedScope / resetScopeViews
        borderDetectView = new EditToolBar.ItemView(getContext());
        borderDetectView.setOnClickListener(this);
        averageLayout.addItem(borderDetectView);

        // 添加全局范围视图
        allScopeView = new EditToolBar.ItemView(getContext());
        allScopeView.setOnClickListener(this);
        averageLayout.addItem(allScopeView);

        cropRotateView = new EditToolBar.ItemView(getContext());
        // The rotate item has no selected look, so its label, icon and dark text color are fixed
        // here and repeated unchanged by setSelectedScope.
        cropRotateView.setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_rotate), ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        cropRotateView.setTextColor(0xDD000000);
        cropRotateView.setOnClickListener(this);
        averageLayout.addItem(cropRotateView);

        LinearLayout.LayoutParams lpContent = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(75));
        llContainer.addView(averageLayout, lpContent);

        // contentContainer comes from Level3BottomPanel; the stack is full width and as tall as
        // its rows, 4 + 38 + 1 + 75 = 118dp.
        contentContainer.addView(llContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * 设置选中的裁剪范围
     */
    public void setSelectedScope(boolean isAutoBorder) {
        // Exactly one scope item gets its selected icon and the highlight color 0xff0d53ff, and
        // the other gets its plain icon and dark text. For example, true highlights border
        // detection and disables the apply-all toggle, while false highlights all scope and
        // enables it.
        if (isAutoBorder) {
            ((EditToolBar.ItemView)borderDetectView).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border), ResourceUtil.getDrawable(R.drawable.auto_detect_border_selected));
            ((EditToolBar.ItemView)borderDetectView).setTextColor(0xff0d53ff);
            ((EditToolBar.ItemView)allScopeView).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope), ResourceUtil.getDrawable(R.drawable.all_scope_border));
            ((EditToolBar.ItemView)allScopeView).setTextColor(0xDD000000);
            applyAllView.setSelectedEnable(false);
        } else {
            ((EditToolBar.ItemView)borderDetectView).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border), ResourceUtil.getDrawable(R.drawable.auto_detect_border));
            ((EditToolBar.ItemView)borderDetectView).setTextColor(0xDD000000);
            ((EditToolBar.ItemView)allScopeView).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope), ResourceUtil.getDrawable(R.drawable.all_scope_border_selected));
            ((EditToolBar.ItemView)allScopeView).setTextColor(0xff0d53ff);
            applyAllView.setSelectedEnable(true);
        }
        // The rotate item is restored to its plain look on every call, whichever scope was chosen.
        cropRotateView.setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_rotate), ResourceUtil.getDrawableByName("icon_crop_rotate.png"));
        cropRotateView.setTextColor(0xDD000000);

    }

    /**
     * Shows both scope items unselected, with neither highlighted; unlike setSelectedScope it
     * leaves the apply-all toggle and the rotate item as they are.
     */
    public void resetScopeViews() {
        ((EditToolBar.ItemView)borderDetectView).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border), ResourceUtil.getDrawable(R.drawable.auto_detect_border));
        ((EditToolBar.ItemView)borderDetectView).setTextColor(0xDD000000);
        ((EditToolBar.ItemView)allScopeView).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope), ResourceUtil.getDrawable(R.drawable.all_scope_border));
        ((EditToolBar.ItemView)allScopeView).setTextColor(0xDD000000);
    }

    public View getAllScopeView() {
        return allScopeView;
    }

    public View getBorderDetectView() {
        return borderDetectView;
    }

    public EditToolBar.ItemView getCropRotateView() {
        return cropRotateView;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The superclass handles the tap first; the crop actions below are sent only when the
        // callback implements CropPanelListener, otherwise the tap ends here.
        if (!(callback instanceof CropPanelListener)) {
            return;
        }
        // Views are matched by identity against the fields set in initContent, so any other view
        // triggers none of these branches.
        if (v == borderDetectView) {
            ((CropPanelListener) callback).onBorderDetectClick();
        } else if (v == allScopeView) {
            ((CropPanelListener) callback).onAllScopeClick();
        } else if (v == cropRotateView) {
            ((CropPanelListener) callback).onCropRotateClick();
        } else if (v == applyAllView) {
            // The toggle is flipped first, then the listener gets the value isSelected returns
            // after the flip.
            applyAllView.setApplyAllFilterSelected(!applyAllView.isSelected());
            ((CropPanelListener) callback).onApplyAllChanged(applyAllView.isSelected());
        }
    }

    /**
     * Extends BottomPanelCallback so one callback object serves both the base panel and these crop
     * actions; each method matches one item tapped in onClick.
     */
    public interface CropPanelListener extends BottomPanelCallback {
        void onBorderDetectClick();
        void onAllScopeClick();
        void onApplyAllChanged(boolean applyAll);
        void onCropRotateClick();
    }
}
