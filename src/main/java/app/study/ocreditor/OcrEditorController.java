/*
 * Binds an OCR overlay view to a host image view and keeps it in step with page data. Callers hand
 * in an attach-view info, a data provider and an action handler, and each is also posted into the
 * OcrEditViewModel. scheduleRefresh then posts updateView, which creates the OCREditorView on
 * first use, pushes page size and OCR data into the model, adds the view to its parent once, and
 * registers draw and shadow listeners. The attach info must be set before a refresh does anything.
 * A non-empty session id turns on OcrCreditTrace reporting for url changes, entering edit and text
 * edits.
 */
package app.study.ocreditor;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.context2.AppContextHolder;
import com.uc.base.net.unet.impl.UnetManager;
import com.alrivik.feature.study.imageocr.popmenu.OCRPopLayerManager;
import com.alrivik.feature.study.imageocr.view.OCREditorTargetView;
import com.alrivik.feature.study.imageocr.view.OCREditorView;
import com.alrivik.feature.study.imageocr.view.TargetViewParent;
import com.alrivik.feature.study.imageocr.view.ViewStateListener;
import com.alrivik.feature.study.main.paint.widget.paint.ViewDrawListener;
import com.ucweb.common.util.thread.ThreadManager;

import imageedit.stat.OcrCreditTrace;
import imageedit.stat.OcrEditStats;

import java.util.Arrays;

import s41.OcrEditViewModel;

public class OcrEditorController {

    /**
     * Passed to OCREditorView when updateView first creates it.
     */
    private final int mViewPriority;

    private final LifecycleOwner mLifecycleOwner;
    private @NonNull
    final OcrEditViewModel mViewModel;
    private OcrDataProvider mDataProvider;
    private OcrAttachViewInfo mAttachViewInfo;
    private OcrEditorActionHandler mActionHandler;

    /**
     * Null until the first updateView call creates it, so getView returns null before that.
     */
    private OCREditorView mView;
    // 当前显示图片的 imgUrl
    private String mShowingImageUrl;
    /**
     * Keys OcrCreditTrace; while this is null or empty, every trace call in this class is skipped.
     */
    private String mSessionId;

    static {
        // Runs once when the class loads, before any controller exists: it registers a
        // preconnection with UnetManager and sets the OcrEditStats start and last times to the
        // load time.
        UnetManager.getInstance().addPreconnection("https://ocr-scan.example", 1);
        OcrEditStats.startTimeMillis = System.currentTimeMillis();
        OcrEditStats.lastTimeMillis = System.currentTimeMillis();
    }

    public OcrEditorController(LifecycleOwner owner, int priority) {
        mLifecycleOwner = owner;
        mViewPriority = priority;
        // Each controller owns its own view model, and the setters below publish their arguments
        // into it.
        mViewModel = new OcrEditViewModel();
    }

    // 更新界面信息
    private static void updateView(OcrEditorController controller) {
        if (controller.mView == null) {
            // Created lazily with the application context, so later refreshes reuse this one view.
            controller.mView = new OCREditorView(AppContextHolder.getContext(), controller.mViewModel, controller.mViewPriority);
        }

        try {
            // 更新基础信息
            controller.mViewModel.getListener()
                .setValue(controller.mDataProvider.getDataSource().getPageInfo());
            // 更新ocr数据
            String url = controller.mDataProvider.getDataSource().getImageUrl();
            // url变化时清空旧的ocr数据
            if (!TextUtils.isEmpty(controller.mShowingImageUrl) && !controller.mShowingImageUrl.equals(url)) {
                // For example, if the shown url is a and the new url is b, the edit data is
                // cleared so the bind below gets null instead of OCR boxes from the old image; on
                // the first refresh the shown url is empty and nothing is cleared.
                controller.mViewModel.getEditData().setValue(null);
            }
            controller.mView.bindData(controller.mViewModel.getEditData().getValue());

            // TextUtils.equals treats two nulls as equal, so a change from null to a url is
            // reported while a repeated url is not.
            if (!TextUtils.equals(controller.mShowingImageUrl, url)
                    && !TextUtils.isEmpty(controller.mSessionId)) {
                OcrCreditTrace.getInstance(controller.mSessionId).onUpdate(url);
            }
            // Only reached when no step above threw. An exception from the data source, including
            // one from a missing provider, is dropped and leaves the shown url unchanged, and
            // attaching still continues below.
            controller.mShowingImageUrl = url;
        } catch (Exception e) {
        }

        // Adding only when the view has no parent keeps repeated refreshes from adding it twice,
        // which Android rejects for a view that already has a parent.
        if (controller.mView.getParent() == null
                && controller.mAttachViewInfo.getTargetViewParent() instanceof TargetViewParent) {
            ((TargetViewParent) controller.mAttachViewInfo.getTargetViewParent()).addView(controller.mView);
        }

        if (null != controller.mAttachViewInfo.getAttachView()) {
            // The host image view and the overlay both become shadow draw listeners of the shared
            // pop layer manager.
            OCRPopLayerManager.getInstance().setShadowDrawListeners(Arrays
                    .asList(new ViewDrawListener[]{controller.mAttachViewInfo.getAttachView(), controller.mView}));
            OCRPopLayerManager.getInstance().addShadowItem(controller.mView);
        }
        // 监听绘制
        ((OCREditorTargetView) controller.mAttachViewInfo.getAttachView()).removeListener(controller.mOnDrawListenter);
        ((OCREditorTargetView) controller.mAttachViewInfo.getAttachView()).addListener(controller.mOnDrawListenter);
    }

