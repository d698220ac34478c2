/*
 * Draws the overlay for the test-paper camera tab on top of GridTipsEffect. The constructor fits a
 * paper-shaped frame into the free screen area to place a large page label. It adds a timed hint,
 * the bottom thumbnail menu, a full-screen TakePicPreviewView in the pop layer that is linked to
 * the thumbnail, and a help pill that opens a tips dialog. Observers bind these views to
 * TestPaperVModel's count and new-image LiveData and to the tab's guide-shown flag. The public
 * methods forward thumbnail calls to the bottom menu or flash the hint.
 */
package com.alrivik.feature.study.main.testpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;

import app.camera.stat2.GuideStatistics;
import app.torlenia.CmsPackUnzipper;
import app.keyboard.StatusBarHelper;
import app.scan.vmodel.CameraTabLiveData;
import app.scan.vmodel.CameraTabViewModel;
import app.scan.vmodel.ExtendedViewModelHub;
import app.scan.vmodel.PaperScanVModel;
import app.sysinfo.DimenUtil;

import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.main.camera.CameraControlVModel;
import com.alrivik.feature.study.main.effect.GridTipsEffect;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.feature.study.main.tab.config.TabStaticConfigProvider;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import tips.ShowTipsDialogHandler;
import tips.TipsDialogErrorHandler;

@SuppressLint("ViewConstructor")
public class TestPaperEffect extends GridTipsEffect {

    private final TestPaperCameraBottomMenuView bottomMenuView;

    private LifecycleOwner lifecycleOwner;
    private TextView pageCountView;
    private TextView hintView;
    private TextView helpTipsView;

