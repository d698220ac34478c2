/*
 * Shows a small compare button that, while it is held, tells the edit view model to show the
 * comparison. Pressing sets the press event and then sets the compare flag to true; releasing or
 * cancelling sets the release event and then sets the flag to false. Visibility and whether
 * presses are accepted come from two LiveData sources of a bound page-preview model, observed with
 * the edit context's lifecycle owner, and bindSource moves both observers to a new source.
 */
package com.alrivik.feature.study.edit.view;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.imgpreview.PagePreviewViewModelBase;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class CompareView extends FrameLayout {
    private final CyleRioContext editContext;
    private final CyleRioViewModel viewModel;
    /**
     * True between an accepted press and its release, so a release is sent only for a press that
     * was sent.
     */
    private boolean pressed = false;
    /**
     * Starts true and is changed only by the interactive LiveData of the bound source.
     */
    private boolean compareEnabled = true;

    public CompareView(@NonNull Context context, @NonNull CyleRioViewModel viewModel) {
        super(context);
        this.viewModel = viewModel;
        editContext = viewModel.getEditContext();
        ImageView img = new ImageView(context);
        int theme = ResourceUtil.uiTheme;
        LayoutParams params = new LayoutParams(DimenUtil.dpToPx(20), DimenUtil.dpToPx(20));
        params.gravity = Gravity.CENTER;
        img.setImageDrawable(ResourceUtil.getDrawable("edit_window_origin_compare.png"));
        addView(img, params);
        setLayoutParams(new LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24)));
        // Returning true for ACTION_DOWN keeps the gesture coming to this listener, so the
        // matching UP or CANCEL arrives.
        setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (compareEnabled) {
                    pressed = true;
                    // The press event is set before the compare flag, and the release event below
                    // likewise comes before the false flag.
                    viewModel.getComparePressEvent().setValue(null);
                    viewModel.getCompareLiveData().setValue(Boolean.TRUE);
                }
            } else if (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP) {
                if (pressed && compareEnabled) {
                    pressed = false;
                    viewModel.getCompareReleaseEvent().setValue(null);
                    viewModel.getCompareLiveData().setValue(Boolean.FALSE);
                }
                // For UP and CANCEL the listener returns whatever the icon's performClick returns.
                return img.performClick();
            }
            return true;
        });
    }

    /**
     * A null or false value hides the view with GONE, so it takes no layout space.
     */
    private final Observer<Boolean> visibilityObserver = show -> {
            if (show == Boolean.TRUE) {
                setVisibility(VISIBLE);
            } else {
                setVisibility(GONE);
            }
    };

    private final Observer<Boolean> compareObserver = new Observer() {
        @Override
        public void onChanged(Object o) {
            if (o == Boolean.TRUE) {
                compareEnabled = true;
            } else {
                compareEnabled = false;
                // If interaction is disabled mid-press, the release event is sent now, because the
                // later ACTION_UP will not send it once compareEnabled is false. The comparing
                // state is reset here as well.
                if (pressed) {
                    pressed = false;
                    viewModel.getCompareReleaseEvent().setValue(null);
                    viewModel.getCompareLiveData().setValue(Boolean.FALSE);
                }
            }
        }
    };

    private PagePreviewViewModelBase<PaperPageModel> dataSource;

    /**
     * Requires a non-null source. Both observers are removed from the previous source first;
     * without that, the old source could still hide this view or change compareEnabled after
     * rebinding.
     */
    public void bindSource(@NonNull PagePreviewViewModelBase<PaperPageModel> viewModel) {
        PagePreviewViewModelBase<PaperPageModel> oldViewModel = dataSource;
        Observer<Boolean> old = compareObserver;
        Observer<Boolean> oldVisibility = visibilityObserver;
        if (oldViewModel != null) {
            oldViewModel.getShowLiveData().removeObserver(oldVisibility);
            oldViewModel.getInteractiveLiveData().removeObserver(old);
        }
        dataSource = viewModel;
        dataSource.getShowLiveData().observe(editContext.getLifecycleOwner(), visibilityObserver);
        dataSource.getInteractiveLiveData().observe(editContext.getLifecycleOwner(), compareObserver);
    }

}
