/*
 * Builds the watermark tool bar under the image: a 1dp divider, then a 66dp row holding an edit
 * item, a clear item and a "completed" button that takes the remaining width. Each control
 * forwards its tap to an AntiTheftViewModel event, and the edit item's choice depends on whether
 * the view model currently holds a config. updateEditState keeps the edit item's label and icon
 * and the clear item's enabled look in step with that config, first from the current value and
 * then on every change.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;

import app.sysinfo.DimenUtil;

import click.SafeClickListener;

class AntiTheftToolBar extends LinearLayout {

    /**
     * Both items are kept as fields so updateEditState can change their content after
     * construction.
     */
    private final EditToolBar.ItemView editItem;
    private final EditToolBar.ItemView clearItem;
    /**
     * Optional extra action run before the reset event when "completed" is tapped; null means
     * none.
     */
    private View.OnClickListener completedClickListener;

    public AntiTheftToolBar(Context context, AntiTheftViewModel viewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        setOrientation(VERTICAL);

        View line = new View(context);
        line.setBackgroundColor(Color.parseColor("#F6F6F8"));
        // The divider is 1dp tall and inset 20dp on each side.
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(1));
        lineParams.leftMargin = DimenUtil.dpToPx(20);
        lineParams.rightMargin = DimenUtil.dpToPx(20);
        addView(line, lineParams);

        LinearLayout itemsLayout = new LinearLayout(context);
        LinearLayout.LayoutParams itemsLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(66));
        itemsLayout.setOrientation(HORIZONTAL);
        addView(itemsLayout, itemsLayoutParams);

        editItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams editItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        editItemLp.leftMargin = DimenUtil.dpToPx(20);
        editItemLp.gravity = Gravity.CENTER_VERTICAL;
        itemsLayout.addView(editItem, editItemLp);
        // Without a config the edit item fires the clear event, and with one it fires the refresh
        // event, the same choice AntiTheftLevel3BottomPanel makes for its text area.
        editItem.setOnClickListener(v -> {
            if (viewModel.getConfig().getValue() == null) {
                viewModel.getClearEvent().setEvent(null);
            } else {
                viewModel.getRefreshEvent().setEvent(null);
            }
        });

        clearItem = new EditToolBar.ItemView(context);
        LinearLayout.LayoutParams clearItemLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        clearItemLp.leftMargin = DimenUtil.dpToPx(20);
        clearItemLp.gravity = Gravity.CENTER_VERTICAL;
        itemsLayout.addView(clearItem, clearItemLp);
        // The clear item gets both a normal and a disabled image, so setEditableState can switch
        // between them.
        clearItem.setItemContent(ResourceUtil.getString(R.string.sk_clear_watermark),
                "anti_theft_watermark_clear.png",
                "anti_theft_watermark_clear_disable.png",
                true,
                null);
        // Clearing always fires the dismiss event, whatever the config.
        clearItem.setOnClickListener(v -> {
            viewModel.getDismissEvent().setEvent(null);
        });

        FrameLayout frameLayout = new FrameLayout(context);
        TextView completedText = new TextView(context);
        completedText.setText(ResourceUtil.getString(R.string.AnitiTheftToolBar_1d95ad28));
        completedText.setTextColor(0xffffffff);
        completedText.setGravity(Gravity.CENTER);
        completedText.setTypeface(Typeface.DEFAULT_BOLD);
        int radius = DimenUtil.dpToPx(10);
        completedText.setBackground(ResourceUtil.createRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#3B45EF")));
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DimenUtil.dpToPx(78), DimenUtil.dpToPx(46));
        params.gravity = Gravity.END | Gravity.CENTER;
        frameLayout.addView(completedText, params);
        completedText.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // The external listener runs first, and the reset event is posted even when no
                // listener is set.
                if (completedClickListener != null) {
                    completedClickListener.onClick(v);
                }
                viewModel.getResetEvent().postEvent(null);
            }
        });

        // Zero width with weight 1 makes the frame fill the row after both items, so the END
        // gravity in params pushes the button to the right edge.
        LinearLayout.LayoutParams lry = new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT);
        lry.rightMargin = DimenUtil.dpToPx(20);
        lry.weight = 1;
        lry.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
        itemsLayout.addView(frameLayout, lry);

        // Applies the state once directly, so the items are correct before the lifecycle owner is
        // active and the observer delivers its first value.
        updateEditState(viewModel.getConfig().getValue() != null);
        viewModel.getConfig().observe(lifecycleOwner, newConfig -> {
            updateEditState(newConfig != null);
        });
    }

    /**
     * True means a config exists: the edit item shows the edit label and image, false shows the
     * add label and image, and the clear item is set editable only in the first case.
     */
    public void updateEditState(boolean editable) {
        if (editable) {
            editItem.setItemContent(ResourceUtil.getString(R.string.sk_edit_watermark), "anti_theft_watermark_edit.png",null, true, null);
            editItem.setTextColor(0xdd000000);
        } else {
            editItem.setItemContent(ResourceUtil.getString(R.string.sk_add_watermark), "anti_theft_watermarkd_add.png", null, true, null);
            editItem.setTextColor(0xdd000000);
        }
        clearItem.setEditableState(editable);
    }

    /**
     * Replaces any earlier listener; passing null removes it.
     */
    public void setOnCompletedClickListener(OnClickListener listener) {
        this.completedClickListener = listener;
    }
}
