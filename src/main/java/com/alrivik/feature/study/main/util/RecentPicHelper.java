/*
 * Shows a small thumbnail of the newest gallery image over the camera layout and removes it after
 * 5000 ms. showRecentPic queries the media store off the main thread and passes the list to
 * updateRecentPic on the main thread. updateRecentPic filters the image by name and age, creates
 * or reuses a tagged view, loads the thumbnail with Glide and schedules the removal message. One
 * shared instance holds the last thumbnail, whether the view was hidden, and a weak reference to
 * the view. Because of that state, a thumbnail that was shown and then hidden is not shown again.
 */
package com.alrivik.feature.study.main.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import history.search.ErrorConsumer;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.home.base.CameraFrameLayout;
import com.alrivik.feature.study.home.tab.HomeCameraMenuView;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.widget.roundedimageview.RoundedImageView;
import com.ucweb.common.util.thread.ThreadManager;

import app.context2.AppContextHolder;
import app.sysinfo.DimenUtil;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.Observable;
import rx.schedulers.SchedulerProvider;
import app.scan.vmodel.ExtendedViewModelHub;

import java.lang.ref.WeakReference;
import java.util.List;

public class RecentPicHelper {

    /**
     * Thumbnail or path last accepted by updateRecentPic, compared with the next image to skip
     * repeats.
     */
    private String lastThumbnail;
    /**
     * Set when the timer removes the view or the view is made GONE; together with lastThumbnail it
     * suppresses showing the same image again.
     */
    private boolean hidden;
    /**
     * Weak reference, so the singleton does not keep the view alive; every use checks for a
     * cleared referent.
     */
    private WeakReference<View> recentViewRef;

    /**
     * Bound to the main looper, so the removal always runs on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // 1045 is the delayed hide message sent by updateRecentPic; detaching the view clears
            // its parent, so showRecentPic will not treat it as shown.
            if (msg.what == 1045) {
                if (recentViewRef != null && recentViewRef.get() != null) {
                    View home = recentViewRef.get();
                    if (home.getParent() instanceof ViewGroup) {
                        ((ViewGroup) home.getParent()).removeView(home);
                    }
                    hidden = true;
                }
            }
        }
    };

    protected RecentPicHelper() {
    }

    /**
     * Holder idiom: the instance is created on the first getInstance call, and class
     * initialisation ensures exactly one instance across threads.
     */
    private static class InstanceHolder {
        private static final RecentPicHelper instance = new RecentPicHelper();

        static RecentPicHelper get() {
            return instance;
        }
    }

    public static RecentPicHelper getInstance() {
        return InstanceHolder.get();
    }


    /**
     * Acts only on a visible view, setting 32 dp when full is true and 12 dp otherwise, then
     * requests layout so the margin applies.
     */
    public void updateRightMargin(boolean full) {
        if (recentViewRef == null || recentViewRef.get() == null) {
            return;
        }
        if (recentViewRef.get().getVisibility() != View.VISIBLE) {
            return;
        }
        View view = recentViewRef.get();
        ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        marginLayoutParams.rightMargin = DimenUtil.dpToPx(full ? 32f : 12f);
        view.requestLayout();
    }

    /**
     * hidden follows the visibility: GONE sets it, and any other value, including INVISIBLE,
     * clears it.
     */
    public void setRecentVisibility(int visibility) {
        if (recentViewRef != null && recentViewRef.get() != null) {
            recentViewRef.get().setVisibility(visibility);
            hidden = visibility == View.GONE;
        }
    }

