/*
 * Builds the full-screen signing page: a title bar with cancel and confirm on top, and a drawing
 * surface filling the rest. On confirm it exports the drawing and passes the bitmap to the
 * presenter, or shows a toast if nothing could be exported; the presenter handles cancel. It
 * reports an exposure statistic when built and one click statistic on the first stroke, both from
 * the SignNameContext in the args.
 */
package com.alrivik.feature.study.edit.sign.write;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.edit.sign.SignNameContext;
import com.alrivik.feature.study.edit.sign.SignNameTitleLayout;
import com.alrivik.feature.study.edit.sign.SignStatReporter;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

import app.stat4.PageIdentity;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;
import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
class SignWriteNameWindow extends AbsWindow implements PageIdentity {
    private SignWriteArgs signData;
    private SignWritePathView pathView;
    private final SignWritePresenter presenter;

    public SignWriteNameWindow(Context context, SignWriteArgs signData, SignWritePresenter presenter, SignWriteEvents events) {
        super(context);
        setWindowGroup("camera");
        this.presenter = presenter;
        this.signData = signData;
        setStatusBarShow(false);
        setEnableSwipeGesture(false);
        setBackgroundColor(Color.WHITE);
        mStatusBarParam.setBackgroundColor(Color.WHITE);
        setWindowStatusBarMode(0);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);

        SignNameTitleLayout titleBar = new SignNameTitleLayout(context, ResourceUtil.getString(R.string.sk_add_sign), events.getCancelEvent(), events.getConfirmEvent(), false);
        container.addView(titleBar, ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(55));
        pathView = new SignWritePathView(context);
        // Height 0 with weight 1 makes the drawing view take all the height left below the 55 dp
        // title bar.
        container.addView(pathView, new LinearLayout.LayoutParams(-1, 0, 1));
        // The listener only carries this window, which the path view uses to call onFirstPaint
        // when touched.
        pathView.setListener(new WindowPathListener(this));

        getLayerContainer().addView(container, -1, -1);
        // Observed with the presenter's window lifecycle owner. A null bitmap means the view has
        // no size yet, no strokes, or the bitmap could not be created.
        events.getConfirmEvent().observeEvent(presenter.getWindowLifeCycleOwner2(), params -> {
            Bitmap bitmap = pathView.exportBitmap();
            if (bitmap == null) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.SignWriteNameWindow_86fee88c), Toast.LENGTH_SHORT);
                return;
            }
            presenter.onConfirm(bitmap);
        });


        // signData.getData() must hold a SignNameContext, or this cast throws while the window is
        // being built.
        SignNameContext data = (SignNameContext) signData.getData();
        HashMap<String, String> map = SignStatReporter.buildSignStatParams(data, null);
        StatEvent event = StatEvent.create(
                "page_visual_preview",
                "sign_canvas",
                SpmUtils.build("visual", "preview", "sign", "canvas"),
                "visual"
        );
        map = new HashMap<>(map);
        StatAgent.exposure(event, map);
    }

    /**
     * Per-window flag, so the paint statistic is sent once however many strokes follow.
     */
    private boolean hasReportedPaint = false;

    /**
     * Static and taking the window, so the path view can call it through the listener's window
     * field; only the first call per window reports.
     */
    public static void onFirstPaint(SignWriteNameWindow window) {
        if (!window.hasReportedPaint) {
            window.hasReportedPaint = true;
            SignNameContext data = (SignNameContext) window.signData.getData();
            HashMap<String, String> map = SignStatReporter.buildSignStatParams(data, null);
            StatEvent event = StatEvent.create(
                    "page_visual_preview",
                    "canvas_paint",
                    SpmUtils.build("visual", "preview", "canvas", "paint"),
                    "visual"
            );
            map = new HashMap<>(map);
            StatAgent.click(event, map);

        }
    }

    @Override
    public String getPageName() {
        return "page_sign_write";
    }

    @Override
    public String getSpm() {
        return "visual.scan_king";
    }
}
