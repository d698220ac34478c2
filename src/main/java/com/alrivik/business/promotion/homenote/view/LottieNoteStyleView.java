/*
 * Renders a note as a looping Lottie animation unpacked from a CMS zip. bindData sizes the view by
 * style and unzips the pack through CmsPackUnzipper. loadLottie then reads the day or night
 * data.json and images folder on a background executor and applies them to the holder on the main
 * thread. Every load ends in playbackSubscriber, which disposes any earlier load, plays or hides
 * the view, and notifies the presenter when visible. Visibility callbacks pause and resume
 * playback, gated by loaded.
 */
package com.alrivik.business.promotion.homenote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.uc.sdk.cms.data.CMSMultiData;
import com.alrivik.business.promotion.homenote.HomeNotePresenter;
import com.alrivik.business.promotion.homenote.data.BusinessException;
import com.alrivik.business.promotion.homenote.data.HomeNoteData;
import com.alrivik.business.promotion.homenote.HomeNoteModel;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.thread.ThreadManager;

import animation.PosterLottieHolder;
import app.context2.Logger2;
import app.torlenia.CmsPackUnzipper;
import app.file2.FileUtils3;
import app.sysinfo.DimenUtil;
import debug.DebugLogger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.internal.schedulers.ExecutorScheduler;
import java.io.File;
import io.reactivex.Observer;
import io.reactivex.Observable;
import util.optional.Optional;

public class LottieNoteStyleView implements INoteStyleView {

    private final PosterLottieHolder holder;
    private NOTE_STYLE size;
    /**
     * Starts at -1, which is not a View visibility constant, so the first callback is never
     * skipped as a repeat.
     */
    private int visibility = -1;
    /**
     * Set true only after a successful load has started playback; keeps visibility changes from
     * resuming an animation with nothing loaded.
     */
    private boolean loaded = false;

    private CmsPackUnzipper dataLoader = new CmsPackUnzipper("cms_home_note");

    LottieNoteStyleView(@NonNull Context context) {
        holder = new PosterLottieHolder(context);
        holder.getAnimationView().setVisibilityChangeListener(visibility -> onVisibilityChanged(this, visibility));
    }

    public static void onVisibilityChanged(LottieNoteStyleView view, int visibility) {
        if (view.visibility == visibility) {
            return;
        }
        view.visibility = visibility;
        PosterLottieHolder lottieView = view.holder;
        // Resuming needs both visible and loaded; any other state, including visible while still
        // loading, pauses.
        if (visibility == View.VISIBLE && view.loaded) {
            if (!lottieView.getAnimationView().isAnimating()) {
                lottieView.getAnimationView().resumeAnimation();
            }
        } else {
            if (lottieView.getAnimationView().isAnimating()) {
                lottieView.getAnimationView().pauseAnimation();
            }
        }
    }

    /**
     * 读取日/夜间 lottie 资源: [json路径, json内容, 图片目录]
     */
    public static Optional<String[]> loadLottieResource(LottieNoteStyleView that, boolean isDayMode, String packPath, String id) {
        String[] result = null;
        try {
            // The pack holds day and night folders, each with data.json and an images folder; for
            // packPath p in night mode this reads p/night/data.json and p/night/images.
            String packDir = packPath + (isDayMode ? "/day" : "/night");
            String jsonPath = packDir + "/data.json";
            if (FileUtils3.isExistingPath(jsonPath)) {
                String jsonData = FileUtils3.readText(new File(jsonPath));
                String imagePath = packDir + "/images";
                // The result is filled only when the JSON text is non-empty and the images folder
                // exists, so an empty Optional means incomplete resources; exceptions also give
                // empty.
                if (FileUtils3.isExistingPath(imagePath) && !TextUtils.isEmpty(jsonData)) {
                    result = new String[3];
                    result[0] = jsonPath;
                    result[1] = jsonData;
                    result[2] = imagePath;

                    DebugLogger.formatDebug("load lottie resource success " + packDir);
                }
            }
        } catch (Exception e) {
            Logger2.logException("", e);
            result = null;
        }
        return Optional.ofNullable(result);

    }

    private ContainShowListener listener;

