/*
 * Horizontal edit toolbar with four icon-over-label items: crop, smart filter, watermark and
 * typeset. Each tap only posts an event to the LicenseCardEditViewModel given at construction, and
 * whoever observes those events does the work. The filter and typeset items behave as a two-way
 * toggle through their selected state. The watermark item's label and icon follow the view model's
 * text event. The getters expose the items to the host, and setTypesetVisible can hide typeset.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.uc.framework.resources.SelectorDrawable;
import com.alrivik.feature.study.main.certificate.adapter.LicenseEditAdapter;
import com.alrivik.ui.resource.ResourceUtil;

import app.keyboard.AppContext;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class LicenseCardEditToolBar extends LinearLayout {


    private ItemView cropItemView;

    private ItemView filterView;

    private ItemView waterMarkView;

    private ItemView typesetView;

    public LicenseCardEditToolBar(Context context, LicenseCardEditViewModel editModel) {
        super(context);
        setOrientation(LinearLayout.HORIZONTAL);
        cropItemView = new ItemView(context);
        // One LayoutParams instance is shared by all four items, which gives each the same
        // centring and the same 9dp end margin.
        LayoutParams p = new LayoutParams(-2, -2);
        p.gravity = Gravity.CENTER;
        p.setMarginEnd(DimenUtil.dpToPx(9));
        cropItemView.setMinimumWidth(DimenUtil.dpToPx(48));
        cropItemView.bind(ResourceUtil.getString(R.string.license_edit_crop), ResourceUtil.getDrawable("license_edit_window_clip.png"));
        cropItemView.setOnClickListener(view -> editModel.getCropSignal().setValue(null));
        addView(cropItemView, p);

        filterView = new ItemView(context);
        filterView.setMinimumWidth(DimenUtil.dpToPx(48));
        // Filter starts selected, so the toolbar opens with filter highlighted and typeset not.
        filterView.setSelected(true);
        filterView.bind(ResourceUtil.getString(R.string.license_edit_smart), createSelectorDrawable("license_icon_filter.png", "license_icon_filter_selected.png"));
        // Posts true on the typeset event, selects filter, clears typeset, then posts a null model
        // event. typesetView is read only when the tap happens, so it is assigned by then even
        // though it is created further down.
        filterView.setOnClickListener(view -> {
            editModel.getTypesetLive().setValue(true);
            filterView.setSelected(true);
            typesetView.setSelected(false);
            editModel.getModelLive().setValue(null);
        });
        addView(filterView, p);

        waterMarkView = new ItemView(context);
        waterMarkView.setMinimumWidth(DimenUtil.dpToPx(48));
        waterMarkView.bind(ResourceUtil.getString(R.string.license_edit_add_watermark), ResourceUtil.getDrawable("license_edit_add_watermark.png"));
        waterMarkView.setOnClickListener(view -> editModel.getWatermarkLive().setValue(null));
        addView(waterMarkView, p);

        typesetView = new ItemView(context);
        typesetView.setMinimumWidth(DimenUtil.dpToPx(48));
        typesetView.bind(ResourceUtil.getString(R.string.license_edit_typeset), createSelectorDrawable("license_icon_typeset.png", "license_icon_typeset_selected.png"));
        // Mirrors the filter handler: posts true on the filter event and moves the selection to
        // typeset before posting the null model event.
        typesetView.setOnClickListener(view -> {
            editModel.getFilterLive().setValue(true);
            filterView.setSelected(false);
            typesetView.setSelected(true);
            editModel.getModelLive().setValue(null);
        });
        addView(typesetView, p);
        // Text that StringUtils2.isBlank judges blank restores the add label and icon, and any
        // other text switches to the remove pair. The callback casts its argument to String.
        editModel.getTextLive().observe(s -> {
            if (StringUtils2.isBlank((String) s)) {
                waterMarkView.bind(ResourceUtil.getString(R.string.license_edit_add_watermark), ResourceUtil.getDrawable("license_edit_add_watermark.png"));
            } else {
                waterMarkView.bind(ResourceUtil.getString(R.string.license_edit_remove_watermark), ResourceUtil.getDrawable("license__edit_remove_watermark.png"));
            }
        });
    }

    /**
     * Builds a two-state icon that uses the selected drawable under state_selected and the normal
     * one under the empty state set, which matches any state. The selected entry is added first so
     * it is tried before the catch-all.
     */
    private SelectorDrawable createSelectorDrawable(String normalName, String focusSelectName) {
        Drawable normal = ResourceUtil.getDrawable(normalName);
        Drawable focusSelect = ResourceUtil.getDrawable(focusSelectName);
        SelectorDrawable drawable = new SelectorDrawable();
        drawable.addStateDrawable(new int[]{android.R.attr.state_selected}, focusSelect);
        drawable.addStateDrawable(new int[0], normal);
        return drawable;
    }

    public void setLicenseAdapter(LicenseEditAdapter adapter) {
    }

    public void setTypesetVisible(boolean visible) {
        typesetView.setVisibility(visible ? VISIBLE : GONE);
    }

    public ItemView getCropItemView() {
        return cropItemView;
    }

    public ItemView getFilterView() {
        return filterView;
    }

    public ItemView getTypesetView() {
        return typesetView;
    }

    public ItemView getWaterMarkView() {
        return waterMarkView;
    }

    /**
     * Shows an icon above a bold 12dp label, both centred. setSelected on an ItemView passes down
     * to both children, so the selector icon and the label colour change together.
     */
    static final class ItemView extends LinearLayout {

        private TextView label;

        private ImageView icon;

        /**
         * Can be called again at any time to swap the text and icon, as the watermark observer
         * does.
         */
        public void bind(String title, Drawable drawable) {
            label.setText(title);
            icon.setImageDrawable(drawable);
        }

        public ItemView(Context context) {
            super(context);
            setOrientation(LinearLayout.VERTICAL);

            icon = new ImageView(context);
            final int iconSize = DimenUtil.dpToPx(24);
            LayoutParams iconLp = new LayoutParams(iconSize, iconSize);
            iconLp.gravity = Gravity.CENTER;
            iconLp.bottomMargin = DimenUtil.dpToPx(2);
            addView(icon, iconLp);

            label = new TextView(context);
            label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            int camera_filter_txt_color = R.color.camera_filter_txt_color;
            // A ColorStateList is used rather than a single colour, so the label colour can follow
            // the selected state.
            label.setTextColor(AppContext.getInstance().getResources().getColorStateList(camera_filter_txt_color));
            label.setTypeface(Typeface.DEFAULT_BOLD);
            LayoutParams titleLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            titleLp.gravity = Gravity.CENTER;
            addView(label, titleLp);
        }
    }
}
