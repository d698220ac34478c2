/*
 * Shows a vertical option tile with a rounded icon box above a title of up to two lines. setData
 * stores the ItemData and resolves the icon from it. Selecting the tile turns the icon into a
 * solid silhouette in the theme icon colour and swaps the box to a darker fill, and deselecting
 * puts back the icon's own colour filter. On a theme change the icon is resolved again and the box
 * rebuilt, and the selected look is reapplied to the new drawable.
 */
package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import com.uc.picturemode.webkit.picture.ViewUtils;
import com.alrivik.ui.prodialog.ThemeChangeListener;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.util.DimenUtil;

import density.DensityUtil;

public class UI4ModeSelectItemView extends LinearLayout implements SelectItemView {

    private TextView titleView;
    private IconView iconView;
    private UI4ItemSelectListView.ItemData itemData;
    private int titleTextColor;
    /**
     * When true, the title colour is looked up again on each theme change. When false, the colour
     * given to the constructor is kept.
     */
    private boolean useDefaultTitleColor;

    public UI4ModeSelectItemView(@NonNull Context context) {
        // The default box is 44 by 44 dp. The value passed as titleTextSize, 24 here, becomes the
        // image size inside IconView; the title text size itself is fixed at 10dp.
        this(context, 44, 44, 24);
    }

    public UI4ModeSelectItemView(@NonNull Context context, int iconSize, int height, int titleTextSize) {
        this(context, iconSize, height, titleTextSize, DimenUtil.getColor("default_maintext_gray"));
        // The flag is set after the delegated constructor returns, so only the default and
        // four-argument constructors follow theme colours, while the five-argument one keeps its
        // colour.
        useDefaultTitleColor = true;
    }

    public UI4ModeSelectItemView(@NonNull Context context, int iconSize, int height, int titleTextSize, int titleTextColor) {
        super(context);
        setOrientation(VERTICAL);

        // init icon viview
        iconView = new IconView(context, titleTextSize);
        // iconSize and height give the box's width and height in dp.
        addView(iconView, new LayoutParams(DensityUtil.dpToPx(iconSize), DensityUtil.dpToPx(height)));

        // init title text view
        titleView = new TextView(context);
        LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        titleLayoutParams.topMargin = DimenUtil.dpToPx(8);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(titleTextColor);
        this.titleTextColor = titleTextColor;
        titleView.setMaxLines(2);
        addView(titleView, titleLayoutParams);
    }

