/*
 * Shows a strip of small zoom buttons: populate chooses a preset ratio list from the given maximum
 * and minimum, builds one item per ratio and marks the item matching the current zoom. A tap
 * reports the item's ratio to the listener from setOnAdjustZoomListener and moves the selection,
 * while outside zoom changes come in through updateSelection. setExpand slides the strip out of
 * view, and setOrientation turns each item to suit portrait or landscape.
 */
package com.alrivik.feature.study.main.camera.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.sysinfo.DimenUtil;
import com.alrivik.feature.airship.ThemeChangeListener;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.alrivik.ui.widget.StrokeRoundDrawable;

import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CameraZoomBottomlLeverView extends LinearLayout implements ThemeChangeListener, View.OnClickListener {

    /**
     * Items in left-to-right order; every preset list in populate ascends, so index order is also
     * ratio order, which updateSelection depends on when it scans from the end.
     */
    private final List<ZoomItemView> zoomItems = new ArrayList<>();
    private int orientation = Configuration.ORIENTATION_UNDEFINED;
    private ValueCallback<Float> zoomListener;
    private boolean expanded = true;
    public CameraZoomBottomlLeverView(@NonNull Context context) {
        super(context);
        // The overridden setOrientation does not call LinearLayout's; HORIZONTAL equals the
        // starting ORIENTATION_UNDEFINED, both 0, so this returns at once and the strip keeps
        // LinearLayout's default horizontal direction.
        setOrientation(HORIZONTAL);
        // Makes the strip itself clickable; such clicks reach onClick but are not ZoomItemView, so
        // they are consumed with no effect.
        setOnClickListener(this);
        onThemeChanged();
    }

    private void rotateItems(float rotation) {
        for (ZoomItemView itemView : zoomItems) {
            if (itemView != null) {
                itemView.animate().rotation(rotation).setDuration(200).start();
            }
        }
    }

    public void populate(float maxRatio,float minRatio, float currentRatio) {
        removeAllViews();
        zoomItems.clear();
        float[] ratios;
        // Examples: max 2.5 gives 1, 2, 3; max 10 with min 0.6 gives 0.6, 1, 2, 3, 10; max 30 with
        // min 1 is capped to 20 and gives 1, 2, 3, 5, 20.
        if (maxRatio <= 3) {
            ratios = new float[]{1, 2, 3};
        } else if (maxRatio <= 5) {
            ratios = new float[]{1, 2, 3, 4, 5};
        } else {
            if (maxRatio >= 20) {
                maxRatio = 20;
            }
            if (minRatio < 1) {
                ratios = new float[]{minRatio, 1, 2, 3, maxRatio};
            } else {
                ratios = new float[]{1, 2, 3, 5, maxRatio};
            }

        }
        for (float ratio : ratios) {
            ZoomItemView itemView = new ZoomItemView(getContext(), ratio);
            LinearLayout.LayoutParams layoutParams = new LayoutParams(DimenUtil.dpToPx(32), DimenUtil.dpToPx(32));
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            layoutParams.leftMargin = DimenUtil.dpToPx(4);
            layoutParams.rightMargin = DimenUtil.dpToPx(4);
            addView(itemView, layoutParams);
            itemView.setOnClickListener(this);
            zoomItems.add(itemView);
        }
        updateSelection(currentRatio);
    }

    public void updateSelection(float currentRatio) {
        // only the largest item not above the current ratio is selected
        boolean already = false;
        // Example with items 1, 2, 3, 5, 20 and current 4.2: the scan skips 20 and 5, selects 3
        // and labels it 4.2×, and the rest show their own ratio; a current below the first item
        // selects none.
        for (int i = zoomItems.size() - 1; i >= 0; i--) {
            ZoomItemView itemView = zoomItems.get(i);
            if (!already && currentRatio >= itemView.ratio) {
                // setSelected comes before setCurrentRatio because the label format depends on the
                // selected flag.
                itemView.setSelected(true);
                itemView.setCurrentRatio(currentRatio);
                already = true;
            } else {
                itemView.setSelected(false);
                itemView.setCurrentRatio(itemView.ratio);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof ZoomItemView) {
            // With no listener set, taps neither report a ratio nor move the selection.
            if (zoomListener != null) {
                float ratio = ((ZoomItemView)v).ratio;
                zoomListener.onReceiveValue(ratio);
                updateSelection(ratio);
            }
        }
    }

    @Override
    public void onThemeChanged() {
        setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12), 0x24000000));
    }

    public void setExpand(boolean expand) {
        if (expanded == expand) {
            return;
        }
        if (expand) {
            animate().translationY(DimenUtil.dpToPx(0)).setDuration(200).start();
        } else {
            // Collapsing slides the strip 50dp down from its layout position; expanding brings
            // translationY back to zero.
            animate().translationY(DimenUtil.dpToPx(50)).setDuration(200).start();
        }
        expanded = expand;
    }

    public void setOnAdjustZoomListener(ValueCallback<Float> listener) {
        zoomListener = listener;
    }

    @Override
    public void setOrientation(int orientation) {
        if (this.orientation == orientation) {
            return;
        }
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            rotateItems(90);
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rotateItems(-90);
        } else {
            rotateItems(0);
        }
        this.orientation = orientation;
    }
    /**
     * One zoom button: a 24dp ring under a centered label that shows its own ratio or, when
     * selected, the live ratio with a × sign.
     */
    private static class ZoomItemView extends FrameLayout implements ThemeChangeListener {

        private View ring;
        private TextView label;
        public float ratio;
        /**
         * Kept apart from View's selected state; setSelected never calls super, so isSelected()
         * and state-based drawables do not follow it.
         */
        public boolean selected = false;

        public ZoomItemView(Context context, float ratio) {
            super(context);
            this.ratio = ratio;
            ring = new View(getContext());
            FrameLayout.LayoutParams ringLayoutParams = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
            ringLayoutParams.gravity = Gravity.CENTER;
            addView(ring, ringLayoutParams);
            label = new TextView(getContext());
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            label.setSingleLine();
            FrameLayout.LayoutParams labelLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,FrameLayout.LayoutParams.WRAP_CONTENT);
            labelLayoutParams.gravity = Gravity.CENTER;
            addView(label, labelLayoutParams);
            onThemeChanged();
            setCurrentRatio(this.ratio);
        }

        @Override
        public void onThemeChanged() {
            label.setTextColor(0xFFFFFFFF);
            ring.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), 0x26000000));
        }

        public void setCurrentRatio(float ratio) {
            // Resets to 14dp first, so the 11dp size used for long fractional labels does not
            // linger after the ratio changes.
            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14));
            if (!selected) {
                // Unselected examples: 0.65 shows .6, since the pattern has no integer digit and
                // rounds down; 2.0 shows 2; a maximum of 7.5 shows 7 because the cast truncates.
                if (ratio < 1) {
                    try {
                        DecimalFormat format = new DecimalFormat(".0");
                        format.setRoundingMode(RoundingMode.FLOOR);
                        label.setText(format.format(ratio));
                    } catch (Exception ignored) {
                    }
                } else {
                    label.setText(String.format("%d", (int) ratio));
                }
            } else {
                // Selected examples: 3.0 shows 3×; 4.27 shows 4.2×, rounded down; 12.5 shows 12.5×
                // in the smaller 11dp font.
                if (ratio % 1 == 0) {
                    label.setText(String.format("%d", (int) ratio) + "×");
                } else {
                    try {
                        DecimalFormat format = new DecimalFormat("0.0");
                        format.setRoundingMode(RoundingMode.FLOOR);
                        label.setText(format.format(ratio) + "×");
                    } catch (Exception ignored) {
                    }
                    // fractional ratios above 10 get a smaller font so the label fits
                    if (ratio > 10) {
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(11));
                    }
                }
            }
        }

        @Override
        public void setSelected(boolean selected) {
            // Skipping an unchanged state keeps the ring animation from restarting on every
            // updateSelection pass.
            if (this.selected == selected) {
                return;
            }
            this.selected = selected;
            if (selected) {
                ring.setBackgroundDrawable(new StrokeRoundDrawable(
                		DimenUtil.dpToPx(8), 0xFF000000,
                        DimenUtil.dpToPx(1.5f),0xFFFFFFFF, 38 /*15%*/, 255));
                // Scaling by 1.334 grows the 24dp ring to about 32dp, the full item size.
                ring.animate().scaleX(1.334f).scaleY(1.334f).setDuration(200).start();
                label.getPaint().setFakeBoldText(true);
            } else {
                ring.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(8), 0x26000000));
                ring.animate().scaleX(1).scaleY(1).setDuration(200).start();
                label.getPaint().setFakeBoldText(false);
            }
        }
    }
}
