/*
 * Shows a vertical option tile. A ConstraintLayout holds an icon box, a title of up to two lines
 * and an optional NEW badge in the top-right corner. The inner IconView draws its own rounded
 * fill, with the icon centred inside it. When the tile is selected, IconView adds a stroked
 * outline and a bottom-right corner mark over the icon. setData resolves the icon, title and badge
 * from ItemData, and onThemeChanged rebuilds the theme-dependent drawables and resolves the icon
 * again.
 */
package com.alrivik.feature.setting.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.uc.picturemode.webkit.picture.ViewUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.util.DimenUtil;

import density.DensityUtil;

public class UI4SmallSelectItemView extends LinearLayout implements SelectItemView {
    private TextView titleView;
    private IconView iconView;
    private UI4ItemSelectListView.ItemData itemData;
    private TextView newBadge;

    public UI4SmallSelectItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The constructor used for inflating from XML takes the same defaults as the one-argument
        // constructor: a 54 by 54 dp box with a 24dp image.
        initViews(context, 54, 54, 24, DimenUtil.getColor("default_maintext_gray"));
    }

    public UI4SmallSelectItemView(@NonNull Context context) {
        this(context, 54, 54, 24);
    }

    public UI4SmallSelectItemView(@NonNull Context context, int width, int height, int iconSize) {
        // The third argument, named iconSize here, becomes iconImageSize, which is the image size
        // inside IconView.
        this(context, width, height, iconSize, DimenUtil.getColor("default_maintext_gray"));
    }

    public UI4SmallSelectItemView(@NonNull Context context, int iconSize,
                                  int height, int iconImageSize, int titleTextColor) {
        super(context);
        initViews(context, iconSize, height, iconImageSize, titleTextColor);
    }

    /**
     * This uses the same lookup order as the mode tile: the item's own drawable, then the tinted
     * icon name, then the themed or plain name, and a grayscale copy for disabled items.
     */
    private Drawable resolveIcon(@NonNull UI4ItemSelectListView.ItemData itemData) {
        Drawable iconDrawable;
        if (itemData.getIconDrawable() != null) {
            iconDrawable = itemData.getIconDrawable();
        } else if (TextUtils.isEmpty(itemData.getThemedIconName())) {
            iconDrawable = ResourceUtil.getTintedDrawable(itemData.getIconName(), itemData.getIconColor());
        } else {
            String imageName = ResourceUtil.isThemedIconEnabled() ? itemData.getThemedIconName() : itemData.getIconName();
            iconDrawable = ResourceUtil.getDrawable(imageName);
        }
        // 不可用的选项显示为灰色
        if (!itemData.isEnabled()) {
            iconDrawable = ViewUtils.toGrayscale(iconDrawable);
        }
        return iconDrawable;
    }

    private void initViews(Context context, int iconSize, int height, int iconImageSize, int titleTextColor) {
        setOrientation(LinearLayout.VERTICAL);

        // init icon view
        ConstraintLayout containerView = new ConstraintLayout(context);
        iconView = new IconView(context, iconImageSize);
        titleView = new TextView(context);

        // The fixed ids let the icon and the title constraints point at each other. They only need
        // to be unique inside this container.
        iconView.setId(1);
        titleView.setId(2);
        ConstraintLayout.LayoutParams iconLayoutParams = new ConstraintLayout.LayoutParams(DensityUtil.dpToPx(iconSize), DensityUtil.dpToPx(height));
        iconLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        iconLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // The icon's bottom is tied to the title's top, and the title's top is tied to the icon's
        // bottom. With the same chain style on both, the pair is laid out as one vertical chain
        // between the parent's top and bottom.
        iconLayoutParams.bottomToTop = titleView.getId();
        iconLayoutParams.verticalChainStyle = 2;
        containerView.addView(iconView, iconLayoutParams);

        // init title text view
        ConstraintLayout.LayoutParams titleLayoutParams = new ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // This 8dp margin is the gap between the icon box and the title inside the chain.
        titleLayoutParams.topMargin = DimenUtil.dpToPx(8);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(titleTextColor);
        titleView.setMaxLines(2);
        titleLayoutParams.leftToLeft = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayoutParams.topToBottom = iconView.getId();
        titleLayoutParams.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        titleLayoutParams.verticalChainStyle = 2;
        containerView.addView(titleView, titleLayoutParams);

        // NEW 标签，默认隐藏
        newBadge = new TextView(context);
        newBadge.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8);
        newBadge.setGravity(Gravity.CENTER);
        newBadge.setText("NEW");
        newBadge.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        newBadge.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
        newBadge.setBackground(ResourceUtil.createRoundRectDrawable(
                DensityUtil.dpToPx(3), DensityUtil.dpToPx(3),
                DensityUtil.dpToPx(3), DensityUtil.dpToPx(3),
                ResourceUtil.getColorWithAlpha("Quark_Blue", 1.0f)
        ));
        ConstraintLayout.LayoutParams badgeLayoutParams = new ConstraintLayout.LayoutParams(DensityUtil.dpToPx(27), DensityUtil.dpToPx(14));
        badgeLayoutParams.topToTop = ConstraintLayout.LayoutParams.PARENT_ID;
        badgeLayoutParams.rightToRight = ConstraintLayout.LayoutParams.PARENT_ID;
        // The badge is hidden until setData sees an item marked as new.
        newBadge.setVisibility(GONE);
        containerView.addView(newBadge, badgeLayoutParams);

        // The container fills the whole tile, so the chain is centred across the tile's full
        // height.
        addView(containerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        setWillNotDraw(false);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onThemeChanged() {
        // The icon, box and badge are resolved again; the title keeps the colour passed at
        // construction.
        iconView.refreshThemeColors();
        newBadge.setTextColor(ResourceUtil.getColorWithAlpha("White_Constant", 1.0f));
        // A new badge background is created so that its colour is resolved under the current
        // theme.
        newBadge.setBackground(ResourceUtil.createRoundRectDrawable(
                DensityUtil.dpToPx(3), DensityUtil.dpToPx(3),
                DensityUtil.dpToPx(3), DensityUtil.dpToPx(3),
                ResourceUtil.getColorWithAlpha("Quark_Blue", 1.0f)
        ));
        if (itemData != null) {
            // The icon is resolved after the box is rebuilt, so tinted and themed icons also pick
            // up the new theme.
            iconView.setImageDrawable(resolveIcon(itemData));
        }
    }

    @Override
    public void setData(@NonNull UI4ItemSelectListView.ItemData itemData) {
        this.itemData = itemData;
        iconView.setImageDrawable(resolveIcon(itemData));
        titleView.setText(itemData.getTitle());
        // Visibility is set on every call, so a tile filled again from a non-new item hides its
        // badge.
        newBadge.setVisibility(itemData.isNew() ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean isSelected) {
        iconView.setSelected(isSelected);
        invalidate();
    }

    /**
     * 图标封装view，改变selected时会带有area选中效果
     */
    private static class IconView extends LinearLayout {
        /**
         * This size is in dp and is converted to pixels each time the icon bounds are set.
         */
        private final int iconSize;
        private Drawable iconDrawable;
        private RoundRectDrawable normalBackground;
        private RoundRectDrawable selectedBackground;
        private final int strokeWidth;
        private boolean selected;
        private RoundRectDrawable cornerBackground;
        private Drawable cornerMark;

        public IconView(Context context, int iconSize) {
            super(context);
            this.iconSize = iconSize;
            int backgroundRadius = DimenUtil.dpToPx(12);
            normalBackground = new RoundRectDrawable(backgroundRadius, DimenUtil.getColor("default_button_gray"));
            strokeWidth = DimenUtil.dpToPx(2);
            // The selected background is built with the stroke width and is drawn over the normal
            // fill only while the tile is selected.
            selectedBackground = new RoundRectDrawable(backgroundRadius, DimenUtil.getColor("default_maintext_gray"), strokeWidth);
            int cornerMarkRadius = DimenUtil.dpToPx(5);
            cornerBackground = new RoundRectDrawable(new float[]{cornerMarkRadius, cornerMarkRadius, 0, 0, cornerMarkRadius, cornerMarkRadius, 0, 0}, DimenUtil.getColor("default_maintext_gray"));
            cornerMark = ResourceUtil.getSvgDrawable("selected_dialog_subscript.svg", "default_background_white", 320);

            // LinearLayout skips onDraw by default, and this call is what makes the custom drawing
            // below run.
            setWillNotDraw(false);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas) {
            if (normalBackground.getPaint() != null) {
                normalBackground.getPaint().setAntiAlias(true);
            }
            if (selectedBackground.getPaint() != null) {
                selectedBackground.getPaint().setAntiAlias(true);
            }
            if (cornerBackground.getPaint() != null) {
                cornerBackground.getPaint().setAntiAlias(true);
            }
            // The order is the fill first, then the icon, then the selection outline and corner
            // mark, so the selection marks sit on top of the icon.
            normalBackground.draw(canvas);
            if (iconDrawable != null) {
                canvas.save();
                int drawWidth = iconDrawable.getBounds().width();
                int drawHeight = iconDrawable.getBounds().height();
                // This centres the icon with integer division. For example, a 162px box (54dp at
                // density 3) with a 72px icon (24dp) gives a translation of (162 - 72) / 2 = 45px
                // on each axis.
                canvas.translate((getMeasuredWidth() - drawWidth) / 2, (getMeasuredHeight() - drawHeight) / 2);
                iconDrawable.draw(canvas);
                canvas.restore();
            }
            if (selected) {
                selectedBackground.draw(canvas);
                cornerBackground.draw(canvas);
                cornerMark.draw(canvas);
            }
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            normalBackground.setBounds(0, 0, getMeasuredWidth(), getMeasuredHeight());
            if (iconDrawable != null) {
                // The icon bounds are always reset to a square at the origin, and onDraw moves it
                // into place by translating the canvas.
                iconDrawable.setBounds(0, 0, DensityUtil.dpToPx(iconSize), DensityUtil.dpToPx(iconSize));
            }
            // The outline is inset by half a stroke. For example, a 6px stroke in a 162px box
            // gives bounds from 3 to 159.
            selectedBackground.setBounds(strokeWidth / 2, strokeWidth / 2, getMeasuredWidth() - strokeWidth / 2, getMeasuredHeight() - strokeWidth / 2);
            // The corner background and the mark share a 12dp square at the bottom-right, so the
            // mark is drawn on top of its background.
            cornerBackground.setBounds(getMeasuredWidth() - DimenUtil.dpToPx(12), getMeasuredHeight() - DimenUtil.dpToPx(12), getMeasuredWidth(), getMeasuredHeight());
            cornerMark.setBounds(getMeasuredWidth() - DimenUtil.dpToPx(12), getMeasuredHeight() - DimenUtil.dpToPx(12), getMeasuredWidth(), getMeasuredHeight());
        }

        /**
         * The drawables are rebuilt so that their colour keys are resolved under the new theme.
         * Each copies the old bounds because no measure pass is triggered here.
         */
        public void refreshThemeColors() {
            int backgroundRadius = DimenUtil.dpToPx(12);
            RoundRectDrawable newNormal = new RoundRectDrawable(backgroundRadius, DimenUtil.getColor("default_button_gray"));
            newNormal.setBounds(normalBackground.getBounds());
            normalBackground = newNormal;
            RoundRectDrawable newSelected = new RoundRectDrawable(backgroundRadius, DimenUtil.getColor("default_maintext_gray"), strokeWidth);
            newSelected.setBounds(selectedBackground.getBounds());
            selectedBackground = newSelected;
            int cornerMarkRadius = DimenUtil.dpToPx(5);
            RoundRectDrawable newCorner = new RoundRectDrawable(new float[]{cornerMarkRadius, cornerMarkRadius, 0, 0, cornerMarkRadius, cornerMarkRadius, 0, 0}, DimenUtil.getColor("default_maintext_gray"));
            newCorner.setBounds(cornerBackground.getBounds());
            cornerBackground = newCorner;
            Drawable newMark = ResourceUtil.getSvgDrawable("selected_dialog_subscript.svg", "default_background_white", 320);
            newMark.setBounds(cornerMark.getBounds());
            cornerMark = newMark;
            invalidate();
        }

        public void setImageDrawable(Drawable drawable) {
            this.iconDrawable = drawable;
            if (iconDrawable != null) {
                // The bounds are set right away so that a drawable set after layout is drawn at
                // the right size without waiting for the next measure. A null drawable just draws
                // no icon.
                iconDrawable.setBounds(0, 0, DensityUtil.dpToPx(iconSize), DensityUtil.dpToPx(iconSize));
            }
            invalidate();
        }

        @Override
        public void setSelected(boolean selected) {
            // Selection only switches the overlay in onDraw, and the icon itself is not
            // recoloured.
            this.selected = selected;
            invalidate();
        }
    }
}