    @SuppressLint("CheckResult")
    public void showRecentPic(Context context, final int maxMin, CameraFrameLayout layout, ExtendedViewModelHub viewModelHub) {
        // Returns early when the view is already attached and visible, so repeated calls do not
        // query again.
        if (recentViewRef != null && recentViewRef.get() != null && recentViewRef.get().getParent() != null
                && recentViewRef.get().getVisibility() == View.VISIBLE) {
            return;
        }
        BottomMenuVModel vModel = viewModelHub.getViewModel(BottomMenuVModel.class);
        // Only an explicit FALSE hint stops the query; a null value lets it proceed.
        if (Boolean.FALSE.equals(vModel.getHintLiveData().getValue())) {
            return;
        }

        // Checked after the view model lookup, so viewModelHub must be non-null even when the
        // other arguments are invalid.
        if (context == null || maxMin <= 0 || layout == null) return;

        // 后台查询最近的图片，主线程更新
        Observable.create(new WelleVex2LayoutObserver())
                .subscribeOn(SchedulerProvider.from(ThreadManager.getExecutor()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        files -> updateRecentPic(this, maxMin, layout, context, viewModelHub, (List<FileData>) files),
                        new ErrorConsumer()
                );
    }

    /**
     * Touches views, so it runs on the main thread; it reads files.get(0), so the list must not be
     * empty, and only that first entry is used.
     */
    public static void updateRecentPic(RecentPicHelper recentPicHelper, final int maxMin, CameraFrameLayout layout, Context context, ExtendedViewModelHub viewModelHub, List<FileData> files) {
        //recent photo
        FileData first = files.get(0);
        // Prefers the media store thumbnail and falls back to the full path.
        String thumbnail = !TextUtils.isEmpty(first.getThumbnail()) ? first.getThumbnail() : first.getFullPath();

        if (!ImageSnifferHelper.isNameAllowed(first.getDisplayName())) {
            return;
        }
        // 图片已经展示过.并要求再展示时跳过.
        if (TextUtils.equals(recentPicHelper.lastThumbnail, thumbnail) && recentPicHelper.hidden) {
           return;
        }

        // Recorded before the age check, so a too-old image still becomes the last thumbnail. Age
        // uses whole minutes by integer division: an image 179999 ms old counts as 2 and passes
        // maxMin 2, while one 180000 ms old counts as 3 and is skipped.
        recentPicHelper.lastThumbnail = thumbnail;
        //要判断图像的时间也不能太远
        if ((System.currentTimeMillis() - first.getModifyTime()) / 60000 > maxMin)
            return;

        // Found by a fixed tag, so a layout holds one thumbnail view; a reused view keeps its
        // earlier click listener and margins.
        View cameraRecent = layout.findViewWithTag(539100168);
        if (cameraRecent != null) {
            cameraRecent.setVisibility(View.VISIBLE);
        } else {
            cameraRecent = new RecentPicView(context);
            cameraRecent.setTag(539100168);
            FrameLayout.LayoutParams lpr = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The default right margin is 32 dp, reduced to 12 dp when the album button has a 20
            // dp right margin, matching the two values in updateRightMargin.
            lpr.rightMargin = DimenUtil.dpToPx(32f);

            View albumTagView = layout.findViewWithTag(HomeCameraMenuView.albumTagId);
            if (albumTagView != null) {
                ViewGroup.MarginLayoutParams albumLayoutParams = (ViewGroup.MarginLayoutParams) albumTagView.getLayoutParams();
                if (albumLayoutParams.rightMargin == DimenUtil.dpToPx(20f)) {
                    lpr.rightMargin = DimenUtil.dpToPx(12f);
                }
            }

            lpr.bottomMargin = DimenUtil.dpToPx(90f);
            lpr.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // Added to layer 4 of the camera layout, anchored bottom-right and 90 dp above the
            // bottom edge.
            layout.addToLayer(cameraRecent, lpr, 4);
            cameraRecent.setOnClickListener(new BottomMenuClickListener(recentPicHelper, files, viewModelHub));
        }
        // Refreshed every time, since a newly created view replaces any earlier one.
        recentPicHelper.recentViewRef = new WeakReference<>(cameraRecent);
        RoundedImageView imageView = cameraRecent.findViewById(R.id.camera_recent_img);
        imageView.setCornerRadius(DimenUtil.dpToPx(6f));

        RequestOptions options = new RequestOptions();
        // With no disk cache, each call decodes the thumbnail afresh; centerCrop fills the image
        // view.
        options.diskCacheStrategy(DiskCacheStrategy.NONE).centerCrop();
        Glide.with(AppContextHolder.getContext()).asBitmap().apply(options).load(thumbnail).into(imageView);
        // Any pending hide is cancelled and sent again, so the view stays 5000 ms after the latest
        // update; a view without a parent gets no timer.
        if (cameraRecent.getParent() != null) {
            if (recentPicHelper.handler.hasMessages(1045)) {
                recentPicHelper.handler.removeMessages(1045);
            }
            recentPicHelper.handler.sendEmptyMessageDelayed(1045, 5000);
        }
    }
}
