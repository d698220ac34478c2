/*
 * A page counter label, shown as "current/total", sits between left and right tap areas and
 * follows the edit view model's current index LiveData for as long as the edit context's lifecycle
 * owner lives. When a page view model is bound, its checked LiveData is watched too. A FALSE value
 * shows the counter with both arrows disabled, and any other value recomputes the state from the
 * current index. Taps post the previous or next page event only while that arrow is enabled, and
 * updateIndicator reloads an arrow drawable only when its enabled state flips.
 */
package com.alrivik.feature.study.edit.imgpreview;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Observer;

import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.edit.CyleRioContext;
import com.alrivik.feature.study.edit.CyleRioViewModel;
import com.alrivik.feature.study.edit.result.PaperImage;
import com.alrivik.feature.study.edit.result.PaperPageModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.List;
import java.util.Locale;

/**
 * Item 页面上的数字提示及左右翻页按钮。
 */
public class PageSwitchIndicator extends FrameLayout {

    private final TextView indexText;
    private final ImageView leftIcon;
    private final ImageView rightIcon;
    private PagePreviewViewModel<PaperPageModel> pageViewModel;
    private final CyleRioContext editContext;
    /**
     * Both flags start true to match the enabled drawables set in the constructor, because
     * updateIndicator only swaps images when a new state differs from these.
     */
    private boolean leftEnabled = true;
    private boolean rightEnabled = true;
    /**
     * Kept as one instance so bindPageViewModel can detach it from the previously bound page view
     * model before attaching it to the next one.
     */
    private final Observer<Boolean> pageObserver;
    private CyleRioViewModel viewModel;

    public PageSwitchIndicator(Context context, CyleRioContext context1, CyleRioViewModel viewModel) {
        super(context);
        // The index is read when the callback fires, not when the observer is built. A null
        // checked value takes the else branch.
        pageObserver = selected -> {
            Integer value = viewModel.getCurrentIndexLiveData().getValue();
            if (selected == Boolean.FALSE) {
                List<PaperImage> imageList = viewModel.getImageList();
                if (value != null) {
                    int size = imageList.size();
                    // Example: index 2 with 5 images shows "3/5" with both arrows disabled, so
                    // taps are ignored while the page is unchecked. Math.min keeps the number from
                    // exceeding the image count.
                    updateIndicator(Math.min(value + 1, size), size, false, false);
                }
            } else {
                onCurrentIndexChanged(value);
            }
        };
        this.viewModel = viewModel;
        editContext = context1;
        FrameLayout leftsquire = new FrameLayout(context);
        leftIcon = new ImageView(context);
        leftIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lp.gravity = Gravity.CENTER_VERTICAL;
        leftsquire.addView(leftIcon, lp);
        lp = new FrameLayout.LayoutParams(DimenUtil.dpToPx(46), ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(leftsquire, lp);
        leftsquire.setOnClickListener(v -> {
            // The tap area stays clickable when disabled; the flag alone stops the event.
            if (leftEnabled) {
                viewModel.getPrevPageEvent().postData(null);
            }
        });
        //右侧方框
        FrameLayout rightsquire = new FrameLayout(context);
        rightIcon = new ImageView(context);
        rightIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(24), DimenUtil.dpToPx(24));
        lp1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        rightsquire.addView(rightIcon, lp1);
        rightsquire.setOnClickListener(v -> {
            if (rightEnabled) {
                viewModel.getNextPageEvent().postData(null);
            }
        });
        lp1 = new FrameLayout.LayoutParams(DimenUtil.dpToPx(46), ViewGroup.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        addView(rightsquire, lp1);

        //中间数字显示
        indexText = new TextView(context);
        indexText.setTextSize(14f);
        indexText.setTextColor(0xcc000000);
        indexText.setTypeface(Typeface.DEFAULT_BOLD);
        indexText.setGravity(Gravity.CENTER);
        lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.CENTER;
        addView(indexText, lp);
        this.viewModel.getCurrentIndexLiveData().observe(context1.getLifecycleOwner(), this::onCurrentIndexChanged);
    }

    /**
     * The label uses the image list size, while the right arrow uses the page list size. Example
     * with 3 of each: index 0 gives "1/3", left off, right on; index 2 gives "3/3", left on, right
     * off because 3 < 3 fails. A null index leaves the view unchanged.
     */
    private void onCurrentIndexChanged(Integer value) {
        List<PaperImage> imageList = viewModel.getImageList();
        if (value != null) {
            int size = imageList.size();
            int listSize = viewModel.getPageList().size();
            updateIndicator(
                    Math.min(value + 1, size),
                    size,
                    value != 0,
                    value + 1 < listSize);
        }
    }

    public void bindPageViewModel(@NonNull PagePreviewViewModelBase<PaperPageModel> viewModelBase) {
        // Any other subclass is ignored, and the earlier binding and its observer stay in place.
        if (!(viewModelBase instanceof PagePreviewViewModel)) {
            return;
        }
        if (pageViewModel != null) {
            pageViewModel.getCheckedLiveData().removeObserver(pageObserver);
        }
        pageViewModel = (PagePreviewViewModel<PaperPageModel>) viewModelBase;
        // LiveData also delivers its current value to the new observer once the owner is active,
        // so the indicator resyncs on bind.
        pageViewModel.getCheckedLiveData().observe(editContext.getLifecycleOwner(), pageObserver);
    }

    /**
     * 更新提示控件
     *
     * @param currentIndex 当前选中索引
     * @param totalPages   总页面数量
     * @param leftEnabled  左侧箭头的状态，disable表示到顶了
     * @param rightEnabled 右侧箭头
     */
    public void updateIndicator(int currentIndex, int totalPages, boolean leftEnabled, boolean rightEnabled) {
        // A fixed locale keeps the digits in the same format whatever the device locale is.
        String text = String.format(Locale.CHINA, "%d/%d", currentIndex, totalPages);
        indexText.setText(text);
        // Drawables reload only on a state change, so repeated updates with the same flags cost
        // only the text update.
        if (leftEnabled != this.leftEnabled) {
            this.leftEnabled = leftEnabled;
            if (this.leftEnabled) {
                leftIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left.png"));
            } else {
                leftIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_left_disable.png"));
            }
        }
        if (rightEnabled != this.rightEnabled) {
            this.rightEnabled = rightEnabled;
            if (this.rightEnabled) {
                rightIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right.png"));
            } else {
                rightIcon.setImageDrawable(ResourceUtil.getDrawable("paper_edit_page_switch_right_disable.png"));
            }
        }
    }
}
