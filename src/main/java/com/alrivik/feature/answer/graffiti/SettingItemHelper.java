/*
 * Builds the graffiti toolbar's setting items from static tables keyed by integer ids, and maps a
 * clicked item's id back to its value. Each table uses its own id range (tools 0–4, colors 5–10,
 * font sizes 11–14, paint shapes 15–17, mask sizes 18–21), so the has* checks can tell which group
 * an id belongs to. The id becomes the item's view id through setId. Icon tables yield items whose
 * inner view shows an SVG background, colors yield CircleView swatches, and font labels yield
 * TextView items, each wired to the given SettingItemListener.
 */
package com.alrivik.feature.answer.graffiti;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import app.sysinfo.DimenUtil;

public class SettingItemHelper {

    /**
     * SparseArray keeps keys sorted, so keyAt(i) walks ascending ids and every create* method
     * returns items in id order.
     */
    private static SparseArray<String> iconFiles = new SparseArray<>();
    /**
     * Packed ARGB ints from Color.parseColor.
     */
    private static SparseIntArray colors = new SparseIntArray();
    /**
     * Font labels and fontSizes share ids 11–14, so adding a font size needs an entry in both
     * tables.
     */
    private static SparseIntArray fontLabels = new SparseIntArray();
    private static SparseIntArray fontSizes = new SparseIntArray();
    private static SparseArray<String> paintIcons = new SparseArray<>();
    /**
     * Mask icons and maskSizes share ids 18–21 and must be kept in step in the same way.
     */
    private static SparseArray<String> maskIcons = new SparseArray<>();
    private static SparseIntArray maskSizes = new SparseIntArray();

    static {
        iconFiles.put(0, "share_clip.svg");
        iconFiles.put(1, "share_paint.svg");
        iconFiles.put(2, "share_text.svg");
        iconFiles.put(3, "share_arrow.svg");
        iconFiles.put(4, "share_mask.svg");
    }

    static {
        colors.put(5, Color.parseColor("#ec5750"));
        colors.put(6, Color.parseColor("#ffe955"));
        colors.put(7, Color.parseColor("#499fff"));
        colors.put(8, Color.parseColor("#51e298"));
        colors.put(9, Color.parseColor("#ffffff"));
        colors.put(10, Color.parseColor("#000000"));
    }

    static {
        fontLabels.put(11, R.string.share_graffiti_font_small);
        fontSizes.put(11, 16);
        fontLabels.put(12, R.string.share_graffiti_font_default);
        fontSizes.put(12, 20);
        fontLabels.put(13, R.string.share_graffiti_font_big);
        fontSizes.put(13, 24);
        fontLabels.put(14, R.string.share_graffiti_font_huge);
        fontSizes.put(14, 30);
    }

    static {
        paintIcons.put(15, "share_paint_line.svg");
        paintIcons.put(16, "share_paint_rect.svg");
        paintIcons.put(17, "share_paint_circle.svg");
    }

    static {
        maskIcons.put(18, "share_mask_small.svg");
        maskIcons.put(19, "share_mask_default.svg");
        maskIcons.put(20, "share_mask_big.svg");
        maskIcons.put(21, "share_mask_huge.svg");

        maskSizes.put(18, 15);
        maskSizes.put(19, 22);
        maskSizes.put(20, 28);
        maskSizes.put(21, 35);
    }

    /**
     * indexOfKey is negative for an absent key, so these checks classify a clicked item's id
     * without reading a value.
     */
    public static boolean hasPaintIcon(int id) {
        return paintIcons.indexOfKey(id) >= 0;
    }

    public static boolean hasFontLabel(int id) {
        return fontLabels.indexOfKey(id) >= 0;
    }

    public static boolean hasMaskIcon(int id) {
        return maskIcons.indexOfKey(id) >= 0;
    }

    public static boolean hasColor(int id) {
        return colors.indexOfKey(id) >= 0;
    }

