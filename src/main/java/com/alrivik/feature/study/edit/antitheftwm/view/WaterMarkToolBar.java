/*
 * Builds the bottom tool row of the watermark screen and turns its clicks into events on
 * AntiTheftViewModel. From left to right it holds an add/edit item, a clear item, a weighted
 * spacer and a blue completed button at the right edge. The edit item posts the clear event when
 * there is no watermark text and the refresh event otherwise, and the clear item posts the dismiss
 * event. The completed button first calls an optional listener set through
 * setOnCompletedClickListener, then sets the reset event. updateEditState switches the first item
 * between its add and edit forms and toggles the clear item; it runs at construction and on each
 * config change.
 */
package com.alrivik.feature.study.edit.antitheftwm.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.LifecycleOwner;

import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.antitheftwm.AntiTheftViewModel;
import com.alrivik.feature.study.edit.tool.EditToolBar;
import com.alrivik.ui.resource.ResourceUtil;

import gesture4.SafeClickListener;

class WaterMarkToolBar extends LinearLayout {

    /**
     * Its label and icon are set only in updateEditState, because they depend on whether a
     * watermark exists.
     */
    private final EditToolBar.ItemView editItemView;
    private final EditToolBar.ItemView clearItemView;

    /**
     * Optional callback from the owning window that runs before the reset event is set. When it is
     * null, only the reset event fires.
     */
    private View.OnClickListener completedClickListener;

    public WaterMarkToolBar(Context context, AntiTheftViewModel antiTheftViewModel, LifecycleOwner lifecycleOwner) {
        super(context);
        setOrientation(HORIZONTAL);
        setBackgroundColor(Color.parseColor("#F4F5FA"));

        {
            editItemView = new EditToolBar.ItemView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(20);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(editItemView, layoutParams);
            // postValue delivers the event on a later main-thread pass, not during this click. A
            // null or empty watermark text, as before any text was entered, routes to the clear
            // event; any non-empty text routes to the refresh event.
            editItemView.setOnClickListener(v -> {
                if (TextUtils.isEmpty(antiTheftViewModel.getWatermarkText().getValue())) {
                    antiTheftViewModel.getClearEvent().postValue(null);
                } else {
                    antiTheftViewModel.getRefreshEvent().postValue(null);
                }
            });
        }

        {
            clearItemView = new EditToolBar.ItemView(context);
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = DimenUtil.dpToPx(14);
            layoutParams.gravity = Gravity.CENTER_VERTICAL;
            addView(clearItemView, layoutParams);
            clearItemView.setItemContent(ResourceUtil.getString(R.string.sk_clear_watermark),
                    "anti_theft_watermark_clear.png",
                    "anti_theft_watermark_clear_disable.png",
                    true, null);
            clearItemView.setOnClickListener(v -> antiTheftViewModel.getDismissEvent().postValue(null));
        }

        {
            View view = new View(context);
            view.setBackgroundColor(Color.TRANSPARENT);
            LayoutParams layoutParams = new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Zero width with weight 1 makes this spacer take all leftover width, which pushes the
            // completed button group to the right edge.
            layoutParams.weight = 1;
            addView(view, layoutParams);
        }
        {
            FrameLayout layout = new FrameLayout(getContext());
            {
                View shadow = new ImageView(getContext());
                shadow.setBackgroundResource(R.drawable.paper_edit_export_bottom_shadow_blue);
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                        DimenUtil.dpToPx(72), DimenUtil.dpToPx(40)
                );
                // The frame is 50dp tall and both children are 40dp. The image sits at the top (0
                // to 40dp) and the bottom-gravity shadow covers 10 to 50dp, so 10dp of shadow
                // shows below the button. The shadow is added first, so it is drawn beneath the
                // image.
                layoutParams.gravity = Gravity.BOTTOM;
                layoutParams.topMargin = DimenUtil.dpToPx(4);
                layout.addView(shadow, layoutParams);
            }

            {
                ImageView completedImageView = new ImageView(context);
                completedImageView.setPadding(DimenUtil.dpToPx(24), DimenUtil.dpToPx(8), DimenUtil.dpToPx(24), DimenUtil.dpToPx(8));
                int corner = DimenUtil.dpToPx(20);
                completedImageView.setBackground(
                        ResourceUtil.getRoundRectShapeDrawable(corner, corner, corner, corner, Color.parseColor("#0D53FF"))
                );
                completedImageView.setImageDrawable(ResourceUtil.getImageDrawable("camera_finish.png"));
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                        DimenUtil.dpToPx(72), DimenUtil.dpToPx(40)
                );
                layout.addView(completedImageView, params);

                completedImageView.setOnClickListener(new SafeClickListener() {
                    @Override
                    protected void onDebouncedClick(View v) {
                        // The external listener runs first. The reset event is then set
                        // synchronously with setValue, so its active observers run before this
                        // click returns.
                        if (completedClickListener != null) {
                            completedClickListener.onClick(v);
                        }
                        antiTheftViewModel.getResetEvent().setValue(null);
                    }
                });
            }

            {
                LayoutParams layoutParams = new LayoutParams(
                        DimenUtil.dpToPx(72), DimenUtil.dpToPx(50)
                );
                layoutParams.rightMargin = DimenUtil.dpToPx(20);
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                addView(layout, layoutParams);
            }
        }
        // Applies the current config state at once, rather than waiting for the observer below to
        // deliver a value when the owner becomes active.
        updateEditState(antiTheftViewModel.getConfig().getValue() != null);

        antiTheftViewModel.getConfig().observe(lifecycleOwner, config -> updateEditState(config != null));
    }

    /**
     * true shows the edit label and icon and enables the clear item; false shows the add label and
     * icon and disables it. The owning window also calls this with whether the watermark text is
     * non-empty, so both config and text drive this state.
     */
    public void updateEditState(boolean edit) {
        if (edit) {
            editItemView.setItemContent(ResourceUtil.getString(R.string.sk_edit_watermark),
                    "anti_theft_watermark_edit.png",
                    null,
                    true, null
            );
            editItemView.setTextColor(0xDD000000);
        } else {
            editItemView.setItemContent(ResourceUtil.getString(R.string.sk_add_watermark),
                    "anti_theft_watermarkd_add.png",
                    null,
                    true, null
            );
            editItemView.setTextColor(0xDD000000);
        }
        clearItemView.setEditableState(edit);
    }

    public void setOnCompletedClickListener(View.OnClickListener clickListener) {
        completedClickListener = clickListener;
    }

}
