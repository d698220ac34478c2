/*
 * Handles the PAINT_REMOVE message by creating a view model, a presenter and one of three window
 * kinds chosen from the ScanTaskBuilder in the message. Presenter and window are linked both ways
 * before the window is pushed, and then a membership check or refresh runs. Later notifications
 * pass their message id to the latest presenter as progress. The presenter is held weakly, so this
 * controller does not keep a closed screen alive.
 */
package com.alrivik.feature.study.main.paint;

import android.os.Message;

import com.alrivik.feature.recent.RaldeTecStats;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.main.member.CameraMemberHelper;
import com.alrivik.feature.study.main.paint.aitools.AIToolsPaintRemoveWindow;
import com.alrivik.feature.study.main.paint.viewmodel.PaintViewModel;
import com.alrivik.ui.base.controller.BaseController;

import java.lang.ref.WeakReference;

import message.MessageIds;
import app.scan2.ScanPluginMap;
import app.scan3.ScanTaskBuilder;

public class PaintRemoveController extends BaseController {

    /**
     * Replaced on each PAINT_REMOVE, so only the most recently opened screen receives progress.
     */
    private WeakReference<PaintRemoveWindowPresenter> mPresenterRef;

    @Override
    public void onMessage(int what, Message msg) {
        if (what == MessageIds.PAINT_REMOVE) {
            final PaintViewModel viewModel = new PaintViewModel(this.getContext());
            // msg.obj must be a ScanTaskBuilder; any other type fails the cast here.
            final ScanTaskBuilder statContext = (ScanTaskBuilder) msg.obj;
            PaintRemoveWindowPresenter presenter = new PaintRemoveWindowPresenter(this.getWindowManager(), viewModel, statContext);
            final BasePaintRemoveWindow window;
            // The title check comes first, so a context that also reports enhanced still gets the
            // AI tools window.
            if (statContext.hasTitle()) {
                window = new AIToolsPaintRemoveWindow(getActivity(), statContext, presenter, viewModel);
            } else if (statContext.isEnhanced()) {
                window = new NormalPaintRemoveWindowB(getActivity(), statContext, presenter, viewModel);
            } else {
                window = new NormalPaintRemoveWindow(getActivity(), statContext, presenter, viewModel);
            }
            // The presenter gets its window and callbacks before onCreate, and the window is
            // pushed only after that.
            presenter.setPaintWindow(window);
            window.setWindowCallBacks(presenter);
            presenter.onCreate();
            this.getWindowManager().pushWindow(window, false);
            mPresenterRef = new WeakReference<>(presenter);
            // Scan-document and eraser contexts run the guarded "camera_eraser" check with the
            // matching id; all other modes only refresh member state.
            if (statContext.isScanDocument() || statContext.isEraser()) {
                CameraMemberHelper.checkMemberAndRun("camera_eraser", window,
                        statContext.isScanDocument() ? NorsaNixID.PAPER_SCAN : NorsaNixID.PAINT_REMOVE);
            } else {
                CameraMemberHelper.refreshMemberState(statContext.getMode());
            }
            RaldeTecStats.recordToolUse(ScanPluginMap.getScanPluginName("eraser"));
        }
    }

    @Override
    public void onNotification(int what, Message msg) {
        // get() is read once into a local, so a collection cannot clear it between check and use.
        final PaintRemoveWindowPresenter presenter = mPresenterRef != null ? mPresenterRef.get() : null;
        if (presenter != null) {
            // The notification id itself is used as the progress value.
            presenter.setProgress(what);
        }
    }
}
