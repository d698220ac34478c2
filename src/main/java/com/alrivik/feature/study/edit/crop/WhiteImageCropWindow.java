/*
 * Builds a white crop screen with auto border, full range and rotate tools plus a confirm button,
 * and tracks which tool produced the current crop. The boundaryMode and fullRangeMode flags hold
 * that state: applyBorderMode sets one of them, resetToolState clears both after a drag, and
 * initCropMode picks the starting state by comparing the request's crop rect with its quad.
 * getModifiedCropRect and getEditType both read the flags, so the returned crop and the recorded
 * edit type follow the same mode. Tool clicks, rotation, drags, confirm and exit send statistics
 * events.
 */
package com.alrivik.feature.study.edit.crop;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import app.sysinfo.DimenUtil;
import click.SafeClickListener;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public class WhiteImageCropWindow extends AbsImageCropWindow {

    /**
     * Shown by all three tool handlers when the tapped item's tag is Boolean false.
     */
    public static final String waitToastText = ResourceUtil.getString(R.string.sk_crop_wait);
    protected View autoBorderItem;
    protected View allScopeItem;
    protected EditToolBar.ItemView rotateItem;
    protected TextView confirmButton;
    /**
     * At most one of boundaryMode and fullRangeMode is true; both false means a user-defined crop.
     */
    protected boolean boundaryMode;
    protected boolean fullRangeMode = false;

    protected WhiteImageCropWindow(Context context, CropRequest cropRequest) {
        super(context, cropRequest);
        CropStatistics.reportDuguangShow(cropRequest);
        this.setBackgroundColor(0xFFffffff);
        initCropMode(cropRequest);
        // A plain request is marked ready right away; a CropSessionContext is not marked ready
        // here.
        if (!(cropRequest instanceof CropSessionContext)) {
            //noinspection ConstantConditions
            cropController.setReady(true);
        }
    }

    protected void applyBorderMode(boolean boundary) {
        // Each branch sets one flag and clears the other, then restyles the items so the selected
        // one gets its selected icon and blue 0xFF0D53FF text; 0xDDffffff & 0xFF000000 keeps only
        // the alpha byte, giving 0xDD000000, the dark text used for unselected items and rotate.
        if (boundary) {
            boundaryMode = true;
            fullRangeMode = false;
            ((EditToolBar.ItemView)autoBorderItem).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawableRes(R.drawable.auto_detect_border_selected));
            ((EditToolBar.ItemView)autoBorderItem).setTextColor(0xFF0D53FF);
            ((EditToolBar.ItemView)allScopeItem).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawableRes(R.drawable.all_scope_border));
            ((EditToolBar.ItemView)allScopeItem).setTextColor(0xDDffffff & 0xFF000000);
        } else {
            boundaryMode = false;
            fullRangeMode = true;
            ((EditToolBar.ItemView)autoBorderItem).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border),
                ResourceUtil.getDrawableRes(R.drawable.auto_detect_border));
            ((EditToolBar.ItemView)autoBorderItem).setTextColor(0xDDffffff & 0xFF000000);
            ((EditToolBar.ItemView)allScopeItem).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope),
                ResourceUtil.getDrawableRes(R.drawable.all_scope_border_selected));
            ((EditToolBar.ItemView)allScopeItem).setTextColor(0xFF0D53FF);
        }
        // Rotate is restyled the same way in both modes.
        rotateItem.setTitleAndIcon(ResourceUtil.getString(R.string.sk_rotate), ResourceUtil.getDrawable("icon_crop_rotate.png"));
        rotateItem.setTextColor(0xDDffffff & 0xFF000000);
    }

    protected boolean selectFullRange() {
        // A Boolean false tag blocks the action with the wait toast and returns false; no tag or a
        // true tag lets it proceed.
        if (allScopeItem.getTag() instanceof Boolean && !((Boolean) allScopeItem.getTag())) {
            ToastManager.getInstance().showToast(waitToastText, Toast.LENGTH_SHORT);
            return false;
        }
        // The unit square's four corners as x,y pairs: (0,0), (1,0), (1,1), (0,1).
        float[] newRect = new float[]{0, 0, 1, 0, 1, 1, 0, 1};
        updateCropRect(newRect);
        applyBorderMode(false);
        // onToolStateChanged is an empty hook here; it runs after the flags change, so an override
        // sees the new mode.
        onToolStateChanged();
        CropRequest crop = cropContext;
        Map<String,String> extras = new HashMap<>();
        extras.putAll(CropStatistics.buildCommonParams(crop));
        StatAgent.onEvent(StatEvent.build("page_duguang_edit",
            "edit_fullrange",
            SpmUtils.joinWithDots("visual", "duguang_edit", "edit", "fullrange"),
            "visual"), extras);
        return true;
    }

    protected boolean selectBoundary() {
        if (autoBorderItem.getTag() instanceof Boolean && !((Boolean) autoBorderItem.getTag())) {
            ToastManager.getInstance().showToast(waitToastText, Toast.LENGTH_SHORT);
            return false;
        }
        // Prefers the request's crop rect and falls back to its quad, the same order
        // getModifiedCropRect uses in boundary mode.
        if (cropContext.getCropRect() != null) {
            updateCropRect(cropContext.getCropRect());
        } else {
            updateCropRect(cropContext.getQuad());
        }
        applyBorderMode(true);
        onToolStateChanged();
        CropRequest crop = cropContext;
        Map<String,String> extras = new HashMap<>();
        extras.putAll(CropStatistics.buildCommonParams(crop));
        StatAgent.onEvent(StatEvent.build("page_duguang_edit",
            "edit_boundary",
            SpmUtils.joinWithDots("visual", "duguang_edit", "edit", "boundary"),
            "visual"), extras);
        return true;
    }

    protected void onToolStateChanged() {
    }

    /**
     * Clears both flags so getEditType returns "user_defined" and getModifiedCropRect defers to
     * the base class; both tool items go back to unselected icons and 0xdd000000 text, and rotate
     * is left as it is.
     */
    protected void resetToolState() {
        ((EditToolBar.ItemView)autoBorderItem).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_auto_border),
            ResourceUtil.getDrawableRes(R.drawable.auto_detect_border));
        boundaryMode = false;
        fullRangeMode = false;
        ((EditToolBar.ItemView)autoBorderItem).setTextColor(0xdd000000);
        ((EditToolBar.ItemView)allScopeItem).setTitleAndIcon(ResourceUtil.getString(R.string.sk_crop_all_scope),
            ResourceUtil.getDrawableRes(R.drawable.all_scope_border));
        ((EditToolBar.ItemView)allScopeItem).setTextColor(0xdd000000);
    }

    protected void initCropMode(CropRequest crop) {
        // q is the request's crop rect and c its quad; with no crop rect the tool state is left
        // untouched.
        float[] q = crop.getCropRect();
        float[] c = crop.getQuad();
        if (q != null) {
            // isBorderMode ends true when the quad is missing, has another length, or any value
            // differs from the crop rect by more than 0.001, that is, whenever the crop rect is
            // not the quad.
            boolean isBorderMode = c == null || c.length != q.length;
            if (!isBorderMode) {
                for (int i = 0; i < c.length; i++) {
                    if (Math.abs(c[i] - q[i]) > 0.001) {
                        isBorderMode = true;
                    }
                }
            }
            float[] full = new float[]{0,0,1,0,1,1,0,1};
            boolean isFullMode = false;
            // Full mode needs an exact match of all 8 crop rect values to the unit square; a rect
            // of 0.0005 in one corner does not count.
            if (q.length == 8) {
                isFullMode = true;
                for (int i = 0; i < q.length; i++) {
                    if (q[i] != full[i]) {
                        isFullMode = false;
                    }
                }
            }
            // Example: crop rect {0,0,1,0,1,1,0,1} with quad {0.1,0.1,0.9,0.1,0.9,0.9,0.1,0.9}
            // sets both booleans, so full range wins; a crop rect equal to the quad selects
            // boundary; any other rect clears both tools.
            if (isBorderMode && !isFullMode) resetToolState();
            else if (isFullMode) applyBorderMode(false);
            else applyBorderMode(true);
        }
    }

    protected String getConfirmBtnText() {
        return ResourceUtil.getString(R.string.WhiteImageCropWindow_13e58ad0);
    }

    /**
     * Checked in this order, so boundary wins if both flags were set; these strings are what
     * confirm stores as the edit type.
     */
    protected String getEditType() {
        return boundaryMode ? "boundary" : fullRangeMode ? "fullrange" : "user_defined";
    }

    @Override
    public Map<String, String> getExtras() {
        // Always carries ev_ct=visual; the common params and edit_type are added only when a crop
        // request exists.
        Map<String, String> extras = new HashMap<>();
        extras.put("ev_ct", "visual");
        CropRequest crop = cropContext;
        if (crop != null) {
            extras.putAll(CropStatistics.buildCommonParams(crop));
            // edit_type comes from the save path field, which the confirm click fills with
            // getEditType().
            extras.put("edit_type", crop.getSavePath());
        }
        return extras;
    }

    @Override
    protected float[] getModifiedCropRect() {
        // Boundary mode returns the crop rect, else the quad, else the unit square; full range
        // always returns a fresh unit square; otherwise the base class result is used.
        if (boundaryMode) {
            if (cropContext.getCropRect() != null) return cropContext.getCropRect();
            return cropContext.getQuad() != null ? cropContext.getQuad() : new float[]{0,0,1,0,1,1,0,1};
        } else if (fullRangeMode) {
            return new float[]{0,0,1,0,1,1,0,1};
        } else {
            return super.getModifiedCropRect();
        }
    }

    @Override
    public String getPageName() {
        return "page_duguang_edit";
    }

    @Override
    public String getSpm() {
        return "visual.duguang_edit";
    }

    protected String getTitleText() {
        return ResourceUtil.getString(R.string.WhiteImageCropWindow_ec86f6be);
    }

    @Override
    protected void onViewCreated() {
        if (cropContainer != null) {
            cropContainer.setBackgroundColor(0xFFF4F5FA);
        }
    }

    /**
     * isEditBoundary and isEditFullRange expose the two flags read-only.
     */
    public boolean isEditBoundary() {
        return boundaryMode;
    }

    public boolean isEditFullRange() {
        return fullRangeMode;
    }

    @SuppressLint("RtlHardcoded")
    @Override
    protected void initBottomBar(Context context, LinearLayout bottomContainer) {
        LinearLayout container = new LinearLayout(context);
        int color = ResourceUtil.defaultColor;

        // The bar is 62dp high and lays out the three tool items left to right, followed by the
        // confirm button.
        int height = DimenUtil.dpToPx(62);
        LinearLayout.LayoutParams containerLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        container.setOrientation(LinearLayout.HORIZONTAL);
        bottomContainer.addView(container, containerLP);

        autoBorderItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams autoLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        autoLp.leftMargin = DimenUtil.dpToPx(20);
        autoLp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(autoBorderItem, autoLp);
        autoBorderItem.setOnClickListener(v -> selectBoundary());
        // Auto border is hidden when the request does not close on finish; rotate is hidden below
        // when the request does not show a border.
        if(!cropContext.isCloseOnFinish()) {
            autoBorderItem.setVisibility(View.GONE);
        }
        allScopeItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams allLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        allLp.leftMargin = DimenUtil.dpToPx(20);
        allLp.rightMargin = DimenUtil.dpToPx(20);
        allLp.gravity = Gravity.CENTER_VERTICAL;
        container.addView(allScopeItem, allLp);
        allScopeItem.setOnClickListener(v -> selectFullRange());

        rotateItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams rotateLp = new LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        );
        rotateLp.gravity = Gravity.CENTER_VERTICAL;
        rotateLp.leftMargin = DimenUtil.dpToPx(10);
        container.addView(rotateItem, rotateLp);
        rotateItem.setOnClickListener(v -> rotateImage());
        if (!cropContext.isShowBorder()) {
            rotateItem.setVisibility(View.GONE);
        }
        // applyBorderMode casts and restyles all three items, so this call must come after they
        // are built; it also sets boundaryMode.
        applyBorderMode(true);

        FrameLayout btnBack = new FrameLayout(context);
        confirmButton = new TextView(context);
        confirmButton.setText(getConfirmBtnText());
        confirmButton.setTextColor(0xffffffff);
        confirmButton.setGravity(Gravity.CENTER);
        confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
        int r = DimenUtil.dpToPx(20);
        confirmButton.setBackground(ResourceUtil.getRoundRectDrawable(r, r, r, r, Color.parseColor("#0d53ff")));
        FrameLayout.LayoutParams btnLp = new FrameLayout.LayoutParams(
            DimenUtil.dpToPx(84),
            DimenUtil.dpToPx(40)
        );
        btnLp.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        btnBack.addView(confirmButton, btnLp);

        // Zero width with weight 1 lets this frame take all width left after the tools, and END
        // gravity inside it pins the 84x40dp confirm button to the right edge.
        LinearLayout.LayoutParams btnBackLP = new LinearLayout.LayoutParams(
            0,
            ViewGroup.LayoutParams.MATCH_PARENT
        );
        btnBackLP.rightMargin = DimenUtil.dpToPx(20);
        btnBackLP.weight = 1;
        btnBackLP.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        container.addView(btnBack, btnBackLP);
        confirmButton.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The edit type is stored through setSavePath before the confirm report is sent
                // and the crop is confirmed.
                String editType = getEditType();
                cropContext.setSavePath(editType);
                CropStatistics.reportPicConfirm(cropContext);
                confirmCrop();
            }
        });
    }

    @Override
    protected FrameLayout initTopView(Context context, LinearLayout topViewContainer) {
        ImageView back = new ImageView(context);
        back.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout backContainer = new FrameLayout(context);
        topViewContainer.addView(backContainer, new FrameLayout.LayoutParams(-1, -2));
        FrameLayout backBtnContainer = new FrameLayout(context);
        FrameLayout.LayoutParams backLp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f));
        backLp.leftMargin = DimenUtil.dpToPx(20f);
        backLp.topMargin = DimenUtil.dpToPx(18f);
        backLp.bottomMargin = DimenUtil.dpToPx(20f);
        backLp.rightMargin = DimenUtil.dpToPx(25f);
        backLp.gravity = Gravity.LEFT | Gravity.TOP;
        backBtnContainer.addView(back, backLp);
        backContainer.addView(backBtnContainer, new FrameLayout.LayoutParams(-2, -2));

        TextView titleView = new TextView(context);
        titleView.setTextColor(0xdd000000);
        titleView.setText(getTitleText());
        titleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        titleView.setTextSize(16.0f);
        titleView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams titleLp = new FrameLayout.LayoutParams(-2, -2);
        titleLp.gravity = Gravity.CENTER;
        backContainer.addView(titleView, titleLp);
        // Cancels first, then reports the exit for the same request.
        backBtnContainer.setOnClickListener(v -> {
            cancelCrop();
            CropStatistics.reportExit(cropContext);
        });
        return backContainer;
    }

    @Override
    protected void rotateImage() {
        // Same tag check as the other tools; the rotate event is sent before the base class
        // rotates, and the hook runs after.
        if (rotateItem.getTag() instanceof Boolean && !((Boolean) rotateItem.getTag())) {
            ToastManager.getInstance().showToast(waitToastText, Toast.LENGTH_SHORT);
            return;
        }
        CropRequest crop = cropContext;
        Map<String,String> extras = new HashMap<>();
        extras.putAll(CropStatistics.buildCommonParams(crop));
        extras.put("edit_type", crop.getSavePath());
        StatAgent.onEvent(StatEvent.build("page_duguang_edit",
            "rotate_click",
            SpmUtils.joinWithDots("visual", "duguang_edit", "rotate", "click"),
            "visual"), extras);
        super.rotateImage();
        onToolStateChanged();
    }

    @Override
    protected void onDragEnd(boolean isEdit, boolean dragFromUser) {
        // Any drag ends the auto tool modes, so the crop counts as user-defined until a tool is
        // chosen again.
        resetToolState();
        onToolStateChanged();
        CropStatistics.reportPicEdit(cropContext, isEdit, dragFromUser);
    }

    @Override
    protected void onCropViewReady(boolean success) {
        // Reapplies the current rotation with the maximum width and height whether or not the crop
        // view loaded successfully.
        getCropView().applyRotation(getCurrentRotate(), getMaxWidth(), getMaxHeight());
    }
}
