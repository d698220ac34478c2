/*
 * Builds a horizontal bar of tab items from a CompassTabInfo model and keeps their selected state,
 * colors and visibility in step with it. initTabView makes one TabItemView for each non-null item
 * in an inner LinearLayout, sets up an optional top line or shadow, adds the layout and then calls
 * the listener's onShow. A click on an item goes through onClick to onSelected, which restyles the
 * views by position, and then to the listener's onItemClick. All colors are looked up through the
 * shared ColorTable, so onThemeChanged looks up the background, item colors, tints and both paints
 * again. An index stored with setCurrent before init is applied while the views are built.
 */
package com.uc.compass.page;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.uc.compass.base.ColorUtils;
import com.uc.compass.base.ResUtil;
import com.uc.compass.base.ShadowOption;
import com.uc.compass.base.task.TaskRunner;
import com.uc.compass.export.app.ThemeType;
import com.uc.compass.export.module.IResourceLoader;
import com.uc.compass.export.module.IValueService;
import com.uc.compass.manifest.Manifest;
import com.uc.compass.page.model.CompassTabInfo;
import com.uc.compass.service.ModuleServices;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CompassTabBar extends FrameLayout implements ICompassTabBar, View.OnClickListener {

    /**
     * Created in both constructors, so it is never null; it is added to this frame only at the end
     * of initTabView and lays out the item views in equal-weight slots.
     */
    private LinearLayout container;
    protected String bundleName;

    private LinePaint linePaint;
    private ShadowPaint shadowPaint;
    private ShadowOption shadowOption;
    /**
     * Position in tabInfo.list, with -1 meaning none; initTabView and onSelected compare it with
     * loop positions, not with item.index.
     */
    protected int selectedIndex = -1;
    /**
     * Chooses the side where shadow space is reserved: the top edge for a bottom bar, the bottom
     * edge otherwise. It stays true until initTabView reads the model.
     */
    private boolean bottomBar = true;
    protected CompassTabInfo tabInfo;

    private ITabBarListener listener;

    /**
     * Holds views only for non-null items, in list order; onSelected, onThemeChanged and refresh
     * walk it.
     */
    private final List<TabItemView> tabViews = new ArrayList<>();
    private Manifest.ColorTable colorTable;


    public CompassTabBar(Context context, String bundleName, Manifest.ColorTable colorTable) {
        super(context);
        this.bundleName = bundleName;
        this.colorTable = colorTable;
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        // Turning off the layout transition means adding the item views does not animate.
        container.setLayoutTransition(null);
    }

    /**
     * This constructor leaves bundleName and colorTable null; TabItemView.getBundleName then falls
     * back to "tab".
     */
    public CompassTabBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        container = new LinearLayout(getContext());
        container.setOrientation(LinearLayout.HORIZONTAL);
        container.setLayoutTransition(null);
    }

    public void setBundleName(String bundleName) {
        this.bundleName = bundleName;
    }

    private void updateBackground() {
        if (container != null && tabInfo != null) {
            // Runs only when a background color is given, so an empty value leaves the existing
            // background unchanged, also on a theme change.
            if (!TextUtils.isEmpty(tabInfo.backgroundColor)) {
                container.setBackgroundColor(ColorUtils.getColorValue(tabInfo.backgroundColor, colorTable));
            }
        }
    }

    @Override
    public void destroy() {
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // The shadow or line is drawn before super.dispatchDraw, so it sits under the items. With
        // a shadow, a rect with a transparent fill shows only its shadow layer. For example, with
        // height 60 and a top size of 6 on a bottom bar, the rect spans y 6 to 60, and its shadow
        // spreads into the 6 px top padding set by initTabView. For a top bar with a bottom size
        // of 6 it spans 0 to 54.
        if (shadowOption != null && shadowPaint != null) {
            int h = getHeight();
            int w = getWidth();
            int st = bottomBar ? shadowOption.getTopSize() : 0;
            int sb = bottomBar ? h : h - shadowOption.getBottomSize();
            RectF shadowRect = new RectF(0, st, w, sb);
            canvas.drawRoundRect(shadowRect, 0, 0, shadowPaint);
        } else if (linePaint != null) {
            // Only without a shadow: a hairline across the top edge at y 0.
            canvas.drawLine(0, 0, getWidth(), 0, linePaint);
        }
        super.dispatchDraw(canvas);
    }

    @Override
    public View getView() {
        return this;
    }

    public void initTabView(@NonNull CompassTabInfo tabInfo) {
        // already initialized
        if (getView().getParent() != null) {
            return;
        }
        // The model is kept for later onSelected, theme and refresh calls.
        this.tabInfo = tabInfo;
        this.bottomBar = tabInfo.isBottomBar();
        updateBackground();
        if (!TextUtils.isEmpty(tabInfo.topLine)) {
            this.linePaint = new LinePaint(tabInfo.topLine, colorTable);
        }
        this.shadowOption = tabInfo.getShadowOption();
        if (shadowOption != null) {
            shadowPaint = new ShadowPaint(shadowOption, colorTable);
            // Padding leaves room for the shadow on one side only. For example, a top size of 8 on
            // a bottom bar gives padding (0, 8, 0, 0), which pushes the container down below the
            // area the shadow is drawn in.
            int ext = bottomBar ? shadowOption.getTopSize() : 0;
            int pb = bottomBar ? 0 : shadowOption.getBottomSize();
            setPadding(0, ext, 0, pb);
        }
        if (tabInfo.padding > 0) {
            // Horizontal padding is given in dp and applied only when positive; it is put on the
            // inner container, not on the bar.
            int p = ResUtil.dp2pxI(tabInfo.padding);
            container.setPadding(p, 0, p, 0);
        }
        ArrayList<CompassTabInfo.TabItem> list = tabInfo.list;
        if (list != null && list.size() > 0) {
            int s = list.size();
            for (int i = 0; i < s; i++) {
                CompassTabInfo.TabItem item = list.get(i);
                if (item != null) {
                    // Each view works out its own first look from tabInfo.initialIndex compared
                    // with item.index, apart from selectedIndex.
                    TabItemView view = new TabItemView(getContext(), tabInfo, item, bundleName, colorTable);
                    // onClick reads the item back from this tag.
                    view.setTag(item);
                    view.setOnClickListener(this);
                    // This no-argument overload applies item.visible; a GONE item takes no space,
                    // so the visible items share the width.
                    view.setVisibility();
                    // MATCH_PARENT on both sides with weight 1 gives each visible item an equal
                    // share of the width.
                    container.addView(view.getView(), new LinearLayout.LayoutParams(-1, -1, 1f));
                    // A selection made through setCurrent before init is applied as each matching
                    // view is created, by styling that view as selected directly.
                    if (selectedIndex == i) {
                        view.setSelected();
                    }
                    tabViews.add(view);
                }
            }
        }
        addView(container);
        // onShow is sent only here, once the container is added; a listener set after initTabView
        // never gets it.
        ITabBarListener l = listener;
        if (l != null) {
            l.onShow();
        }
    }

    @Override
    public void onClick(View v) {
        // Only TabItemViews register this class as their click listener, and each one carries its
        // item as its tag.
        if (v instanceof TabItemView) {
            CompassTabInfo.TabItem tag = (CompassTabInfo.TabItem) v.getTag();
            if (tag != null) {
                // A singleton item does not change the selection; it is only passed on to the
                // listener. The "from" argument is not read by onSelected.
                if (!tag.singleton) {
                    onSelected(tag.index, "api");
                }
                ITabBarListener l = listener;
                if (l != null) {
                    l.onItemClick(tag);
                }
            }
        }
    }

    @Override
    public void onSelected(int index, String from) {
        // Selecting the index that is already selected does nothing, so tapping the current tab
        // again does not restyle it.
        if (selectedIndex == index) {
            return;
        }
        // The index is stored before the model checks, so a call made before initTabView still
        // takes effect when the views are built.
        selectedIndex = index;
        if (tabInfo == null) {
            return;
        }
        if (tabInfo.list == null) {
            return;
        }
        if (tabViews == null || tabViews.isEmpty()) {
            return;
        }
        ArrayList<CompassTabInfo.TabItem> list = tabInfo.list;
        // Every view is restyled by its position in tabViews; list.get(i) is used only to skip
        // positions whose item is null.
        for (int i = 0; i < tabViews.size(); i++) {
            TabItemView view = tabViews.get(i);
            CompassTabInfo.TabItem item = list.get(i);
            if (view != null && item != null) {
                if (index == i) {
                    view.setSelected();
                } else {
                    view.setUnSelected();
                }
            }
        }
    }

    @Override
    public void onThemeChanged() {
        updateBackground();
        for (int i = 0; i < tabViews.size(); i++) {
            TabItemView view = tabViews.get(i);
            if (view != null) {
                view.onThemeChanged();
            }
        }
        if (linePaint != null) {
            linePaint.onThemeChanged();
        }
        if (shadowPaint != null) {
            shadowPaint.onThemeChanged();
        }
    }

    @Override
    public void refresh() {
        // Applies each item's visible flag again, then invalidates so the line or shadow is
        // redrawn for the new layout.
        for (int i = 0; i < tabViews.size(); i++) {
            TabItemView view = tabViews.get(i);
            if (view != null) {
                view.setVisibility();
            }
        }
        invalidate();
    }

    /**
     * Only stores the index; views already built are not restyled, while initTabView applies it to
     * views it creates later.
     */
    public void setCurrent(int index) {
        selectedIndex = index;
    }

    public void setItemClickListener(ITabBarListener listener) {
        this.listener = listener;
    }

    interface ITabBarListener {

        void onShow();

        void onItemClick(CompassTabInfo.TabItem item);
    }

    /**
     * A transparent fill with a shadow layer, so only the blurred shadow shows; onThemeChanged
     * looks up the shadow color again and keeps the same blur and offsets.
     */
    static class ShadowPaint extends Paint implements ThemePerceivable {

        private final ShadowOption shadowOption;
        private final Manifest.ColorTable colorTable;

        public ShadowPaint(@NonNull ShadowOption shadowOption, Manifest.ColorTable colorTable) {
            this.shadowOption = shadowOption;
            this.colorTable = colorTable;
            setColor(Color.TRANSPARENT);
            setAntiAlias(true);
            int color = ColorUtils.getColorValue(shadowOption.shadowColor, colorTable);
            setShadowLayer(shadowOption.blurRadius, shadowOption.offsetX, shadowOption.offsetY, color);
        }

        @Override
        public void onThemeChanged() {
            ShadowOption so = shadowOption;
            int color = ColorUtils.getColorValue(so.shadowColor, colorTable);
            setShadowLayer(so.blurRadius, so.offsetX, so.offsetY, color);
        }
    }

    /**
     * A stroke width of 0 draws a one-pixel hairline; an empty color string leaves the default
     * paint color in place.
     */
    static class LinePaint extends Paint implements ThemePerceivable {

        private final String color;
        private final Manifest.ColorTable colorTable;

        public LinePaint(String c, Manifest.ColorTable colorTable) {
            color = c;
            this.colorTable = colorTable;
            setStrokeWidth(0);
            if (!TextUtils.isEmpty(color)) {
                setColor(ColorUtils.getColorValue(color, colorTable));
            }
        }

        @Override
        public void onThemeChanged() {
            if (!TextUtils.isEmpty(color)) {
                setColor(ColorUtils.getColorValue(color, colorTable));
            }
        }
    }

    /**
     * An icon above a title in one vertical column. The selected flag decides which icon URL and
     * text color are used.
     */
    static class TabItemView extends LinearLayout implements ThemePerceivable {

        private final CompassTabInfo.TabItem item;
        private final CompassTabInfo tabInfo;
        /**
         * Bitmaps keyed by URL, so switching between the normal and selected icons reuses images
         * already loaded.
         */
        private final HashMap<String, Bitmap> imageCache = new HashMap<>(2);
        /**
         * The URL asked for most recently; an async result for any other URL is not shown.
         */
        private String currentUrl;
        private final ImageView icon;
        private final TextView title;
        private boolean selected;
        private final String bundleName;
        private final Manifest.ColorTable colorTable;

        public TabItemView(Context context, @NonNull CompassTabInfo tabInfo, @NonNull CompassTabInfo.TabItem item,
                String bundleName, Manifest.ColorTable colorTable) {
            super(context);
            this.tabInfo = tabInfo;
            this.item = item;
            this.bundleName = bundleName;
            this.colorTable = colorTable;
            setOrientation(LinearLayout.VERTICAL);
            setGravity(Gravity.CENTER);
            // The first selected state comes from the model's initialIndex, not from the bar's
            // selectedIndex.
            selected = tabInfo.initialIndex == item.index;
            // The icon is a square whose side is iconSize dp converted to px.
            int dp2pxI = ResUtil.dp2pxI(tabInfo.iconSize);
            LayoutParams params = new LayoutParams(dp2pxI, dp2pxI);
            icon = new ImageView(context);
            icon.setLayoutParams(params);
            String url = selected ? item.selected_icon : item.icon;
            if (!TextUtils.isEmpty(url)) {
                setImageUrl(url);
            }
            // Setting gravity on the params object already attached to the icon still works
            // because the same object is used at layout.
            params.gravity = Gravity.CENTER_HORIZONTAL;
            addView(icon);
            LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            title = new TextView(context);
            title.setText(item.title);
            title.setLayoutParams(layoutParams);
            int fontSize = tabInfo.fontSize;
            if (fontSize > 0) {
                // The dp size is converted to px and set in px units, so the system font scale
                // does not change it.
                title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtil.dp2pxI(fontSize));
            }
            int spacing = tabInfo.spacing;
            if (spacing > 0) {
                // The top margin on the title gives the gap between icon and title.
                layoutParams.topMargin = ResUtil.dp2pxI(spacing);
            }
            applyTextColor();
            applyTint();
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            addView(title);
        }

        /**
         * An empty color for the current state leaves the title's existing text color.
         */
        private void applyTextColor() {
            String color;
            if (selected) {
                color = tabInfo.selectedColor;
            } else {
                color = tabInfo.color;
            }
            if (!TextUtils.isEmpty(color)) {
                int colorValue = ColorUtils.getColorValue(color, colorTable);
                title.setTextColor(colorValue);
            }
        }

        /**
         * The tint applies only in the night theme and is cleared in any other theme; without a
         * value service the default theme is used. With no tint color nothing changes.
         */
        private void applyTint() {
            String tintColor = tabInfo.tint_color;
            if (!TextUtils.isEmpty(tintColor)) {
                IValueService service = ColorUtils.getValueService();
                ThemeType theme = service != null ? service.getThemeType() : ThemeType.DEFAULT_THEME;
                if (theme == ThemeType.NIGHT_THEME) {
                    icon.setColorFilter(ColorUtils.getColorValue(tintColor, colorTable));
                } else {
                    icon.setColorFilter(null);
                }
            }
        }

        /**
         * On a cache hit the bitmap is posted to the UI thread. On a miss the resource loader is
         * asked, and its callback may run off the UI thread. A null result is not cached, so the
         * next call tries again. Without a loader the icon is left as it is.
         */
        private void setImageUrl(String url) {
            if (url != null) {
                currentUrl = url;
                if (imageCache.get(url) != null) {
                    Bitmap bitmap = imageCache.get(url);
                    if (bitmap != null && icon != null) {
                        TaskRunner.runOnUiThread(() -> icon.setImageBitmap(bitmap));
                    }
                    return;
                }
                IResourceLoader loader = ModuleServices.get(IResourceLoader.class);
                if (loader != null) {
                    loader.loadImage(url, getBundleName(), (loadImg) -> {
                        if (loadImg != null) {
                            if (icon != null) {
                                TaskRunner.runOnUiThread(() -> {
                                    // Compared on the UI thread, so a slow load of an earlier URL
                                    // cannot replace the icon asked for later.
                                    if (url.equals(currentUrl)) {
                                        icon.setImageBitmap(loadImg);
                                    }
                                });
                            }
                            imageCache.put(url, loadImg);
                        }
                    });
                }
            }
        }

        public String getBundleName() {
            // An empty bundle name is replaced with "tab" for image loading.
            return TextUtils.isEmpty(bundleName) ? "tab" : bundleName;
        }

        public View getView() {
            return this;
        }

        @Override
        public void onThemeChanged() {
            applyTextColor();
            applyTint();
        }

        /**
         * Sets the selected icon and color directly; the tint is applied again only on a theme
         * change.
         */
        public void setSelected() {
            selected = true;
            if (item != null) {
                setImageUrl(item.selected_icon);
            }
            if (tabInfo != null) {
                int color = ColorUtils.getColorValue(tabInfo.selectedColor, colorTable);
                title.setTextColor(color);
            }
        }

        public void setUnSelected() {
            selected = false;
            if (item != null) {
                setImageUrl(item.icon);
            }
            if (tabInfo != null) {
                title.setTextColor(ColorUtils.getColorValue(tabInfo.color, colorTable));
            }
        }

        /**
         * A no-argument overload of View.setVisibility that maps item.visible to VISIBLE or GONE.
         */
        public void setVisibility() {
            if (item.visible) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
        }
    }
}
