/*
 * Builds the certificate-photo tab overlay from five children: a photo mask, a top size button, a
 * full-screen size menu, a tips dialog and a second tips dialog. The constructor adds the children
 * in that order, so the two dialogs draw above the menu and the button. It then connects LiveData
 * and event streams from the two models to the children's visibility and text. Whenever the size
 * menu is shown the top button is hidden, and the reverse. applyViewParams places the children
 * between the host's bars, and setCameraSession binds both dialogs to the camera session.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import app.keyboard.StatusBarHelper;
import app.scan.vmodel.ExtendedViewModelHub;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

import app.camera.stat.RaldeTec;
import app.camera.stat.CertViewModel;
import app.camera.stat.CertificateDataStore;

import com.bririlin.browser.R;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.StudyCameraWindowConfig;
import com.alrivik.feature.study.main.certificate.model.PhotoSizeModel;
import com.alrivik.feature.study.main.config.BaseConfig;
import com.alrivik.feature.study.main.calvebex.view.TopButtonView;
import com.alrivik.feature.study.main.tab.AbsFrameTabEffect;
import com.alrivik.feature.study.main.tab.CameraTabManager2;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.Map;

public class CertificateEffect extends AbsFrameTabEffect {
    /**
     * Source of the visibility and event streams observed below; it also receives the retry event
     * fired by the top button.
     */
    private final CertViewModel certificateActions;

    /**
     * Holds the current photo size and the numeric state that decides whether the top button opens
     * the menu.
     */
    private final CertificateDataStore certificateViewModel;
    private SelectSizeMenuView sizeMenu;
    private PhotoMaskView maskView;
    private TopButtonView topButton;
    private CertificateTipsView tipsView;
    private CertificateSecondTipsView secondTipsView;
    private final TabToastVModel toastModel;

    public CertificateEffect(@NonNull Context context, CertificateDataStore certificateViewModel,
                             CertViewModel certificateActions, ExtendedViewModelHub modelHub,TabToastVModel toastModel) {
        super(context, modelHub);
        // The tool setting view is kept visible at all times; it is expanded when a true
        // cancel-enabled event arrives.
        toolSettingView.setVisibility(VISIBLE);
        toolSettingView.setAlwaysShow(true);
        this.certificateViewModel = certificateViewModel;
        this.certificateActions = certificateActions;
        this.toastModel = toastModel;
        maskView = new PhotoMaskView(context);
        maskView.setVisibility(GONE);
        // The mask fills the parent below an 80 dp top margin; applyViewParams later sets its
        // bottom margin to bottomSpacing.
        LayoutParams maskLp = new LayoutParams(-1, -1);
        int maskMargin = DimenUtil.dpToPx(80.0F);
        maskLp.setMargins(0, maskMargin, 0, 0);
        addView(maskView, maskLp);

        topButton = new TopButtonView(context);
        topButton.setVisibility(VISIBLE);
        LayoutParams topButtonLp = new LayoutParams(-2, -2, Gravity.CENTER_HORIZONTAL);
        addView(topButton, topButtonLp);

        sizeMenu = new SelectSizeMenuView(context);
        sizeMenu.bindData(certificateViewModel, certificateActions, this);
        sizeMenu.setVisibility(GONE);
        // Any touch on the menu hides it and brings back the top button; returning false lets the
        // menu's own touch handling still run.
        sizeMenu.setOnTouchListener((v, event) -> {
            sizeMenu.setVisibility(GONE);
            topButton.setVisibility(VISIBLE);
            return false;
        });
        LayoutParams menuLp = new LayoutParams(-1, -1);
        maskLp.gravity = Gravity.TOP;
        addView(sizeMenu, menuLp);

        tipsView = new CertificateTipsView(context);
        tipsView.setId(View.generateViewId());
        tipsView.actions = certificateActions;
        tipsView.setVisibility(GONE);
        addView(tipsView, new LayoutParams(-1, -1));
        tipsView.updateDesc(ResourceUtil.getString(R.string.selfie_save_guide_tips1),
                ResourceUtil.getString(R.string.selfie_save_guide_tips2));
        CameraTabManager2 tabManager = ((BaseConfig) session.getHost().getConfig())
                .getValue(StudyCameraWindowConfig.TAB_CONFIG);
        if (tabManager != null) {
            tabManager.isMultiSubTab(NorsaNixID.CERTIFICATE.getUniqueTabId());
        }

        secondTipsView = new CertificateSecondTipsView(context);
        secondTipsView.setId(View.generateViewId());
        secondTipsView.setActionEventListener(new CertificateTipsDialogListener(this));
        addView(secondTipsView, new LayoutParams(-1, -1));

        setBackgroundColor(Color.TRANSPARENT);
        // Each completion event clears the mask through reset.
        certificateActions.getCompleteFlag().observeEvent(this, next -> {
            maskView.reset();
        });

        // Null sizes are ignored, so the button keeps its last text.
        certificateViewModel.getCurrentSize().observe(this, input -> {
            if (input == null) {
                return;
            }
            updateSizeButtonText(input);
        });

        certificateActions.getTipVisible().observe(this, next -> {
            if (next) {
                sizeMenu.setVisibility(VISIBLE);
                topButton.setVisibility(GONE);
            } else {
                sizeMenu.setVisibility(GONE);
                topButton.setVisibility(VISIBLE);
            }
        });
        certificateActions.getUndoVisible().observe(this, showUndo -> {
            maskView.setVisibility(showUndo ? VISIBLE : GONE);
        });

        // A shown dialog turns flashgun availability off, and a hidden dialog turns it back on. On
        // hide, the close statistics are reported and the pose start time is stamped.
        certificateActions.getSaveVisible().observe(this, next -> {
            if (next) {
                tipsView.show();
            } else {
                tipsView.reportClose();
                RaldeTec.setPoseStartTime(System.currentTimeMillis());
            }
            toastModel.getFlashgunAvailable().setValue(!next);
        });
        // In states 6 and 2 the menu selection is cleared, the button uses its plain style and the
        // text is refreshed from the current size; every other state uses the "more" style.
        certificateViewModel.getStateLiveData().observe(this, next -> {
            if (next == null) {
                return;
            }
            if (next == 6 || next == 2) {
                sizeMenu.resetSelection();
                topButton.setIsMoreStyle(false);
                updateSizeButtonText(certificateViewModel.getCurrentSize().getValue());
            } else {
                topButton.setIsMoreStyle(true);
            }
        });
        // Only an exact Boolean.TRUE rebuilds the size list; false and null are ignored.
        certificateActions.getSizeVisible().observe(this, enable -> {
            if (enable != Boolean.TRUE) {
                return;
            }
            sizeMenu.clearSizeFilter();
            sizeMenu.refreshSizeList();
            updateSizeButtonText(certificateViewModel.getCurrentSize().getValue());
        });
        // Only a true loading event shows the second tips dialog; false does nothing.
        certificateActions.getLoadingFlag().observeEvent(this, isSize -> {
            if (isSize) {
                secondTipsView.show();
            }
        });
        certificateActions.getCancelEnabled().observeEvent(this, next -> {
            if(next==Boolean.TRUE){
                toolSettingView.expand();
            }
        });
    }

    /**
     * Package-private static accessor that lets other classes in this package reach the actions
     * model.
     */
    static CertViewModel getCertificateActions(CertificateEffect effect) {
        return effect.certificateActions;
    }

    static CertificateSecondTipsView getSecondTipsView(CertificateEffect effect) {
        return effect.secondTipsView;
    }

    /**
     * Shortens names longer than three characters to their first two characters plus "...". For
     * example, "Passport" at 33x48 gives "Pa... 33x48mm | 全部规格" while the list is visible. When
     * the list is not visible, the full name is used instead: "Passport（33x48mm）".
     */
    private void updateSizeButtonText(PhotoSizeModel size) {
        if (size == null) {
            return;
        }
        String simpleMsg = size.getDisplayName();
        if (!StringUtils2.isBlank(simpleMsg) && simpleMsg.length() > 3) {
            simpleMsg = simpleMsg.substring(0, 2) + "...";
        }
        String specText = simpleMsg + " " + size.getSizeWidth() + "x" + size.getHeight() + "mm | 全部规格";
        if (!sizeMenu.isListVisible()) {
            specText = String.format("%s（%dx%dmm）", size.getDisplayName(), size.getSizeWidth(), size.getHeight());
        }
        topButton.setText(specText);
        // Each call replaces the click listener. The state is read when the button is clicked, not
        // when the text is set.
        topButton.setOnClickListener(v -> {
            int currentState = certificateViewModel.getStateLiveData().getValue();
            if (currentState == 6 || currentState == 2) {
                sizeMenu.setVisibility(VISIBLE);
                topButton.setVisibility(GONE);
            } else {
                // Outside states 6 and 2, a click fires a retry event instead of opening the menu.
                certificateActions.getRetryVisible().setEvent(Boolean.TRUE);
            }
            RaldeTec.reportAllSizeClick();
        });
    }

    @Override
    public void applyViewParams(Map<Object, Integer> viewParams) {
        super.applyViewParams(viewParams);
        // The shared top offset is TOP_BAR_MARGIN plus the status bar height; for example 40 + 24
        // gives 64 px for the button, the menu and both dialogs.
        int margin = viewParams.get("TOP_BAR_MARGIN") + StatusBarHelper.getStatusBarHeight();

        ViewGroup.MarginLayoutParams topButtonLp = (MarginLayoutParams) topButton.getLayoutParams();
        topButtonLp.topMargin = margin;
        ViewGroup.MarginLayoutParams menuLayoutParams = (MarginLayoutParams) sizeMenu.getLayoutParams();
        menuLayoutParams.topMargin = margin;
        // The effect's own bottom margin is zeroed so it reaches the bottom of its parent.
        ViewGroup.MarginLayoutParams lp1 = (MarginLayoutParams) this.getLayoutParams();
        lp1.bottomMargin = 0;
        this.setLayoutParams(lp1);

        ViewGroup.MarginLayoutParams maskLp = (MarginLayoutParams) maskView.getLayoutParams();
        maskLp.bottomMargin = bottomSpacing;

        tipsView.setTopMargin(margin);
        tipsView.updateMargins(bottomSpacing, viewParams.get("SUB_TAB_BAR_MARGIN"));

        secondTipsView.setTopMargin(margin);
        secondTipsView.updateMargins(bottomSpacing, viewParams.get("SUB_TAB_BAR_MARGIN"));
    }

    /**
     * Does nothing, and the base onCreate is not called; all setup happens in the constructor.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate() {
    }

    @Override
    public void setCameraSession(ArFrameProcessor processor) {
        super.setCameraSession(processor);
        // Both dialogs are bound after the super call, which sets cameraSession.
        tipsView.bindLifecycle(this, cameraSession);
        secondTipsView.bindLifecycle(this, cameraSession);
    }
}
