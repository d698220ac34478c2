/*
 * Builds the bottom strip of the test-paper camera, which shows a thumbnail of the latest paper
 * image with a count label; tapping the thumbnail emits a crop event. The outer view only lays out
 * an ActionLayout and forwards the hide, update and refresh calls to it. Thumbnail data comes from
 * TestPaperVModel's result LiveData and from the cache manager's paths. updateThumbnail either
 * plays a preview animation on a TakePicPreviewView and raises the view model's loading flag while
 * it runs, or shows the image at once.
 */
package com.alrivik.feature.study.main.testpaper;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import app.scan.vmodel.ScreenOrientationVModel;
import app.sysinfo.DimenUtil;

import com.alrivik.feature.study.edit.task.main.TakePicPreviewView;
import com.alrivik.feature.study.home.view.PaperActionItemView;
import com.alrivik.feature.study.main.testpaper.model.PaperImageInfo;
import com.alrivik.feature.study.main.testpaper.result.PaperResultData;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

@SuppressLint("ViewConstructor")
public class TestPaperCameraBottomMenuView extends LinearLayout {

    private ActionLayout actionLayout;
    private BottomMenuVModel bottomMenuVModel;
    private TestPaperVModel paperVModel;

    private final LifecycleOwner lifecycleOwner;

