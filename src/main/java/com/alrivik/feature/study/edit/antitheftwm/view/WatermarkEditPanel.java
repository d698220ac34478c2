/*
 * Builds the watermark editing panel: two seek bars and a horizontally scrolling row of color
 * swatches, all set up from an AntiTheftContext. The panel applies no change itself. Each seek bar
 * move and each swatch tap is reported to the EditListener. The adapter keeps the list from
 * getColorOptions and tracks selection by changing the selected flag on the ColorOption objects in
 * it, then redraws the swatches that changed.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftContext;
import app.sysinfo.DimenUtil;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;

public class WatermarkEditPanel extends LinearLayout {
    /**
     * Null until setEditListener is called. The seek bar and swatch callbacks call it without a
     * null check, so it must be set before the user touches the panel.
     */
    private EditListener listener;

    public void setEditListener(EditListener listener) {
        this.listener = listener;
    }

    public WatermarkEditPanel(@NonNull Context context, final AntiTheftContext ctx) {
        super(context);
        setBackgroundColor(Color.WHITE);
        setOrientation(VERTICAL);


        // WatermarkSeekBar installs its change callbacks only after progress, min and max are set,
        // so building the panel fires no callback even though listener is still null here.
        WatermarkSeekBar spacingView = new WatermarkSeekBar(context, ResourceUtil.getString(R.string.sk_watermark_size),
                ctx.getSpacingRange(), ctx.getAlpha(),new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onSizeChanged(ctx.getSpacingRange(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        // Both bars are 36 dp tall. Only the first gets a 7 dp top margin, which sets it off from
        // the panel's top edge.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36));
        params.topMargin = DimenUtil.dpToPx(7);
        addView(spacingView, params);

        // Every progress change is forwarded, whether it came from the user or not, because
        // fromUser is not checked.
        WatermarkSeekBar alphaView = new WatermarkSeekBar(context, ResourceUtil.getString(R.string.sk_watermark_alpha),
                ctx.getSizeRange(), ctx.getSize(), new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                listener.onAlphaChanged(ctx.getSizeRange(),progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        addView(alphaView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(36)));

        RecyclerView colorsBar = new RecyclerView(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        ColorAdapter adapter = new ColorAdapter(context, ctx.getColorOptions());
        colorsBar.setAdapter(adapter);
        colorsBar.setLayoutManager(layoutManager);
        // SpacingDecoration supplies the gaps between swatches; the row's height wraps the 40 dp
        // swatch views.
        colorsBar.addItemDecoration(new SpacingDecoration());
        LayoutParams colorParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        colorParams.topMargin = DimenUtil.dpToPx(7);
        addView(colorsBar,colorParams);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
        }
    }
    /**
     * Gives every swatch 6 dp on each inner side and nothing on the row's outer edges, so two
     * neighbours end up 12 dp apart. With a single swatch, position 0 is also the last and the
     * first branch wins, leaving only a 6 dp right gap.
     */
    public static class SpacingDecoration extends RecyclerView.ItemDecoration {
        @Override
        public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int last = parent.getAdapter().getItemCount() - 1;
            if (position == 0) {
                outRect.left = DimenUtil.dpToPx(0);
                outRect.right = DimenUtil.dpToPx(6);
            } else if (position == last) {
                outRect.left = DimenUtil.dpToPx(6);
                outRect.right = DimenUtil.dpToPx(0);
            } else {
                outRect.left = DimenUtil.dpToPx(6);
                outRect.right = DimenUtil.dpToPx(6);
            }
        }
    }

    /**
     * Binds ColorOption entries to ColorItemView swatches and handles taps. It is an inner class
     * so its click handlers can reach the panel's listener.
     */
    public final class ColorAdapter extends RecyclerView.Adapter {
        private final List<WatermarkEditPanel.ColorOption> colors;
        private final Context context;

        public ColorAdapter(Context context, @NonNull List<WatermarkEditPanel.ColorOption> colors) {
            this.colors = colors;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return colors.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ColorViewHolder colorViewHolder = (ColorViewHolder) holder;
            ColorOption colorOption = colors.get(position);
            ((ColorItemView) colorViewHolder.itemView).bind(colorOption);
            // The handler is replaced on every bind and captures that bind's option, so a recycled
            // view selects the option it currently shows.
            colorViewHolder.itemView.setOnClickListener(v -> {
                int index = 0;
                int selectedBefore = -1;
                int selectedNow = -1;
                final int length = colors.size();
                // One pass over all options records the index that was selected, moves selection
                // to the tapped option by identity, and records the new index. Example: with
                // options A, B, C, B selected and C tapped, selectedBefore is 1 and selectedNow is
                // 2, so both swatches are redrawn. Tapping the option that is already selected
                // gives the same index twice.
                while (index < length) {
                    final ColorOption option = colors.get(index);
                    if (ColorOption.selectedOf(option)) {
                        selectedBefore = index;// 取消选中 记录原始选中
                    }
                    option.setSelected(option == colorOption);
                    if (ColorOption.selectedOf(option)) {
                        selectedNow = index;// 当前选中 记录选中状态
                    }
                    index++;
                }
                // The listener hears of the change before the swatches are redrawn.
                listener.onColorChanged(colorOption);
                notifyItemChanged(selectedBefore);
                notifyItemChanged(selectedNow);
            });
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ColorViewHolder(new ColorItemView(context));
        }
    }

    /**
     * Draws one round swatch: a filled circle of 12 dp radius, with a shadow behind it and a check
     * icon on top while selected. Light options always get a thin grey ring so they show on the
     * white panel; dark options get a white ring only while selected.
     */
    public static class ColorItemView extends View {
        private final Paint fillPaint = new Paint();
        private final Paint strokePaint = new Paint();
        private ColorOption item;
        private final int radius;
        private final Bitmap shadowBitmap;
        private Bitmap selectedIcon;
        private final RectF rectF;
        private final Rect rect;

        public ColorItemView(Context context) {
            super(context);
            radius = DimenUtil.dpToPx(12);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(DimenUtil.dpToPx(1));
            strokePaint.setAntiAlias(true);
            fillPaint.setAntiAlias(true);
            rectF = new RectF();
            // Loaded once per view; it is drawn scaled into a 40 dp square behind a selected
            // swatch.
            shadowBitmap = ResourceUtil.getBitmap("anti_theft_color_item_shadow.png");
            rect = new Rect();
            setLayoutParams(new LayoutParams(DimenUtil.dpToPx(40), DimenUtil.dpToPx(40)));
        }

        public void bind(@NonNull ColorOption colorOption) {
            // Rebinding the same option object returns at once, which skips the color and icon
            // reload and the invalidate.
            if (item == colorOption) {
                return;
            }
            item = colorOption;
            fillPaint.setColor(ColorOption.colorOf(colorOption));
            // The check icon variant follows the option's dark flag. The item and its icon are
            // assigned together in this method.
            if (item.isDark()) {
                selectedIcon = ResourceUtil.getBitmap("anti_theft_watermark_selected_dark.png");
            } else {
                selectedIcon = ResourceUtil.getBitmap("anti_theft_watermark_selected.png");
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas g) {
            super.onDraw(g);
            if (item == null) {
                return;
            }
            // Drawing is centred in the measured size. At the 40 dp layout size, the 40 dp shadow
            // square fills the view and the circle sits in its middle.
            final int cx = getMeasuredWidth() / 2;
            final int cy = getMeasuredHeight() / 2;
            if (item.isSelected()) {
                int left = cx - DimenUtil.dpToPx(20);
                int top = cy - DimenUtil.dpToPx(20);
                int right = cx + DimenUtil.dpToPx(20);
                int bottom = cy + DimenUtil.dpToPx(20);
                rect.set(left, top, right, bottom);
                g.drawBitmap(shadowBitmap, null, rect, null);
            }
            g.drawCircle(cx, cy, radius, fillPaint);
            if (item.isDark()) {
                if (item.isSelected()) {
                    strokePaint.setColor(Color.WHITE);
                    g.drawCircle(cx, cy, radius, strokePaint);
                }
            } else {
                strokePaint.setColor(Color.parseColor("#E5E5EA"));
                g.drawCircle(cx, cy, radius, strokePaint);
            }
            if (item.isSelected()) {
                // The check icon is scaled into a 16 dp square at the centre, inside the 24 dp
                // wide circle.
                rectF.set(cx - DimenUtil.dpToPx(8), cy - DimenUtil.dpToPx(8), cx + DimenUtil.dpToPx(8), cy + DimenUtil.dpToPx(8));
                g.drawBitmap(selectedIcon, null, rectF, null);
            }
        }
    }

    /**
     * One swatch choice. Color and dark are fixed; selected is the only mutable field, and the
     * adapter changes it on taps.
     */
    public static class ColorOption {
        private final int color;
        private final boolean dark;
        private boolean selected;

        /**
         * New options start with the given selected state.
         */
        public ColorOption(int color, boolean selected, boolean dark) {
            this.color = color;
            this.selected = selected;
            this.dark = dark;
        }

        /**
         * Package-level static accessors that read the same fields as isSelected and getColor.
         */
        static boolean selectedOf(ColorOption option) {
            return option.selected;
        }

        static int colorOf(ColorOption option) {
            return option.color;
        }

        public int getColor() {
            return color;
        }

        public boolean isDark() {
            return dark;
        }

        public boolean isSelected() {
            return selected;
        }

        public ColorOption setSelected(boolean selected) {
            this.selected = selected;
            return this;
        }

        public ColorOption(@NonNull ColorOption o) {
            this.color = o.color;
            this.dark = o.dark;
            this.selected = o.selected;
        }
    }


    /**
     * Callbacks from the panel. For the two seek bar events, range is the min/max array that bar
     * was built with and value is its raw progress.
     */
    public interface EditListener {

        void onColorChanged(ColorOption color);

        void onAlphaChanged(int[] range, int value);

        void onSizeChanged(int[] range, int value);

    }
}