    /**
     * The order is the item's own drawable first, then the icon name tinted with the item's icon
     * colour when there is no themed name, then the themed name untinted if themed icons are
     * enabled, and otherwise the plain name untinted. Disabled items get a grayscale copy
     * whichever branch ran. itemData must be set before this is called.
     */
    private Drawable getIconDrawable() {
        Drawable iconDrawable;
        if (itemData.getIconDrawable() != null) {
            iconDrawable = itemData.getIconDrawable();
        } else {
            if (TextUtils.isEmpty(itemData.getThemedIconName())) {
                iconDrawable = ResourceUtil.getTintedDrawable(itemData.getIconName(), itemData.getIconColor());
            } else {
                String imageName = ResourceUtil.isThemedIconEnabled() ? itemData.getThemedIconName() : itemData.getIconName();
                iconDrawable = ResourceUtil.getDrawable(imageName);
            }
        }
        // 不可用的选项显示为灰色
        if (!itemData.isEnabled()) {
            iconDrawable = ViewUtils.toGrayscale(iconDrawable);
        }
        return iconDrawable;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onThemeChanged() {
        titleView.setTextColor(useDefaultTitleColor ? DimenUtil.getColor("default_maintext_gray") : titleTextColor);
        // itemData is null until the first setData call, so before that only the title colour and
        // the box are refreshed.
        if (itemData != null) {
            iconView.setImageDrawable(getIconDrawable());
        }
        // This runs after the new drawable is set, so a selected tile applies its silhouette
        // filter to the new icon and not to the old one.
        iconView.onThemeChanged();
    }

    @Override
    public void setData(@NonNull UI4ItemSelectListView.ItemData itemData) {
        this.itemData = itemData;
        iconView.setImageDrawable(getIconDrawable());
        titleView.setText(itemData.getTitle());
    }

    @Override
    public void setSelected(boolean isSelected) {
        iconView.setSelected(isSelected);
        invalidate();
    }

    /**
     * 图标封装view，改变selected时会带有area选中效果
     */
    private static class IconView extends ConstraintLayout implements ThemeChangeListener {
        private final ImageView imageView;
        private Drawable iconDrawable;
        // The icon's own filter (item tint or grey), put back when the tile is deselected.
        private ColorFilter normalColorFilter;
        private RoundRectDrawable normalBackground;
        private RoundRectDrawable selectedBackground;
        private boolean selected;
        private final int cornerRadius;

        public IconView(Context context, int iconSize) {
            super(context);
            // The box and the image get generated ids so that the ConstraintSet can refer to them.
            setId(View.generateViewId());
            this.cornerRadius = DimenUtil.dpToPx(12);
            imageView = new ImageView(context);
            imageView.setId(View.generateViewId());

            ConstraintSet constraintSet = new ConstraintSet();
            // The image has a fixed square size of iconSize dp inside the box.
            constraintSet.constrainWidth(imageView.getId(), DensityUtil.dpToPx((float) iconSize));
            constraintSet.constrainHeight(imageView.getId(), DensityUtil.dpToPx((float) iconSize));
            constraintSet.connect(imageView.getId(), 1, getId(), ConstraintSet.LEFT);
            constraintSet.connect(imageView.getId(), 3, getId(), ConstraintSet.TOP);
            constraintSet.connect(imageView.getId(), 2, getId(), ConstraintSet.RIGHT);
            constraintSet.connect(imageView.getId(), 4, getId(), ConstraintSet.BOTTOM);

            addView(imageView);
            // applyTo runs after the image has been added, so the set has a child to constrain.
            constraintSet.applyTo(this);
            rebuildBackgrounds();
            setBackground(normalBackground);
        }

        public void setImageDrawable(Drawable drawable) {
            // The filter is captured only when the drawable changes. Re-setting the same drawable
            // while it is selected would otherwise record the silhouette filter as the normal one,
            // and deselecting would then keep the silhouette.
            if (drawable != iconDrawable) {
                normalColorFilter = drawable != null ? drawable.getColorFilter() : null;
            }
            this.iconDrawable = drawable;
            imageView.setImageDrawable(drawable);
        }

        private void applySelectedStyle() {
            // A multiply of 0xFF000000 sets every RGB channel to zero, and the added colour then
            // makes every pixel that theme colour while alpha is kept, which turns the icon into a
            // one-colour silhouette. This needs iconDrawable to be set, so selection has to follow
            // setData.
            iconDrawable.setColorFilter(new LightingColorFilter(0xFF000000, ResourceUtil.getColor("theme_mode_icon_color")));
            imageView.setImageDrawable(iconDrawable);
            setBackground(selectedBackground);
        }

        /**
         * New drawables are created each time so that the gray keys are resolved under the current
         * theme.
         */
        private void rebuildBackgrounds() {
            int normalColor = DimenUtil.getColor("default_button_gray");
            normalBackground = new RoundRectDrawable(cornerRadius, normalColor);
            int selectedColor = DimenUtil.getColor("default_maintext_gray");
            selectedBackground = new RoundRectDrawable(cornerRadius, selectedColor);
        }

        @Override
        public void setSelected(boolean selected) {
            this.selected = selected;
            if (selected) {
                applySelectedStyle();
            } else {
                if (iconDrawable != null) {
                    // The filter captured in setImageDrawable is put back, and a null filter
                    // clears the silhouette entirely.
                    iconDrawable.setColorFilter(normalColorFilter);
                }
                imageView.setImageDrawable(iconDrawable);
                setBackground(normalBackground);
            }
        }

        @Override
        public void onThemeChanged() {
            rebuildBackgrounds();
            // The new backgrounds are applied again because the old drawables are no longer the
            // ones held in the fields.
            if (selected) {
                applySelectedStyle();
            } else {
                setBackground(normalBackground);
                imageView.setImageDrawable(iconDrawable);
            }
        }
    }
}