    /**
     * Builds a 30dp square item whose inner plain View carries the icon as its background. When
     * selected it shows the icon returned by ShareGraffitiWindow.loadTintedIcon for the
     * "share_toolbar_select_color" key; when deselected it shows the plain resource.
     */
    private static SettingItem createIconItem(Context context, int id, final String iconFile, final SettingItemListener listener) {
        int size = ResourceUtil.sDensityDpi;
        int width = DimenUtil.dpToPx(30.0F);
        int height = DimenUtil.dpToPx(30.0F);
        // Because the base constructor calls onDeselected, the plain icon is already set when this
        // returns.
        SettingItem item = new SettingItem(context, new View(context), width, height) {
            @Override
            public void onSelected() {
                getInnerView().setBackgroundDrawable(ShareGraffitiWindow.loadTintedIcon(iconFile, "share_toolbar_select_color"));
            }

            @Override
            public void onDeselected() {
                getInnerView().setBackgroundDrawable(ResourceUtil.getDrawable(iconFile));
            }
        };
        item.setId(id);
        // The listener is set on the item itself, so v is always this SettingItem and the cast
        // holds.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onSettingItemClick((SettingItem) v);
            }
        });
        return item;
    }

    public static SettingItem[] createIconItems(Context context, SettingItemListener listener) {
        // The array is sized from the table, so adding a table entry adds an item with no other
        // change here.
        SettingItem[] items = new SettingItem[iconFiles.size()];
        for (int i = 0; i < iconFiles.size(); i++) {
            int id = iconFiles.keyAt(i);
            String iconFile = iconFiles.valueAt(i);
            items[i] =  createIconItem(context, id, iconFile, listener);

        }
        return items;
    }

    public static SettingItem[] createPaintItems(Context context,  SettingItemListener listener) {
        SettingItem[] items = new SettingItem[paintIcons.size()];
        for (int i = 0; i < paintIcons.size(); i++) {
            int id = paintIcons.keyAt(i);
            String iconFile = paintIcons.valueAt(i);
            items[i] =  createIconItem(context, id, iconFile, listener);
        }
        return items;
    }

    public static SettingItem[] createMaskItems(Context context,  SettingItemListener listener) {
        SettingItem[] items = new SettingItem[maskIcons.size()];
        for (int i = 0; i < maskIcons.size(); i++) {
            int id = maskIcons.keyAt(i);
            String iconFile = maskIcons.valueAt(i);
            items[i] =  createIconItem(context, id, iconFile, listener);

        }
        return items;
    }

    /**
     * SparseIntArray.get returns 0 for a missing key, so call hasColor first; this holds for
     * getFontSize and getMaskSize too.
     */
    public static int getColor(int id) {
        return colors.get(id);
    }

    public static SettingItem[] createCircleItems(Context context,  SettingItemListener listener) {
        SettingItem[] items = new SettingItem[colors.size()];
        for (int i = 0; i < colors.size(); i++) {
            int id = colors.keyAt(i);
            int color = colors.valueAt(i);
            int size = ResourceUtil.sDensityDpi;
            int width = DimenUtil.dpToPx(30.0F);
            int height = DimenUtil.dpToPx(30.0F);
            // Each swatch is a 30dp square holding a CircleView of that table color.
            SettingItem item = new CircleSettingItem(context, new CircleView(context, color), width, height);
            item.setId(id);
            item.setOnClickListener(new SettingItemClickHandler(listener));
            items[i] =  item;
        }
        return items;
    }

    public static int getFontSize(int id) {
        return fontSizes.get(id);
    }

    public static SettingItem[] createFontItems(Context context, SettingItemListener listener) {
        SettingItem[] items = new SettingItem[fontLabels.size()];
        for (int i = 0; i < fontLabels.size(); i++) {
            int id = fontLabels.keyAt(i);
            int labelId = fontLabels.valueAt(i);
            TextView view = new TextView(context);
            view.setText(ResourceUtil.getString(labelId));
            // The 15dp size is converted to pixels here and passed as COMPLEX_UNIT_PX, so it is
            // not scaled a second time.
            view.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(15.0F));
            // WRAP_CONTENT lets each label take the width of its text.
            SettingItem item = new TextSettingItem(context, view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            item.setId(id);
            item.setOnClickListener(new SettingItemClickListener(listener));
            items[i] =  item;
        }
        return items;
    }

    public static int getMaskSize(int id) {
        return maskSizes.get(id);
    }

    /**
     * Draws a color disc. When checked, a grey disc sits behind the full color and shows as a
     * borderWidth ring; when unchecked, only a darker disc is drawn. setChecked does not redraw,
     * so callers must invalidate.
     */
    public static class CircleView extends View {
        private static int borderColor = Color.parseColor("#bbbbbb");

        private Paint paint;
        private int color;
        private int borderWidth;
        private boolean checked;

        public CircleView(Context context, int color) {
            super(context);
            paint = new Paint();
            paint.setAntiAlias(true);
            this.color = color;
            this.checked = false;
            int size = ResourceUtil.sDensityDpi;
            borderWidth = DimenUtil.dpToPx(2.0F);
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean isChecked() {
            return checked;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Radius comes from the shorter side with integer division: a 90×60 px view gives
            // radius 30, centered at (45, 30).
            int radius = Math.min(w, h)/2;
            // The grey disc goes first at full radius so the smaller color disc drawn later leaves
            // a ring showing.
            if (checked) {
                paint.setColor(borderColor);
                canvas.drawCircle(w/2, h/2, radius, paint);
            }
            if (checked) {
                paint.setColor(color);
            } else {
                // unchecked colors are dimmed by mixing in 30% black
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                int redOfBlack = Color.red(Color.BLACK);
                int greenOfBlack = Color.green(Color.BLACK);
                int blueOfBlack = Color.blue(Color.BLACK);
                // Black's channels are all 0, so each channel is just scaled by 0.7: a white
                // channel of 255 gives round(178.5) = 179.
                int r = Math.round(red * 0.7f + redOfBlack * 0.3f);
                int g = Math.round(green * 0.7f + greenOfBlack * 0.3f);
                int b = Math.round(blue * 0.7f + blueOfBlack * 0.3f);
                paint.setColor(Color.rgb(r, g, b));
            }
            // Both states use radius minus borderWidth, so the colored disc has the same size
            // whether or not it is checked.
            canvas.drawCircle(w/2, h/2, radius - borderWidth, paint);

        }
    }
}
