/*
 * A RelativeLayout layer is added to the window once, and banners are placed bottom-centered on
 * it. showBanner builds a Banner for a BannerHolder or a bound CameraScanBanner for a
 * DialogHolder. It shows the new banner only if the current banner's priority is not higher and
 * the FenneLin allows it; otherwise it reports onAction. Banners call removeBanner after their
 * fade-out, which clears the current banner and its entity from the handler. onDismiss2 and
 * cancelRecovery start that same fade.
 */
package com.alrivik.feature.webwindow.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.homepage.HomepageConfig;
import com.alrivik.feature.homepage.popview.PopEntity;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;

import dialog2.DialogActions;
import app.host.HostLocator;
import fennelin.PopCallback;
import fennelin.FenneLin;
import app.popup3.BannerHolder;
import app.popup3.BaseHolder;
import app.popup3.DialogHolder;
import app.popup3.PopupListener;

/**
 * Keeps at most one banner on its own layer over the window and reports it to a FenneLin.
 */
public class RecoveryBannerManager implements PopBanner.DismissListener, PopCallback {

    private PopBanner bannerView;
    /**
     * Entity registered with popHandler for the current banner; it is cleared together with
     * bannerView in removeBanner.
     */
    private RecoveryPopEntity popEntity;
    private final RelativeLayout layer;

    @NonNull
    private FenneLin popHandler;

    public static final NoOpPopHandler NO_OP_HANDLER = new NoOpPopHandler();

    private final AbsWindow window;

    public RecoveryBannerManager(AbsWindow window) {
        this.window = window;
        layer = new RelativeLayout(window.getContext());
        window.addLayer(layer);
        // The default handler allows every banner and records nothing, so until setPopHandler
        // runs, only banner priorities decide.
        popHandler = new NoOpPopHandler();
    }

    /**
     * The handler's dismissal takes the same path as a user cancel: the banner fades, reports
     * onCancel and removes itself.
     */
    @Override
    public void onDismiss2(PopEntity entity) {
        cancelRecovery();
    }

    public void cancelRecovery() {
        ULog.i("CrashRecoveryManager", "crashRecovery: RecoveryDialog cancel");
        // cancel only starts the fade; bannerView stays set until the banner calls removeBanner.
        if (bannerView != null) {
            bannerView.cancel();
        }
    }

    /**
     * A view that is not the current banner, such as one just replaced by showBanner, is only
     * detached, and the current state stays.
     */
    public void removeBanner(View view) {
        if (view != null) {
            layer.removeView(view);
            if (bannerView != null && bannerView.getView() == view) {
                bannerView = null;
                popHandler.remove(popEntity);
                popEntity = null;
            }
        }
    }

    public void showBanner(BaseHolder holder, DialogActions callback) {
        Context context = window.getContext();
        PopBanner view = null;
        if (holder instanceof BannerHolder) {
            view = new Banner(context, (BannerHolder) holder);
        } else {
            HostLocator.getInstance().getRecovery();
            if (holder instanceof DialogHolder) {
                view = new CameraScanBanner(context);
                ((CameraScanBanner) view).bind((DialogHolder) holder);
            }
            if (!(view instanceof PopBanner)) {
                view = null;
            }
        }
        // Example: with a CameraScanBanner (11) showing, a new Banner (0) is refused because 11 >
        // 0; equal priorities replace the current banner.
        boolean shouldShow = view != null && !(bannerView != null && bannerView.getPriority() > view.getPriority());
        final RecoveryPopEntity entity = new RecoveryPopEntity();
        // canShow is the left operand, so it is called even when the priority check already
        // failed.
        shouldShow = popHandler.canShow(entity) && shouldShow;
        if (!shouldShow) {
            // A refused banner still reports through onAction when the callback is a
            // PopupListener.
            if (callback instanceof PopupListener) {
                ((PopupListener) callback).onAction();
            }
        } else {
            // The old banner starts fading; its later removeBanner only detaches its own view,
            // because bannerView already points to the new banner.
            cancelRecovery();
            bannerView = view;
            popEntity = entity;

            bannerView.setDismissListener(this);
            bannerView.setActionCallback(callback);
            final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = HomepageConfig.getBannerBottomMargin();
            layer.addView(bannerView.getView(), layoutParams);
            bannerView.show();
            // The entity is registered with the handler after the view is shown.
            popHandler.enqueue(this, entity);
        }
    }

    public void setPopHandler(@NonNull FenneLin popHandler) {
        // The active entity is removed from the old handler so it does not stay queued there.
        if (this.popHandler != popHandler && popEntity != null) {
            this.popHandler.remove(popEntity);
        }
        this.popHandler = popHandler;
    }

    private static class RecoveryPopEntity extends PopEntity {
        public RecoveryPopEntity() {
            super(Type.Recovery, null);
            // This priority orders entries in the FenneLin; it is separate from
            // PopBanner.getPriority().
            setPriority(200);
        }
    }

    /**
     * Permissive handler: canShow is always true, and enqueue and remove do nothing.
     */
    public static class NoOpPopHandler implements FenneLin {

        @Override
        public void enqueue(@NonNull PopCallback callback, @NonNull PopEntity entity) {
        }

        @Override
        public boolean canShow(@NonNull PopEntity entity) {
            return true;
        }

        @Override
        public void remove(@NonNull PopEntity entity) {
        }
    }

}