    public void scheduleRefresh() {
        if (mAttachViewInfo == null) {
            // Without attach info there is no parent or target view, so nothing is scheduled; set
            // the attach info before calling this.
            return;
        }
        // Posted instead of run inline, and each call schedules its own full refresh.
        ThreadManager.post(2, () -> updateView(this));
    }

    public String getImageUrl() {
        try {
            // Returns null when no provider is set or when reading the data source throws.
            if (mDataProvider != null) {
                return mDataProvider.getDataSource().getImageUrl();
            }
        } catch (Exception ignore) {
        }
        return null;
    }

    // 此controller对应的生命周期
    public LifecycleOwner getLifecycleOwner() {
        return mLifecycleOwner;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public OCREditorView getView() {
        return mView;
    }

    @NonNull
    public OcrEditViewModel getViewModel() {
        return mViewModel;
    }

    public void onVisibilityChanged(boolean isVisible) {
        if (!isVisible) {
            // Hiding posts a refresh event with no payload and clears the OCR edit data.
            mViewModel.getRefreshEvent().postEvent(null);
            mViewModel.getEditData().postValue(null);
        } else {
            if (!TextUtils.isEmpty(mSessionId)) {
                OcrCreditTrace.getInstance(mSessionId).onEnterEdit();
            }
        }
        ThreadManager.runOnUiThread(() -> {
            // Enabled always follows visibility, whichever branch ran, and is set on the UI
            // thread.
            mViewModel.getEnabled().setValue(isVisible);
        });
    }

    public void setActionHandler(@NonNull OcrEditorActionHandler handler) {
        mActionHandler = handler;
        // 同步到model层
        mViewModel.getState().postValue(mActionHandler);
    }

    public void setAttachViewInfo(@NonNull OcrAttachViewInfo attachViewInfo) {
        mAttachViewInfo = attachViewInfo;
        // 同步到model层
        mViewModel.getController().postValue(mAttachViewInfo);

    }

    public void setDataProvider(@NonNull OcrDataProvider dataProvider) {
        mDataProvider = dataProvider;
        // 同步到model层
        mViewModel.getTool().postValue(mDataProvider);
    }

    public void notifyImageChanged(String imgUrl) {
        if (!TextUtils.isEmpty(mSessionId)) {
            // This only reports to the trace; it neither refreshes nor clears the view.
            OcrCreditTrace.getInstance(mSessionId).onTextEdited(imgUrl);
        }
    }

    public void setSessionId(String sessionId) {
        // Set this before scheduleRefresh so that the first url change is traced.
        this.mSessionId = sessionId;
    }

    /**
     * updateView removes this listener before adding it again on each refresh, and each state
     * change of the target view repaints the overlay.
     */
    private final ViewStateListener mOnDrawListenter = new ViewStateListener() {
        @Override
        public void onStateChanged() {
            // mView is assigned before updateView registers this listener.
            mView.invalidate();
        }
    };
}