    public TestPaperCameraBottomMenuView(Context context, @NonNull TestPaperVModel viewModelHub, LifecycleOwner owner) {
        super(context);
        setOrientation(VERTICAL);
        lifecycleOwner = owner;
        paperVModel = viewModelHub;
        bottomMenuVModel = viewModelHub.getViewModel(BottomMenuVModel.class);
        // Turns off the shared ScreenOrientationVModel listener as soon as the menu is built.
        viewModelHub.getViewModel(ScreenOrientationVModel.class).getOrientationListener().setEnabled(false);
        // Must follow the two view-model assignments above, because ActionLayout's constructor
        // calls refreshThumbnail, which reads paperVModel.
        actionLayout = new ActionLayout(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        int densityDpi = ResourceUtil.sDensityDpi;
        // 18dp above and below; gravity END places the layout at the trailing edge of the strip.
        lp.topMargin = lp.bottomMargin = DimenUtil.dpToPx(18);
        lp.gravity = Gravity.END;
        addView(actionLayout, lp);
    }

    public class ActionLayout extends FrameLayout {

        private PaperActionItemView actionItemView;

        public ActionLayout(Context context) {
            super(context);
            Context context1 = getContext();
            actionItemView = new PaperActionItemView(context1);
            // Starts GONE, so nothing shows until refreshThumbnail or updateThumbnail finds an
            // image.
            actionItemView.setVisibility(GONE);
            actionItemView.setOnClickListener(v -> {
                // Tapping the thumbnail emits a crop event with no payload on BottomMenuVModel.
                bottomMenuVModel.getCropEvent().emit(null);
            });
            int densityDpi = ResourceUtil.sDensityDpi;
            // The thumbnail is 66dp wide, 12dp from the right edge and vertically centered.
            int imageSize = DimenUtil.dpToPx(66);
            LayoutParams lp = new LayoutParams(imageSize, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.rightMargin = DimenUtil.dpToPx(12);
            lp.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            addView(actionItemView, lp);
            // Fills the thumbnail from any result the view model already holds, for example when
            // it was constructed with existing data.
            refreshThumbnail();
        }

        /**
         * Looks the id up in the cache and returns the path of a smart-image or file entry; a
         * missing entry or any other entry type gives null.
         */
        private String resolveCachePath(String cacheId) {
            CacheItem cacheItem = CacheManager.getInstance().getCacher().get(cacheId);
            if (cacheItem instanceof CacheItem.SmartImageCache) {
                return ((CacheItem.SmartImageCache) cacheItem).getPath2();
            }
            if (cacheItem instanceof CacheItem.FileCache) {
                return ((CacheItem.FileCache) cacheItem).getFilePath();
            }
            return null;
        }

        public void hide() {
            // INVISIBLE keeps the item's layout space, unlike GONE.
            actionItemView.setVisibility(View.INVISIBLE);
        }

        public void updateThumbnail(PaperImageInfo cropRes, Bitmap toBitmap, TakePicPreviewView previewView) {
            // A null image hides the item and clears its bitmap through a posted task.
            if (cropRes == null) {
                actionItemView.setVisibility(View.INVISIBLE);
                ThreadManager.post(2,
                        () -> actionItemView.showBitmap(null));
                return;
            }
            String num;
            // The label is the size of the result's image list, or "1" when there is no result or
            // no list.
            PaperResultData resultData = paperVModel.getResultLiveData().getValue();
            if (resultData != null && resultData.getData().imgs != null) {
                num = String.valueOf(resultData.getData().imgs.size());
            } else {
                num = String.valueOf(1);
            }
            // Prefers the corrected image and falls back to the original; the path can still be
            // empty, in which case only toBitmap supplies the picture.
            String filePath = resolveCachePath(cropRes.correctImageCacheId);
            if (TextUtils.isEmpty(filePath)) {
                filePath = resolveCachePath(cropRes.originImageCacheId);
            }
            // The animation runs only for animated records that have a bitmap or a path, and the
            // loading flag stays raised until its callback fires.
            if (cropRes.isAnimated() && (toBitmap != null || !TextUtils.isEmpty(filePath))) {
                paperVModel.getLoadingLiveData().postValue(true);
                if (actionItemView.getVisibility() == GONE) {
                    // A GONE item is switched to INVISIBLE so it takes part in layout while still
                    // hidden.
                    actionItemView.setVisibility(View.INVISIBLE);
                }
                String finalFilePath = filePath;
                String finalNum = num;
                previewView.showPreviewAnimation(cropRes.getAnimationType(), toBitmap, cropRes.cropRectF,
                        finalFilePath, aBoolean -> {
                            actionItemView.setVisibility(View.VISIBLE);
                            actionItemView.setBottomText(finalNum);
                            // When the animation reports false, the thumbnail loads the image
                            // itself; in both cases the item becomes visible with the label and
                            // loading is cleared.
                            if (!aBoolean) {
                                actionItemView.loadImageFromPath(finalFilePath, toBitmap);
                            }
                            paperVModel.getLoadingLiveData().postValue(false);
                        });
            } else {
                // Without animation the thumbnail, label and image update at once.
                actionItemView.setVisibility(View.VISIBLE);
                actionItemView.setBottomText(num);
                actionItemView.loadImageFromPath(filePath, toBitmap);
            }
        }

        public void refreshThumbnail() {
            PaperResultData resultData = paperVModel.getResultLiveData().getValue();
            // With no result the item is left as it is.
            if (resultData == null) {
                return;
            }
            List<PaperImageInfo> cropResults = resultData.getData().imgs;
            if (cropResults.isEmpty()) {
                actionItemView.setVisibility(View.INVISIBLE);
            } else {
                // Shows the last image with the list size; three images show the third one and the
                // label "3".
                PaperImageInfo cropRes = cropResults.get(cropResults.size() - 1);
                actionItemView.setVisibility(View.VISIBLE);
                actionItemView.setImageInfo(cropRes);
                actionItemView.setBottomText(String.valueOf(cropResults.size()));
            }
        }


        public RoundedImageView getThumbnailImageView() {
            return actionItemView.getImageView();
        }

    }

    public void hideThumbnail() {
        actionLayout.hide();
    }

    public void updateThumbnail(PaperImageInfo cropRes, Bitmap toBitmap,
                                TakePicPreviewView previewView) {
        actionLayout.updateThumbnail(cropRes, toBitmap, previewView);
    }

    public void refreshThumbnail() {
        actionLayout.refreshThumbnail();
    }

    public RoundedImageView getThumbnailImageView() {
        return actionLayout.getThumbnailImageView();
    }
}
