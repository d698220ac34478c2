/*
 * Window that shows one restoration result, with a title bar, a zoomable preview, a bottom tool
 * bar, a tip banner that starts hidden, a compare button and a loading overlay. The constructor
 * inflates the layout and builds the views. The presenter then drives the window through
 * setImageData, showLoading/hideLoading and showTip/hideTip. The bar-state callbacks are empty.
 */
package com.alrivik.feature.study.main.restoration;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.camera.brightness.BarStateListener;
import app.stat4.PageIdentity;

import com.bririlin.browser.R;
import com.alrivik.feature.study.commonui.BottomToolBar;
import com.alrivik.feature.study.commonui.RightTipBanner;
import com.alrivik.feature.study.commonui.TitleBar;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

import java.util.Locale;

public class RestorationResultWindow extends AbsWindow implements BarStateListener, PageIdentity {

    private TitleBar titleBar;
    private BottomToolBar bottomToolBar;
    private RightTipBanner tipBanner;
    private FrameLayout contentContainer;
    private RestorationPreviewItemView previewItemView;
    private CameraLoadingView loadingView;
    private ImageView compareButton;

    private RestorationResultPresenter presenter;

    public RestorationResultWindow(Context context) {
        super(context);
        setWindowGroup("camera");
        // Swipe-to-close is turned off, and the status bar colour -1 is the ARGB int for opaque
        // white.
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setStatusBarColor(-1);
        setWindowStatusBarMode(0);

        // Because attach is true, the layout joins the layer container here and contentView is
        // that container.
        View contentView = LayoutInflater.from(getContext()).inflate(R.layout.restoration_result_window, getLayerContainer(), true);
        titleBar = contentView.findViewById(R.id.title_bar);
        titleBar.setTitleText(ResourceUtil.getString(R.string.RestorationResultWindow_9c6ab3d6));
        bottomToolBar = contentView.findViewById(R.id.tool_bar);
        tipBanner = contentView.findViewById(R.id.right_tip_banner);
        // Stays hidden until showTip is called.
        tipBanner.setVisibility(View.GONE);
        contentContainer = contentView.findViewById(R.id.content_container);
        compareButton = contentView.findViewById(R.id.compare_btn);
        // Black with alpha factor 0.04, used as the rounded 6dp background behind the compare
        // icon.
        int bgColor = ColorUtil.withAlpha(0.04f, Color.parseColor("#000000"));
        compareButton.setBackgroundDrawable(new RoundRectDrawable(DimenUtil.dpToPx(6.0f), bgColor));
        compareButton.setImageDrawable(ResourceUtil.getDrawable("camer_result_window_compare.png"));


        previewItemView = new RestorationPreviewItemView(getContext());
        // Index 0 makes the preview the first child, so siblings from the layout draw above it.
        contentContainer.addView(previewItemView, 0);

        loadingView = new CameraLoadingView(getContext());
        // The overlay covers the whole layer container and stays invisible until showLoading.
        loadingView.setVisibility(View.INVISIBLE);
        getLayerContainer().addView(loadingView, new FrameLayout.LayoutParams(-1, -1));

        compareButton.setClickable(true);
        // Down turns comparison on and up or cancel turns it off, so it lasts only while the
        // finger is held. The handler calls the presenter field directly, so setPresenter must run
        // before the button is touched. Returning false leaves the event to the view's normal
        // handling.
        compareButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                presenter.onCompareChanged(true);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                presenter.onCompareChanged(false);
            }
            return false;
        });
    }

    /**
     * Points the title bar, tool bar and tip banner callbacks at the same presenter that the
     * compare handler uses.
     */
    public void setPresenter(RestorationResultPresenter presenter) {
        this.presenter = presenter;
        titleBar.setCallback(this.presenter);
        bottomToolBar.setCallback(this.presenter);
        tipBanner.setCallback(this.presenter);
    }

    @Override
    public void onBarShow() {

    }

    @Override
    public void onBarHide() {

    }

    @Override
    public void onBarUpdate() {

    }

    @Override
    public void onBarRelease() {

    }

    /**
     * The fixed page name and spm below identify this page through PageIdentity.
     */
    @Override
    public String getPageName() {
        return "page_restoration_result";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }

    public void setImageData(String smartImageCacheKey) {
        previewItemView.setPreviewImageCacheId(smartImageCacheKey);
    }

    public void showLoading(String text) {
        loadingView.setLoadingText(text);
        loadingView.show();
    }

    public void hideLoading() {
        loadingView.hide();
    }

    /**
     * Shows the banner and fills imgCount, as a string, into the resource template.
     */
    public void showTip(int imgCount) {
        tipBanner.setVisibility(View.VISIBLE);
        tipBanner.setText(String.format(Locale.CHINA, ResourceUtil.getString(R.string.RestorationResultWindow_25a1bccb), String.valueOf(imgCount)));
    }

    public void hideTip() {
        tipBanner.setVisibility(View.GONE);
    }
}
