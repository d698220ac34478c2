/*
 * Builds the single-select sign-editing screen. It has a title bar, an edit panel filling the
 * middle, and a fixed bottom row of add, album, scan, clear and complete buttons, with a loading
 * overlay on top. Button clicks emit events on the shared view model and report statistics. Two
 * observers drive state: the title shows or hides loading and locks the buttons, and the sign
 * count enables or greys the clear button. When the sign context is result-ready, album and scan
 * are greyed and only show a toast.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.stat4.ExtraPageInfo;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignNameTitleLayout;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.Map;

@SuppressLint("ViewConstructor")
class SignEditWindow extends ISignEditWindow implements ExtraPageInfo {
    private final SignEditWindowPresenter presenter;
    private final SignNameContext signContext;
    private final SignEditViewModel viewModel;
    private SignEditViewFactory layerFactory;

    private SignEditPanel editLayer;
    private CameraLoadingView loadingView;
    private View bottomLayout;
    private View addSignLayout;
    private View albumSignLayout;
    private ImageView albumSignIcon;
    private TextView albumSignText;
    private View scanSignLayout;
    private ImageView scanSignIcon;
    private TextView scanSignText;
    private View clearSignLayout;
    private ImageView clearSignIcon;
    private TextView clearSignText;
    private View completeButton;

    public SignEditWindow(Context context,
                          SignNameContext signContext,
                          SignEditViewFactory layerFactory,
                          SignEditWindowPresenter presenter,
                          SignEditViewModel viewModel) {
        super(context);
        // The group and alias match SignEditWindowB, so both variants register under the same
        // names.
        setWindowGroup("camera");
        setWindowAlias("camera_sign");
        this.presenter = presenter;
        this.signContext = signContext;
        this.viewModel = viewModel;
        this.layerFactory = layerFactory;
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        setWindowStatusBarMode(0);

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        View titleLayout = new SignNameTitleLayout(context,
                ResourceUtil.getString(R.string.sk_signname),
                viewModel.getScanResult(),
                viewModel.getPreviewResult(),
                true);
        // The title is 60dp tall and the bottom bar 62dp. The edit panel between them has weight
        // 1, so it takes all the remaining height.
        rootLayout.addView(titleLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(60));

        editLayer = this.layerFactory.createSignLayer(viewModel);
        rootLayout.addView(editLayer.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        // This variant uses SignEditOperateListener2; the multi-select window uses
        // SignEditOperateListener.
        editLayer.setSignListener(new SignEditOperateListener2(this));

        bottomLayout = View.inflate(context, R.layout.layout_sign_bottom, null);
        addSignLayout = bottomLayout.findViewById(R.id.ll_add_sign);
        addSignLayout.setOnClickListener(v -> {
            // Adding a hand sign emits an empty event on the crop result. The result-ready state
            // does not block it.
            viewModel.getCropResult().emit(null);
            SignStatReporter.reportSignAdd(signContext, viewModel);
        });

        albumSignLayout = bottomLayout.findViewById(R.id.ll_album_sign);
        albumSignIcon = bottomLayout.findViewById(R.id.iv_album_sign);
        albumSignText = bottomLayout.findViewById(R.id.tv_album_sign);
        albumSignLayout.setOnClickListener(v -> {
            // Once the sign context is result-ready, album import shows only the not-available
            // toast and emits nothing. Its icon and text are greyed to match further down.
            if (signContext.isResultReady()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, Toast.LENGTH_LONG);
                return;
            }
            viewModel.getSignResult().emit(null);
            SignStatReporter.reportPhotoSignClick(signContext, viewModel);
        });

        scanSignLayout = bottomLayout.findViewById(R.id.ll_scan_sign);
        scanSignIcon = bottomLayout.findViewById(R.id.iv_scan_sign);
        scanSignText = bottomLayout.findViewById(R.id.tv_scan_sign);
        scanSignLayout.setOnClickListener(v -> {
            if (signContext.isResultReady()) {
                ToastManager.getInstance().showToast(R.string.camera_doc_scan_privacy_mode_function_not_available_tips, Toast.LENGTH_LONG);
                return;
            }
            // Scan import emits on the retake result and has the same result-ready block as album.
            viewModel.getRetakeResult().emit(null);
            SignStatReporter.reportScanSignClick(signContext, viewModel);
        });

        clearSignLayout = bottomLayout.findViewById(R.id.ll_clear_sign);
        clearSignIcon = bottomLayout.findViewById(R.id.ll_clear_sign_imageview);
        clearSignText = bottomLayout.findViewById(R.id.ll_clear_sign_textview);
        clearSignLayout.setOnClickListener(v -> {
            // Clear reports before emitting on the save result. The sign-count observer keeps it
            // clickable only while the count is above zero.
            SignStatReporter.reportSignClear(signContext, viewModel);
            viewModel.getSaveResult().emit(null);
        });
        completeButton = bottomLayout.findViewById(R.id.tv_complete);
        int radius = DimenUtil.dp2px(10);
        // Complete gets a 10dp rounded blue background, and its click goes to
        // SignEditCloseListener together with the view model.
        completeButton.setBackground(ResourceUtil.getRoundRectDrawable(radius, radius, radius, radius, Color.parseColor("#3B45EF")));
        completeButton.setOnClickListener(new SignEditCloseListener(this, viewModel));
        rootLayout.addView(bottomLayout, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dp2px(62));

        loadingView = new CameraLoadingView(context);
        // The overlay starts hidden and is shown only while the title holds loading text.
        loadingView.hide();
        if (signContext.isResultReady()) {
            albumSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_album_sign_un_clickable));
            // #77222222 is the normal text color #222222 at alpha 0x77, used for the greyed state.
            albumSignText.setTextColor(Color.parseColor("#77222222"));
        } else {
            albumSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_sign_ablum_import));
            albumSignText.setTextColor(Color.parseColor("#222222"));
        }
        if (signContext.isResultReady()) {
            scanSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_add_camera_sign_un_clickable));
            scanSignText.setTextColor(Color.parseColor("#77222222"));
        } else {
            scanSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_sign_camera_import));
            scanSignText.setTextColor(Color.parseColor("#222222"));
        }
        getLayerContainer().addView(rootLayout, -1, -1);
        // The overlay is added after the content, so it draws above it and covers the buttons
        // while shown.
        getLayerContainer().addView(loadingView, -1, -1);

        presenter.bindEditWindow(this);
        viewModel.getPreviewResult().observeEvent(presenter.getLifecycleOwner(), v -> {
            // Each preview-result event asks the edit panel to report when its result is ready,
            // and then completes the sign through the presenter.
            editLayer.observeResultReady(done -> presenter.completeSign());
        });

        viewModel.getTitle().observe(presenter.getLifecycleOwner(), s -> {
            // An empty title means no work is running: the loading view hides and the buttons
            // become clickable again, with clear still following the sign count. Any other title
            // is shown as loading text while every button is disabled.
            if (TextUtils.isEmpty(s)) {
                loadingView.hide();
                Integer count = viewModel.signCount.getValue();
                clearSignLayout.setClickable(count != null && count > 0);
                scanSignLayout.setClickable(true);
                albumSignLayout.setClickable(true);
                addSignLayout.setClickable(true);
                completeButton.setClickable(true);
            } else {
                loadingView.show();
                loadingView.setLoadingText(s);
                clearSignLayout.setClickable(false);
                scanSignLayout.setClickable(false);
                albumSignLayout.setClickable(false);
                addSignLayout.setClickable(false);
                completeButton.setClickable(false);
            }
        });

        // Sets the clickability, icon and text color of clear from the count; a null count is
        // treated the same as zero.
        viewModel.signCount.observe(presenter.getLifecycleOwner(), integer -> {
            if (integer != null && integer > 0) {
                clearSignLayout.setClickable(true);
                clearSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_clear_sign));
                clearSignText.setTextColor(Color.parseColor("#222222"));
            } else {
                clearSignLayout.setClickable(false);
                clearSignIcon.setImageDrawable(ResourceUtil.getDrawable(R.drawable.icon_clear_sign_un_clickable));
                clearSignText.setTextColor(Color.parseColor("#77222222"));
            }
        });

        // Reports the preview once each time the window is constructed.
        SignStatReporter.reportSignPreview(signContext, viewModel);
    }

    @Override
    public void destroy() {
        // Releases the edit panel, replacing the empty base version.
        editLayer.destroy();
    }

    @Override
    public View getBottomLayout() {
        return bottomLayout;
    }

    @Override
    public SignEditPanel getEditLayer() {
        return editLayer;
    }

    @Override
    public Map<String, String> getExtras() {
        // This page adds no extra statistics parameters.
        return null;
    }

    @Override
    public int getFirstVisibleItem() {
        return editLayer.getFirstVisibleItem();
    }

    @Override
    public String getPageName() {
        return "page_visual_preview";
    }

    @Override
    public String getSpm() {
        return "visual.preview";
    }

    /**
     * These static accessors give package classes the sign context and view model of a given
     * window.
     */
    static SignNameContext getSignContext(SignEditWindow window) {
        return window.signContext;
    }

    static SignEditViewModel getViewModel(SignEditWindow window) {
        return window.viewModel;
    }
}
