/*
 * Builds and shows a draggable pop layer that holds the outline result layout inside a host view.
 * On its first call, showMelriLio creates the layout and wires touch sliding and a state listener.
 * It also sets default thresholds and attaches the layer to the host. The caller's options are
 * then applied through applyLayout: queued as a pending runnable on the layer after creation, run
 * at once on later calls. applyLayout turns pixel offsets into density-independent values, packs
 * each with its mode, and shows the pop view.
 */
package study.translate.outline;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import app.jsbridge2.MelriLioApiHandler;
import app.obdalin.JsDispatcherHub;
import melrilio.event.JsonUtils;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.main.translation.outline.OutlineMelriLioLayout;
import com.alrivik.feature.study.main.translation.outline.TranslateOutlineResultWindow;
import com.alrivik.feature.study.main.universal.result.widget.webview.WebViewResultLayout;
import com.alrivik.melrilio.MelriLioLayer;
import com.alrivik.ui.resource.ResourceUtil;

public class OutlinePopController {


    /**
     * Created once in the constructor and reused for every show, so thresholds and listeners set
     * on it persist between calls.
     */
    private final MelriLioLayer mMelriLioLayer;

    /**
     * Null until the first showMelriLio; that null is what marks the first call, and
     * getResultLayout returns null until then.
     */
    private OutlineMelriLioLayout mMelriLio;

    private final ViewGroup mHostView;

    private OutlineState mOutlineContext;

    private final Activity mContext;

    private OutlineViewModel mViewModel;

    public OutlinePopController(Activity context, ViewGroup hostView, OutlineState vmpTranslateState,
                                OutlineViewModel outlineViewModel) {
        mContext = context;
        mHostView = hostView;
        mOutlineContext = vmpTranslateState;
        mViewModel = outlineViewModel;
        mMelriLioLayer = new MelriLioLayer(context, false);
    }

    /**
     * Null options leave the layer untouched and it is not shown, although a newly created layer
     * keeps the defaults set in showMelriLio.
     */
    public static void applyLayout(OutlinePopController controller, MelriLioApiHandler.LoadUrlOptions options) {
        if (options != null) {
            // The offset is divided by density and truncated, e.g. top 301 px at density 3.0 gives
            // (int) 100.33 = 100, which is packed with topMode into one long.
            long topOffset = MelriLioLayer.packInts(options.topMode, (int) (options.top / DimenUtil.getDensity()));
            long middleOffset;
            middleOffset = MelriLioLayer.packInts(options.middleMode, (int) (options.middle / DimenUtil.getDensity()));
            long bottomOffset;
            bottomOffset = MelriLioLayer.packInts(options.bottomMode, (int) (options.bottom / DimenUtil.getDensity()));

            controller.mMelriLioLayer.setThresholdOffsets(topOffset, middleOffset, bottomOffset);
            controller.mMelriLioLayer.setDragEnable(options.enableDrag);
            // A negative state keeps the layer's current state; otherwise it jumps to that state,
            // animated if requested.
            if (options.state >= 0) {
                controller.mMelriLioLayer.applyInitState(options.state, options.withAnimation);
            }

            // Thresholds, drag and state are set before showing, so the layer appears already in
            // its final configuration.
            controller.mMelriLioLayer.showPopView();
        }

    }


    public boolean showMelriLio(MelriLioApiHandler.LoadUrlOptions options,
                                  TranslateOutlineResultWindow window) {
        boolean created;
        if (this.mMelriLio == null) {
            this.mMelriLio = new OutlineMelriLioLayout(this.mContext, window, mOutlineContext);
            this.mMelriLio.setMelriLioLayer(this.mMelriLioLayer);
            // -1 is MATCH_PARENT in both directions; the 70 dp top margin leaves the top of the
            // host uncovered.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-1, -1);
            params.topMargin = DimenUtil.dpToPx(70.0F);
            this.mMelriLioLayer.configPopView(this.mMelriLio, params, false);
            this.mMelriLioLayer.setRecyclerMode(true);
            this.mMelriLioLayer.setWebVieTouchListener(this.mMelriLio);

            // Sliding is enabled with a 200 dp threshold, and the same touch handler is shared
            // with the layout so both react to the same gestures.
            this.mMelriLioLayer.getTouchHandler().setSlideEnabled(true);
            this.mMelriLioLayer.getTouchHandler().setSlideThreshold(DimenUtil.dpToPx(200.0F));
            this.mMelriLio.setTouchHandler(this.mMelriLioLayer.getTouchHandler());
            MelriLioLayer melriLioLayer = this.mMelriLioLayer;
            // The state listener is attached to the new layout, so layer state changes are
            // forwarded through JsDispatcherHub for that layout.
            JsonUtils stateListener = new JsonUtils(JsDispatcherHub.getInstance());
            stateListener.attach(this.mMelriLio);
            melriLioLayer.addStateListener(stateListener);

            long topOffset = MelriLioLayer.packInts(2, 0);

            // The middle threshold is half the screen height converted to dp, plus 100; e.g. a
            // 2400 px screen gives 1200 px, 400 dp at density 3, so 500.
            long middleOffset = MelriLioLayer.packInts(1, ResourceUtil.pxToDp(DimenUtil.getScreenHeight() / 2) + 100);

            long bottomOffset = MelriLioLayer.packInts(1, 0);
            this.mMelriLioLayer.setThresholdOffsets(topOffset, middleOffset, bottomOffset);
            this.mMelriLioLayer.setDragEnable(true);
            // Start in state 1 without animation; the caller's options may replace this when the
            // queued task runs.
            this.mMelriLioLayer.applyInitState(1, false);
            // A view can have only one parent, so the layer is removed from any other parent
            // before being added to the host; if it is already in the host, nothing changes.
            if (this.mMelriLioLayer.getParent() != this.mHostView) {
                if (this.mMelriLioLayer.getParent() != null) {
                    ((ViewGroup) this.mMelriLioLayer.getParent()).removeView(this.mMelriLioLayer);
                }

                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(-1, -1);
                this.mHostView.addView(this.mMelriLioLayer, layoutParams);
            }

            created = true;
        } else {
            created = false;
        }

        LayoutApplyTask task = new LayoutApplyTask(this, options);
        // On creation the options are applied later, when the layer runs its pending runnables; on
        // later calls they are applied straight away.
        if (created) {
            this.mMelriLioLayer.addPendingRunnable(task);
        } else {
            task.run();
        }

        // The result is true on both paths.
        return true;
    }

    public MelriLioLayer getMelriLioLayer() {
        return mMelriLioLayer;
    }

    @Nullable
    public WebViewResultLayout getResultLayout() {
        if (mMelriLio == null) {
            return null;
        }
        return mMelriLio.getWebViewLayout();
    }


}
