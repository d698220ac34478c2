/*
 * Bottom menu laid over the camera view with a transparent background: a left entry, a centered
 * shutter button and a right entry, each forwarding taps as events on BottomMenuVModel. The
 * shutter's enabled look follows the view model's loading LiveData, and the thumbnail style
 * LiveData decides whether a split thumbnail view is added at the right entry's position. Views
 * that should follow screen orientation are registered with the ScreenOrientationVModel.
 * applyBarMargins only resizes the shutter for short or tall bottom bars.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.ActionContract;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;

import app.scan.vmodel.ScreenOrientationVModel;

import java.util.Map;

import click.SafeClickListener;
import app.sysinfo.DimenUtil;

/**
 * 沉浸式菜单
 */
public class ImmerseBottomMenuView extends FrameLayout implements MenuView {
    protected final BottomMenuVModel viewModel;
    private final ActionLayout actionLayout;
    /**
     * Orientation view model that views are registered with; ActionLayout.updateThumbnail also
     * reads it through getOuter.
     */
    protected final ScreenOrientationVModel actionHub;

    public ImmerseBottomMenuView(@NonNull Context context, ScreenOrientationVModel actionHub, BottomMenuVModel viewModel) {
        super(context);
        // Clipping is turned off so children may draw outside this view's bounds.
        setClipToPadding(false);
        setClipChildren(false);

        this.viewModel = viewModel;
        this.actionHub = actionHub;
        actionLayout = new ActionLayout(context);

        LayoutParams layoutParams;
        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(actionLayout, layoutParams);
        setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void onBarMarginsApplied(Map map) {

    }

    @Override
    public void applyBarMargins(Map<Object, Integer> map) {
        // Unboxing throws if MIN_BOTTOM_HEIGHT is missing; only a value of exactly 1 selects the
        // short size.
        int margin = map.get("MIN_BOTTOM_HEIGHT");
        boolean isShort = margin == 1;
        // Short bars get a dd48 shutter and all others dd64; both replace the dd60 size set when
        // the shutter was created.
        int shutterButtonSize = isShort ? getResources().getDimensionPixelSize(R.dimen.dd48) :
                getResources().getDimensionPixelSize(R.dimen.dd64);
        ImageView shutterButton = actionLayout.getShutterButton();
        shutterButton.getLayoutParams().width = shutterButtonSize;
        shutterButton.getLayoutParams().height = shutterButtonSize;
    }

    /**
     * Non-static inner class, so it can read the enclosing view's viewModel and actionHub; its
     * constructor builds and wires every button once.
     */
    private class ActionLayout extends FrameLayout {

        private ImageView shutterButton;
        private HomeCameraMenuView.ActionItem pickItem;
        private HomeCameraMenuView.ActionItem scanItem;
        /**
         * Thumbnail view currently shown, or null when none has been created or the last one was
         * removed.
         */
        private ThumbnailView currentThumbnail;

        public ActionLayout(Context context) {
            super(context);

            scanItem = new HomeCameraMenuView.ActionItem(context);
            scanItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            scanItem.setBottomText(ResourceUtil.getString(R.string.ImmerseBottomMenuView_92e9883c));
            // The left entry fires the extra event with a null argument.
            scanItem.setOnClickListener(v -> {
                viewModel.getExtraEvent().trigger(null);
            });
            LayoutParams layoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // dd40 inset from the left and vertically centered, mirroring pickItem's right inset.
            layoutParam.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            layoutParam.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(scanItem, layoutParam);

            shutterButton = new ImageView(context);
            shutterButton.setImageDrawable(ResourceUtil.getDrawable("home_camera_take_photo.png"));
            LayoutParams shutterButtonLayoutParams = new LayoutParams(context.getResources().getDimensionPixelSize(R.dimen.dd60),
                    context.getResources().getDimensionPixelSize(R.dimen.dd60));
            shutterButtonLayoutParams.gravity = Gravity.CENTER;
            // A true value restores the shutter, while false or null dims it and disables clicks.
            // setColorFilter(int) uses SRC_ATOP, so 0x99000000 lays about 60% black over the
            // image's opaque pixels and 0xffffffff paints them white.
            viewModel.getLoadingLiveData().observeForever(isLoading -> {
                if (isLoading == null || !isLoading) {
                    shutterButton.setColorFilter(0x99000000);
                    shutterButton.setClickable(false);
                } else {
                    shutterButton.setColorFilter(0xffffffff);
                    shutterButton.setClickable(true);
                }
            });
            // Emits the select event, then hides pickItem with GONE; nothing in this class shows
            // it again.
            shutterButton.setOnClickListener(v -> {
                viewModel.getSelectEvent().emit(null);
                if (pickItem != null) {
                    pickItem.setVisibility(GONE);
                }
            });
            addView(shutterButton, shutterButtonLayoutParams);

            pickItem = new HomeCameraMenuView.ActionItem(context);
            pickItem.setImageDrawable(ResourceUtil.getDrawable("home_camera_pick_photo.png"));
            pickItem.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Each tap emits a new ActionParams2 on the delete event.
                    viewModel.getDeleteEvent().emit(new ActionContract.ActionParams2());
                }
            });
            pickItem.setBottomText(ResourceUtil.getString(R.string.ImmerseBottomMenuView_5498a452));
            layoutParam = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParam.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            layoutParam.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(pickItem, layoutParam);
            // Only scanItem is registered here; thumbnail views are detached in updateThumbnail
            // when they are replaced.
            actionHub.attachPortraitView(scanItem);

