/*
 * Bottom menu shown in capture-more mode: a full-size inner layout with a back item on the left
 * and a centered shutter image. Tapping the back item sends true on the shared BottomMenuState
 * event, and tapping the shutter posts the view model's select event. applyBarMargins resizes the
 * shutter to one of two dimensions, chosen by the MIN_BOTTOM_HEIGHT flag.
 */
package com.alrivik.feature.study.main.practice.capture;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import click.SafeClickListener;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.tab.view.MenuView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

import app.scan.vmodel.ScreenOrientationVModel;

public class QuesBottomMenuView extends FrameLayout implements MenuView {
    private final BottomMenuState menuState;
    private final BottomMenuVModel viewModel;
    private final ScreenOrientationVModel sharedModel;
    private final ActionLayout actionLayout;

    public QuesBottomMenuView(@NonNull Context context, BottomMenuState menuState, BottomMenuVModel viewModel, ScreenOrientationVModel sharedModel) {
        super(context);
        this.menuState = menuState;
        this.viewModel = viewModel;
        this.sharedModel = sharedModel;
        // Created after the three fields are assigned, because ActionLayout's constructor reads
        // sharedModel and its listeners capture viewModel and menuState.
        actionLayout = new ActionLayout(context);
        LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(actionLayout, layoutParams);
    }

    @Override
    public void applyBarMargins(Map<Object, Integer> concernMaps) {
        int menuHeight;
        // The map must hold MIN_BOTTOM_HEIGHT, because a missing key unboxes null and throws
        // NullPointerException; only the value 1 picks dd48, and any other value picks dd64.
        boolean useMinHeight = concernMaps.get("MIN_BOTTOM_HEIGHT") == 1;
        if (useMinHeight) {
            menuHeight = getResources().getDimensionPixelSize(R.dimen.dd48);
        } else {
            menuHeight = getResources().getDimensionPixelSize(R.dimen.dd64);
        }
        // Edits the shutter's existing layout params in place, which overrides the dd60 size set
        // when ActionLayout was built.
        actionLayout.imageView.getLayoutParams().width = menuHeight;
        actionLayout.imageView.getLayoutParams().height = menuHeight;
    }

    @Override
    public void onBarMarginsApplied(Map concernMap) {

    }

    @NonNull
    @Override
    public View getView() {
        return this;
    }

    /**
     * Inner (non-static) class, so its constructor and listeners use the outer view's fields
     * directly.
     */
    private class ActionLayout extends FrameLayout {
        private final ImageView imageView;

        public ActionLayout(Context context) {
            super(context);
            HomeCameraMenuView.ActionItem back = new HomeCameraMenuView.ActionItem(context);
            back.setImageDrawable(ResourceUtil.getDrawable("home_camera_paper_scan_back.png"));
            back.setBottomText(ResourceUtil.getString(R.string.QuesBottomMenuView_24465435));
            back.setOnClickListener((v) -> {
                viewModel.getExtraEvent().send(null);
            });
            sharedModel.attachPortraitView(back);
            LayoutParams backParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            backParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dd40);
            backParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            addView(back, backParams);

            // Replaces the click listener set above
            back.setOnClickListener(new SafeClickListener() {
                @Override
                protected void onSafeClick(View v) {
                    // Back taps go through the BottomMenuState shared with the controller's
                    // factory, so observers of that state react, not observers of the view model.
                    menuState.getLiveData().send(true);
                }
            });

            imageView = new ImageView(context);
            imageView.setImageDrawable(ResourceUtil.getDrawable("home_camera_take_photo.png"));
            LayoutParams palette = new FrameLayout.LayoutParams(
                    context.getResources().getDimensionPixelSize(R.dimen.dd60),
                    context.getResources().getDimensionPixelSize(R.dimen.dd60)
            );
            palette.gravity = Gravity.CENTER;
            // Shutter taps post a null payload; only the select event itself carries meaning.
            imageView.setOnClickListener(view -> {
                viewModel.getSelectEvent().post(null);
            });
            addView(imageView, palette);
        }
    }
}