    public TestPaperEffect(@NonNull Context context,
                           @NonNull ExtendedViewModelHub cameraVModel,
                           @NonNull TestPaperVModel viewModelHub,
                           @NonNull TabToastVModel tabToastVModel,
                           PaperScanVModel paperScanVModel) {
        super(context, "", cameraVModel, null);
        final CameraControlVModel cameraControlVModel = cameraVModel.getViewModel(CameraControlVModel.class);
        // The effect is itself the LifecycleOwner for the LiveData observers registered below.
        lifecycleOwner = this;
        // A ViewGroup skips onDraw by default; this enables it, so the postInvalidate calls from
        // the observers cause a redraw.
        setWillNotDraw(false);
        int padding = ResourceUtil.sDensityDpi;
        int defaultRadius = DimenUtil.dpToPx(12);
        RectF cropRectF = new RectF();
        // The free area is inset 20dp left and right, starts 110dp from the top and leaves 160dp
        // at the bottom for the menu.
        int l = DimenUtil.dpToPx(20);
        int t = DimenUtil.dpToPx(110);
        int w = DimenUtil.screenWidth() - l * 2;
        int cameraBottomMenuHeight = DimenUtil.dpToPx(160);
        int h = DimenUtil.screenHeight() - t - cameraBottomMenuHeight;
        int wTmp = w;
        // fit a frame with the paper's height/width ratio into the free area
        float ratioH_W = 1.38F;
        if (w * ratioH_W > h) {
            int hTmp = h;
            float h_wRatio = hTmp / ratioH_W;
            // The frame is too tall for the area, so its height stays, its width shrinks to h /
            // 1.38 and l centers it horizontally.
            wTmp = (int) h_wRatio;
            l = (DimenUtil.screenWidth() - wTmp) / 2;
        } else {
            // The frame fits, so its height becomes w * 1.38 and t moves by half the difference to
            // center it; e.g. a 1080×2340 px screen at 3 px per dp gives w 960, h 1530, so the
            // height becomes 1324 and t goes from 330 to 433.
            int haimi = (int) (w * ratioH_W);
            t -= (haimi - h) / 2;
            h = haimi;
        }
        cropRectF.set(l, t, l + wTmp, t + h);

        pageCountView = new TextView(context);
        pageCountView.setGravity(Gravity.CENTER);
        pageCountView.setText(ResourceUtil.getString(R.string.TestPaperEffect_20d8c822));
        pageCountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 48);
        pageCountView.setTypeface(Typeface.DEFAULT_BOLD);
        pageCountView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams numberLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(120));
        numberLP.gravity = Gravity.CENTER_HORIZONTAL;
        // Centers the 120dp-high label on the vertical middle of the frame.
        numberLP.topMargin = t + h / 2 - numberLP.height / 2;
        pageCountView.setLayoutParams(numberLP);
        pageCountView.setVisibility(GONE);
        addView(pageCountView);

        hintView = new TextView(context);
        hintView.setText(ResourceUtil.getString(R.string.TestPaperEffect_553ec758));
        hintView.setTextColor(Color.WHITE);
        hintView.setTextSize(20);
        hintView.setTypeface(hintView.getTypeface(), Typeface.BOLD);
        hintView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        textParams.gravity = Gravity.CENTER;
        hintView.setVisibility(GONE);
        addView(hintView, textParams);

        // Each count change hides the label and rewrites its text. With no insertion index (null
        // or -1) it shows the image count plus one; otherwise it shows the insertion index plus
        // one, which matches where addImage places the next image.
        viewModelHub.getCountLiveData().observe(lifecycleOwner, integer -> {
            pageCountView.setVisibility(GONE);
            if (viewModelHub.getIndexLiveData().getValue() == null || viewModelHub.getIndexLiveData().getValue() == -1) {
                pageCountView.setText(String.format(ResourceUtil.getString(R.string.TestPaperEffect_266dc259),
                        viewModelHub.getImageCount() + 1));
            } else {
                pageCountView.setText(String.format(ResourceUtil.getString(R.string.TestPaperEffect_fc29196c),
                        viewModelHub.getIndexLiveData().getValue() + 1));

            }
            postInvalidate();
        });

        bottomMenuView = new TestPaperCameraBottomMenuView(getContext(), viewModelHub, this);
        FrameLayout.LayoutParams bottomMenuLP = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        bottomMenuLP.gravity = Gravity.BOTTOM;
        addView(bottomMenuView, bottomMenuLP);

        // Full-screen preview kept invisible in the pop layer; it receives the thumbnail's image
        // view as its target.
        TakePicPreviewView takePicPreviewView = new TakePicPreviewView(getContext(), cameraControlVModel, true);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        takePicPreviewView.setVisibility(INVISIBLE);
        getPopLayer().addView(takePicPreviewView, params);
        takePicPreviewView.setThumbnailImageView(bottomMenuView.getThumbnailImageView());
        // Takes the pending bitmap once per emission, so setPendingBitmap must run before the new
        // image is published; a null image hides the thumbnail.
        viewModelHub.getNewImageLiveData().observe(lifecycleOwner, cropRes -> {
            Bitmap bitmap = viewModelHub.takePendingBitmap();
            bottomMenuView.updateThumbnail(cropRes, bitmap, takePicPreviewView);
        });

        GradientDrawable bgShape = new GradientDrawable();
        bgShape.setColor(0x66000000);
        bgShape.setCornerRadius(DimenUtil.dpToPx(8));

        helpTipsView = new TextView(context);
        helpTipsView.setBackground(bgShape);
        helpTipsView.setGravity(Gravity.CENTER);
        helpTipsView.setText(ResourceUtil.getString(R.string.TestPaperEffect_eafaac3d));
        helpTipsView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        helpTipsView.setTextColor(Color.WHITE);
        Drawable icon = ResourceUtil.getDrawable("home_camera_help.png");
        icon.setBounds(0, 0, DimenUtil.dpToPx(13), DimenUtil.dpToPx(13));
        helpTipsView.setCompoundDrawables(icon, null, null, null);
        helpTipsView.setCompoundDrawablePadding(DimenUtil.dpToPx(2));
        helpTipsView.setPadding(DimenUtil.dpToPx(10), 0, DimenUtil.dpToPx(10), 0);
        FrameLayout.LayoutParams helpTipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, DimenUtil.dpToPx(30));
        helpTipParams.gravity = Gravity.CENTER_HORIZONTAL;
        // Placed 74dp below the status bar and centered horizontally.
        helpTipParams.topMargin = StatusBarHelper.getStatusBarHeight() + DimenUtil.dpToPx(74);
        helpTipsView.setLayoutParams(helpTipParams);
        addView(helpTipsView);
        // Stays hidden until the guide-shown flag turns true.
        helpTipsView.setVisibility(GONE);
        helpTipsView.setOnClickListener(v -> {
            NorsaNixID tabId = cameraVModel.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            MutableLiveData<CameraTipsDialogModel> tipsLiveData = cameraVModel.getViewModel(CameraTabLiveData.class).getTipsDialog();
            String configKey = TabStaticConfigProvider.sConfigKey;
            // Looks up the tips config for the current sub-tab; when one exists, its CMS image
            // pack is unzipped asynchronously and handed to the tips-dialog handlers.
            CameraTipsDialogModel tipsDialogModel = CameraTipsDialogModel.getTipsConfig(tabId.getUniqueTabId());
            if (tipsDialogModel != null) {
                CMSMultiData config = CMSService.getInstance()
                        .getMultiDataConfig("cms_camera_tips_dialog", CameraTipsDialogModel.class);
                new CmsPackUnzipper("cms_camera_tips_dialog").unzipPackAsync(config, tipsDialogModel.getImgRes())
                        .subscribe(new ShowTipsDialogHandler(tipsDialogModel, tipsLiveData), new TipsDialogErrorHandler());
            }
            // These statistics are sent on every tap, whether or not a config was found.
            GuideStatistics.onHelpClick(tabId, tabContext.getHost());
            GuideStatistics.onHelpDialogShow(tabId, tabContext.getHost());
            CameraTipsDialogModel dialogModel = tipsLiveData.getValue();
            // Reads the dialog value as it is at the moment of the tap.
            if (dialogModel != null && dialogModel.isShowTipsBtn()) {
                GuideStatistics.onTipsButtonShow(tabId, tabContext.getHost());
            }
        });
        // Tied to this view's lifecycle, like the observers above.
        tabContext.getViewModel(CameraTabLiveData.class).getGuideShown().observe(lifecycleOwner, isShow -> {
            helpTipsView.setVisibility(isShow ? VISIBLE : GONE);
            NorsaNixID tabId = tabContext.getViewModel(CameraTabViewModel.class).getCurrentSubTabLiveData().getValue();
            if (tabId != null) {
                // Runs on the executor for every emission with a known tab, whatever the value of
                // isShow.
                ThreadManager.getExecutor().execute(() -> {
                    GuideStatistics.onHelpEntryShow(tabId, tabContext.getHost());
                });
            }
        });
    }

    public void hideThumbnail() {
        bottomMenuView.hideThumbnail();
    }

    public void refreshThumbnail() {
        bottomMenuView.refreshThumbnail();
    }

    public void showTips() {
        hintView.setVisibility(VISIBLE);
        // Each call schedules its own hide after 3000 ms, so a second call within that window is
        // hidden by the first call's timer.
        ThreadManager.postDelayed(2, () -> {
            hintView.setVisibility(GONE);
        }, 3000);
    }
}
