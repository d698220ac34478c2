/*
 * Builds the multi-select sign-editing screen. The edit panel fills the top with a transparent
 * background over the window's light grey, and a SignLevel3BottomPanel below holds the title and
 * the add, import and clear tools. Panel clicks go to SignBottomPanelListener and sign operations
 * go to SignEditOperateListener. The title observer shows the loading overlay and locks the whole
 * bottom panel.
 */
package com.alrivik.feature.study.edit.sign.edit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import app.stat4.ExtraPageInfo;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.feature.study.edit.view.CameraLoadingView;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

@SuppressLint("ViewConstructor")
class SignEditWindowB extends ISignEditWindow implements ExtraPageInfo {
    private final SignEditWindowPresenter presenter;
    private final SignNameContext signContext;
    private final SignEditViewModel viewModel;

    private SignEditPanel editLayer;
    private CameraLoadingView loadingView;
    private SignLevel3BottomPanel bottomPanel;

    public SignEditWindowB(Context context,
                           SignNameContext signContext,
                           SignEditViewFactory layerFactory,
                           SignEditWindowPresenter presenter,
                           SignEditViewModel viewModel) {
        super(context);
        setWindowGroup("camera");
        setWindowAlias("camera_sign");
        this.presenter = presenter;
        this.signContext = signContext;
        this.viewModel = viewModel;

        setEnableSwipeGesture(false);
        // The window and the status bar share this color. The edit panel is cleared to transparent
        // below so the same color shows through it.
        setBackgroundColor(0xFFF4F5FA);
        mStatusBarParam.setBackgroundColor(0xFFF4F5FA);
        setWindowStatusBarMode(0);
        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);

        editLayer = layerFactory.createSignLayer(viewModel);
        editLayer.getView().setBackgroundColor(0);
        rootLayout.addView(editLayer.getView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        editLayer.setSignListener(new SignEditOperateListener(this));

        // The panel observes the sign count itself through the presenter's lifecycle owner, so
        // this window needs no sign-count observer of its own.
        bottomPanel = new SignLevel3BottomPanel(getContext(), signContext, viewModel, presenter.getLifecycleOwner());
        bottomPanel.setTitle(ResourceUtil.getString(R.string.sk_signname));
        bottomPanel.setCallback(new SignBottomPanelListener(this, viewModel));
        rootLayout.addView(bottomPanel, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        loadingView = new CameraLoadingView(context);
        loadingView.hide();

        getLayerContainer().addView(rootLayout, -1, -1);
        getLayerContainer().addView(loadingView, -1, -1);

        presenter.bindEditWindow(this);
        viewModel.getPreviewResult().observeEvent(presenter.getLifecycleOwner(), v -> {
            // Each preview-result event asks the edit panel to report readiness and then completes
            // the sign through the presenter.
            editLayer.observeResultReady(done -> presenter.completeSign());
        });

        // An empty title hides loading and unlocks the panel. The panel's own setClickable still
        // keeps clear disabled while the count is zero.
        viewModel.getTitle().observe(presenter.getLifecycleOwner(), s -> {
            if (TextUtils.isEmpty(s)) {
                loadingView.hide();
                bottomPanel.setClickable(true);
            } else {
                loadingView.show();
                loadingView.setLoadingText(s);
                bottomPanel.setClickable(false);
            }
        });

        SignStatReporter.reportSignPreview(signContext, viewModel);
    }

    @Override
    public void destroy() {
        editLayer.destroy();
    }

    @Override
    public View getBottomLayout() {
        // The bottom layout here is the whole tool panel.
        return bottomPanel;
    }

    @Override
    public SignEditPanel getEditLayer() {
        return editLayer;
    }

    @Override
    public Map<String, String> getExtras() {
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
    static SignNameContext getSignContext(SignEditWindowB window) {
        return window.signContext;
    }

    static SignEditViewModel getViewModel(SignEditWindowB window) {
        return window.viewModel;
    }
}