    /**
     * An empty pack path fails at once with BusinessException. Files are read in the background
     * and applied to the holder on the main thread. Emits false when the resource is incomplete.
     */
    private Observable<Boolean> loadLottie(boolean isDayMode, String packPath) {
        if (TextUtils.isEmpty(packPath)) {
            return Observable.error(new BusinessException("input lottie dir is empty"));
        }

        return Observable.just(packPath)
                .observeOn(new ExecutorScheduler(ThreadManager.getExecutor(), false))
                .map(path -> loadLottieResource(this, isDayMode, packPath, path))
                .observeOn(AndroidSchedulers.mainThread())
                .map(dataImagePath -> {
                    if (dataImagePath.isPresent()) {
                        String[] dataAndResourcePath = dataImagePath.get();
                        DebugLogger.formatDebug("load lottie to view success");

                        // Array order from loadLottieResource is path, JSON text, image folder;
                        // the holder gets the text with its path, and playback loops from the
                        // start without end.
                        holder.setAnimationJson(dataAndResourcePath[1], dataAndResourcePath[0]);
                        holder.getAnimationView().setImageFolder(dataAndResourcePath[2]);
                        holder.getAnimationView().setRepeatCount(ValueAnimator.INFINITE);
                        holder.getAnimationView().setRepeatMode(ValueAnimator.RESTART);
                        return true;
                    } else {
                        DebugLogger.logError("load json data and parse image path error");
                    }
                    return false;
                }).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Shared by bindData and onThemeChange, so every load ends here and only the latest
     * subscription stays live.
     */
    private Observer<Boolean> playbackSubscriber = new Observer<Boolean>() {
        private Disposable current;

        @Override
        public void onSubscribe(Disposable d) {
            // A newer load replaces any earlier one that is still running.
            if (current != null) {
                current.dispose();
            }
            current = d;
        }

        @Override
        public void onNext(Boolean result) {
            if (result) {
                DebugLogger.formatDebug("play lottie");
                // The view is made visible before playIfVisible checks visibility, so a successful
                // load notifies the presenter.
                getLottieView(LottieNoteStyleView.this).getAnimationView().setVisibility(View.VISIBLE);
                getLottieView(LottieNoteStyleView.this).getAnimationView().playAnimation();
                setLoaded(LottieNoteStyleView.this, true);
                playIfVisible(LottieNoteStyleView.this);
            } else {
                DebugLogger.logError("hide lottie when load source fail");
                hide();
            }
        }

        @Override
        public void onError(Throwable e) {
            // Both failure kinds hide the view; BusinessException, raised for an empty pack path,
            // is logged by message only.
            if (e instanceof BusinessException) {
                DebugLogger.logError("hide lottie when error " + e.getMessage());
            } else {
                Logger2.logException("", e);
            }
            hide();
        }


        @Override
        public void onComplete() {

        }
    };
    /**
     * Unzipped pack directory from the current bind; onThemeChange reloads from it, and null means
     * the unzip has not emitted yet.
     */
    private String lottieDir;

    static PosterLottieHolder getLottieView(LottieNoteStyleView that) {
        return that.holder;
    }

    static void setLoaded(LottieNoteStyleView that, boolean loaded) {
        that.loaded = loaded;
    }

    static void playIfVisible(LottieNoteStyleView that) {
        // Notifies the presenter only when the view is visible and loaded, the same condition
        // isShowingResource reports, so the display stat can pass.
        if (that.holder.getAnimationView().getVisibility() == View.VISIBLE && that.loaded) {
            if (that.listener != null) {
                ((HomeNotePresenter) that.listener).onNoteShown();
            }
        }
    }

    @Override
    public void bindData(final CMSMultiData<HomeNoteData> data) {
        // Cleared first so visibility callbacks during the new load pause instead of resuming the
        // old animation.
        this.loaded = false;
        if (!HomeNoteModel.isDataValid(data)) {
            hide();
            return;
        }
        // Reset so a theme change before the new unzip finishes does not reload the previous pack.
        this.lottieDir = null;
        HomeNoteData noteData = data.getBizDataList().get(0);
        size = NOTE_STYLE.of(noteData.style_type);
        // The layout size is set from the style before loading; BIG gives 140 by 60 dp converted
        // to pixels.
        holder.getAnimationView().setLayoutParams(
                new FrameLayout.LayoutParams(DimenUtil.dpToPx(size.dp_width),
                        DimenUtil.dpToPx(size.dp_height)));

        // lottieDir is recorded as soon as the unzip emits, so a theme change after that can
        // reload; day mode is the inverse of night mode.
        dataLoader.unzipPackAsync(data, noteData.lottie).flatMap(packPath -> {
            LottieNoteStyleView.this.lottieDir = packPath;
            return loadLottie(!ResourceUtil.isNightMode(), packPath);
        }).subscribe(playbackSubscriber);


    }

    @Override
    public void hide() {
        PosterLottieHolder lottieView = holder;
        // Cancel before GONE so a hidden view is not left animating.
        lottieView.getAnimationView().cancelAnimation();
        lottieView.getAnimationView().setVisibility(View.GONE);
    }

    @Override
    public void onThemeChange() {
        holder.getAnimationView().resetAnimation();
        if (TextUtils.isEmpty(lottieDir)) {
            // Before unzip sets lottieDir, a pending load already picks this theme; keep it.
            hide();
            return;
        }
        // After the reset, the same pack is reloaded with the other theme's folder.
        loadLottie(!ResourceUtil.isNightMode(), lottieDir).subscribe(playbackSubscriber);

    }

    @Override
    public void setContainShowListener(ContainShowListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isShowingResource() {
        return holder.getAnimationView().getVisibility() == View.VISIBLE
                && loaded;
    }

    @NonNull
    @Override
    public View getView() {
        return holder.getAnimationView();
    }

    @Override
    public int getWidth() {
        // Zero until a valid bind sets size, so NoteView measures to nothing before then.
        int size = 0;
        if (this.size != null) {
            size = DimenUtil.dpToPx(this.size.dp_width);
        }
        return size;
    }

    @Override
    public int getHeight() {
        int size = 0;
        if (this.size != null) {
            size = DimenUtil.dpToPx(this.size.dp_height);
        }
        return size;
    }
}