            // Observed forever, so every style value rebuilds or toggles the thumbnail of this
            // layout.
            viewModel.getThumbnailStyleLiveData().observeForever(style -> updateThumbnail(this, style));
        }

        /**
         * Static, with an explicit layout argument, reaching the enclosing menu through getOuter.
         * With the same style as before, only visibility changes: shown for any style except NONE.
         * With a new style, the old view is detached and removed; SPLIT then builds a
         * SplitMenuThumbnailView, and other styles leave none. Example: SPLIT then SPLIT adds one
         * view and shows it again; a later NONE removes it and publishes null.
         */
        public static void updateThumbnail(ActionLayout layout, BottomMenuVModel.ThumbnailViewStyle style) {
            if (layout.currentThumbnail != null && layout.currentThumbnail.getStyle() == style) {
                if (style != BottomMenuVModel.ThumbnailViewStyle.NONE) {
                    layout.currentThumbnail.getView().setVisibility(VISIBLE);
                } else {
                    layout.currentThumbnail.getView().setVisibility(GONE);
                }
            } else {
                ThumbnailView preThumbnail = layout.currentThumbnail;
                ImmerseBottomMenuView viewMenu = layout.getOuter();
                // Removal happens only if the old view is still a child of this layout; otherwise
                // currentThumbnail keeps its old value.
                if (preThumbnail != null && preThumbnail.getView().getParent() == layout) {
                    // The whole view is detached from portrait handling and its image from
                    // landscape handling before removal.
                    viewMenu.actionHub.detachPortraitView(layout.currentThumbnail.getView());
                    RoundedImageView imageView = layout.currentThumbnail.getThumbnailView();
                    viewMenu.actionHub.detachLandscapeView(imageView);
                    layout.removeView(layout.currentThumbnail.getView());
                    layout.currentThumbnail = null;
                }
                if (style == BottomMenuVModel.ThumbnailViewStyle.SPLIT) {
                    layout.currentThumbnail = new SplitMenuThumbnailView(layout.getContext(),
                            viewMenu.viewModel, viewMenu.actionHub);
                    // 50 x 80dp at the right with the same 40dp inset as pickItem, so it sits over
                    // that slot; it is added after pickItem and draws on top.
                    LayoutParams layoutParams = new LayoutParams(
                            DimenUtil.dpToPx(50.0F), DimenUtil.dpToPx(80.0F));
                    layoutParams.rightMargin = DimenUtil.dpToPx(40.0F);
                    layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    // Published to the tab LiveData before it is attached to the layout.
                    viewMenu.viewModel.getTabLiveData().setValue(layout.currentThumbnail);
                    layout.addView(layout.currentThumbnail.getView(), layoutParams);
                } else {
                    // Other styles publish null to the tab LiveData and leave currentThumbnail as
                    // set above.
                    viewMenu.viewModel.getTabLiveData().setValue(null);
                }
            }
        }

        ImageView getShutterButton() {
            return shutterButton;
        }

        /**
         * Gives the static updateThumbnail access to the enclosing menu's viewModel and actionHub.
         */
        private ImmerseBottomMenuView getOuter() {
            return ImmerseBottomMenuView.this;
        }
    }
}
