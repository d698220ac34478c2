/*
 * Builds a side toolbar of tappable entries from PlayerTipConfig lists, laid out in a main data
 * column, a "more" column beside it that starts hidden, and a right column shown only when aligned
 * left. Each list goes through fillLayout, which builds one pressable container per entry with
 * createItem and sends every click to the single listener given to setOnClickListener. A tip
 * bubble can be placed beside any entry found by its view id. Once setTipKey has run, SaveToPoller
 * progress callbacks for the current key update the shared progress fields and the cloud entry's
 * bar and label. If those views are absent, the data column is rebuilt instead; the poller
 * listener is removed on detach.
 */
package com.alrivik.feature.video.player.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieListener;
import com.airbnb.lottie.LottieTask;
import com.bririlin.browser.R;
import com.alrivik.feature.clouddrive.saveto.SaveToPoller;
import com.alrivik.feature.video.player.ViewId;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.PressEffectContainerView;
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx;
import com.ucweb.common.util.thread.ThreadManager;

import imaging.BitmapConverter;
import cms.CmsUtil;
import app.sysinfo.DimenUtil;
import app.glide.GlideApp;
import com.airbnb.lottie.LottieCompositionFactory;
import app.util5.StringUtils2;

import java.util.List;

public class SideBar extends FrameLayout implements View.OnClickListener {

    private LinearLayout mainLayout;

    private LinearLayout tipsContainer;

    private SideBarTipsView tipsView;

    private LinearLayout datasLayout;

    private LinearLayout moreLayout;

    private LinearLayout rightLayout;

    private LinearLayout.LayoutParams tipsLayoutParams;

    private OnClickListener clickListener;

    /**
     * True puts the main column on the left. The order of the data and more columns is fixed in
     * the constructor, so later changes move only gravity and the right column's visibility.
     */
    private boolean alignLeft;

    /**
     * Account key that progress callbacks must match. It starts empty, so no callback passes the
     * filter until setTipKey has run.
     */
    private String tipKey = "";

    /**
     * Last state given to updateProgressView. createItem treats 0 and 1 as syncing, and the
     * initial -100 matches none of the states 0 to 3 that updateProgressView branches on.
     */
    private int progressState = -100;

    /**
     * Last progress value on the bar's 0 to 100 scale. It is reapplied whenever the cloud entry is
     * rebuilt, so a rebuilt bar does not restart at zero.
     */
    private int progress;

    /**
     * Kept from setDatas so that updateProgressView can rebuild the data column when its progress
     * views are missing.
     */
    private List<PlayerTipConfig> datas;

    /**
     * One animator shared by every progress update. It is cancelled and stripped of its listeners
     * before a new one runs or a bar is rebuilt, so two animations never drive the bar at once.
     */
    private ValueAnimator progressAnimator;

    /**
     * Read once, when the class is initialised, from the CMS key, with 3 as the default.
     */
    public static final int progressBubbleTimes = CmsUtil.getInt("cloud_save_video_progress_bubble_times", 3);

    /**
     * Callbacks for any other account key are ignored, so only the entry tied to tipKey reacts.
     */
    private final SaveToPoller.ProgressListener cloudListener = (accountKey, accountName, process, state, canDownload, increase) -> {
        if (accountKey.equals(tipKey)) {
            updateProgressView(process, state, increase);
        }
    };

    /**
     * Stops setTipKey from adding the poller listener twice. It is reset on detach, so the next
     * setTipKey registers again.
     */
    private boolean registered;

    public SideBar(@NonNull Context context, boolean alignLeft) {
        super(context);
        this.alignLeft = alignLeft;
        mainLayout = new LinearLayout(getContext());
        mainLayout.setOrientation(LinearLayout.HORIZONTAL);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        addView(mainLayout, params);

        tipsContainer = new LinearLayout(getContext());
        tipsContainer.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tipsView = new SideBarTipsView(getContext());
        tipsLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        tipsContainer.addView(tipsView, tipsLayoutParams);
        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = params.rightMargin = DimenUtil.dpToPx(56f);
        // Added after mainLayout, so the tip layer draws above the entries. The 56dp side margins
        // keep the bubble clear of the bar's edge.
        addView(tipsContainer, params);
        // INVISIBLE rather than GONE keeps tipsView in layout, so it is measured and showTipAt can
        // use its height.
        tipsView.setVisibility(View.INVISIBLE);
        // 右边布局
        rightLayout = new LinearLayout(getContext());
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        FrameLayout.LayoutParams rightLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rightLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        addView(rightLayout, rightLayoutParams);
        // This must run after mainLayout, tipsContainer and rightLayout have FrameLayout params,
        // because applyAlignment casts them.
        applyAlignment(alignLeft);
        // 添加数据布局
        datasLayout = new LinearLayout(getContext());
        datasLayout.setOrientation(LinearLayout.VERTICAL);
        datasLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        datasLayout.setLayoutParams(layoutParams);
        // 添加更多布局
        moreLayout = new LinearLayout(getContext());
        moreLayout.setOrientation(LinearLayout.VERTICAL);
        moreLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        moreLayout.setLayoutParams(layoutParams);
        int paddingHorizontal = (int) ResourceUtil.dipToPx(getContext(), 8f);
        moreLayout.setPadding(paddingHorizontal, 0, paddingHorizontal, 0);
        // 更多布局默认隐藏
        hideMoreLayout();
        // Left alignment puts the data column first; right alignment puts the more column first,
        // so "more" always sits on the inner side.
        if (alignLeft) {
            mainLayout.addView(datasLayout);
            mainLayout.addView(moreLayout);
        } else {
            mainLayout.addView(moreLayout);
            mainLayout.addView(datasLayout);
        }
        // 添加背景
        moreLayout.setBackgroundDrawable(ResourceUtil.getDrawable("sidebar_container_bg.xml"));
    }

    /**
     * 填充控件
     */
    private void fillLayout(LinearLayout layout, List<PlayerTipConfig> datas, boolean isMore) {
        // A null or empty list leaves the layout's existing children untouched rather than
        // clearing them.
        if (datas != null && !datas.isEmpty()) {
            layout.removeAllViews();
            int size = datas.size();
            // Skipped entries, whether null or not built by createItem, still use up an index.
            // First and last padding therefore follows positions in the list, not the views
            // actually added.
            for (int index = 0 ; index < datas.size() ; index ++) {
                PlayerTipConfig data = datas.get(index);
                View item = data == null ? null : createItem(data, isMore, index, size);
                if (item != null) {
                    item.setOnClickListener(this);
                    // Entries with isShowTip false are still shown, at half opacity, but do not
                    // react to clicks.
                    item.setAlpha(data.isShowTip() ? 1f : 0.5f);
                    item.setClickable(data.isShowTip());
                    layout.addView(item);
                }
            }
        }
    }

    /**
     * 创建子元素
     */
    private View createItem(PlayerTipConfig config, boolean isMoreItem, int index, int size) {
        // Picks one of three styles. Icon only applies when there is a subtitle and either this is
        // a more item or there is no title or fileName. Icon with a label or tag applies when
        // there is a subtitle plus a title or fileName, outside the more column. Text only applies
        // when there is a title and no subtitle. Otherwise it returns null. Example: subtitle and
        // title set, isMoreItem false, gives icon with label; the same config with isMoreItem true
        // gives icon only.
        int imageWidth = DimenUtil.dpToPx(isMoreItem ? 24f : 64f);
        PressEffectContainerView container = null;
        View detail = null;
        if (StringUtils2.isNotBlank(config.getSubtitle()) && (!StringUtils2.isNotBlank(config.getTitle()) && !StringUtils2.isNotBlank(config.getFileName()) || isMoreItem)) {
            ImageView view = new ImageView(getContext());
            detail = view;
            view.setLayoutParams(new LinearLayout.LayoutParams(imageWidth, ViewGroup.LayoutParams.WRAP_CONTENT));
            view.setImageDrawable(ResourceUtil.getDrawable(config.getSubtitle()));
            if (isMoreItem) {
                detail.setPadding(0, 0, 0, 0);
            } else {
                int paddingHorizontal = DimenUtil.dpToPx(20f);
                int paddingTop = DimenUtil.dpToPx(12f);
                // Outer items get no outer padding. For example, with size 3, index 0 has top 0
                // and bottom 12dp, and index 2 has top 12dp and bottom 0. When size is 1, both are
                // 0.
                detail.setPadding(paddingHorizontal, index == 0 ? 0 : paddingTop, paddingHorizontal,
                        index == size - 1 ? 0 : paddingTop);
            }
        } else if (StringUtils2.isNotBlank(config.getSubtitle()) && (StringUtils2.isNotBlank(config.getTitle()) || StringUtils2.isNotBlank(config.getFileName())) && !isMoreItem) {
            int layoutWidth = DimenUtil.dpToPx(24f);
            int layoutHeight = DimenUtil.dpToPx(24f);
            FrameLayout frameLayout = new FrameLayout(getContext());
            frameLayout.setLayoutParams(new LinearLayout.LayoutParams(DimenUtil.dpToPx(64f), ViewGroup.LayoutParams.WRAP_CONTENT));
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            linearLayout.setGravity(Gravity.CENTER);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(linearLayout, params);
            final LottieAnimationViewEx view = new LottieAnimationViewEx(getContext());
            view.setClickable(false);
            // The icon source is chosen in this order: a Lottie URL, then an image URL loaded by
            // Glide, then the subtitle drawable. Both remote paths fall back to the subtitle
            // drawable on failure.
            if (StringUtils2.isNotBlank(config.getVideoUrl())) {
                LottieTask task = LottieCompositionFactory.fromUrl(getContext(), config.getVideoUrl());
                task.addListener((LottieListener<LottieComposition>) composition -> ThreadManager.post(2, () -> {
                    // The repeat count is taken from the config's progress value.
                    view.setRepeatCount(config.getProgress());
                    view.setComposition(composition);
                    view.playAnimation();
                }));
                task.addFailureListener((LottieListener<Throwable>) throwable -> ThreadManager.post(2, () -> {
                    view.setImageDrawable(ResourceUtil.getDrawable(config.getSubtitle()));
                }));
            } else if (StringUtils2.isNotBlank(config.getImageUrl())) {
                GlideApp.with(getContext()).load(config.getImageUrl())
                        .error(ResourceUtil.getDrawable(config.getSubtitle())).into(view);
            } else {
                view.setImageDrawable(ResourceUtil.getDrawable(config.getSubtitle()));
            }
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            textParams.bottomMargin = DimenUtil.dpToPx(2f);
            linearLayout.addView(view, textParams);
            // Uses the stored state, so an entry built during a sync shows its bar instead of its
            // label and skips the fileName tag animation.
            boolean isSyncing = progressState == 0 || progressState == 1;
            // 存在标签动画，并且未在同步中
            if (StringUtils2.isNotBlank(config.getFileName()) && !isSyncing) {
                LottieAnimationViewEx tipView = new LottieAnimationViewEx(getContext());
                tipView.loop(true);
                tipView.setAnimation(config.getFileName());
                // The tag animation plays only while the view is visible and pauses otherwise.
                tipView.setVisibilityChangeListener(visibility -> {
                    if (visibility == View.VISIBLE) {
                        tipView.playAnimation();
                    } else {
                        tipView.pauseAnimation();
                    }
                });
                tipView.playAnimation();
                textParams = new LinearLayout.LayoutParams(layoutWidth, DimenUtil.dpToPx(4f));
                textParams.topMargin = DimenUtil.dpToPx(4f);
                linearLayout.addView(tipView, textParams);
            } else {
                TextView textView = new TextView(getContext());
                textView.setText(config.getTitle());
                textView.setGravity(Gravity.CENTER);
                textView.setSingleLine();
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.dipToPx(getContext(), 10f));
                textView.setTextColor(Color.WHITE);
                linearLayout.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // 添加进度条
                boolean isZenvaDexAction = config.getType() == ViewId.FULL_CLOUD_BTN.getId() || config.getType() == ViewId.MIN_CLOUD_BTN.getId();
                // 开启同步并且是同步的按钮
                if (isZenvaDexAction && config.isAutoPlay()) {
                    // 不在同步中，则显示文案
                    textView.setVisibility(isSyncing ? View.GONE : View.VISIBLE);
                    // These ids are how updateProgressView finds the label and bar later,
                    // searching only inside datasLayout.
                    textView.setId(ViewId.FLOAT_CLOUD_PROGRESSBAR_TEXTVIEW.getId());
                    ProgressBar progressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
                    progressBar.setId(ViewId.FLOAT_CLOUD_PROGRESSBAR.getId());
                    textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(5f));
                    textParams.topMargin = DimenUtil.dpToPx(5f);
                    progressBar.setMax(100);
                    progressBar.setProgressDrawable(ResourceUtil.getDrawableById(R.drawable.saveto_float_progressbar));
                    linearLayout.addView(progressBar, textParams);
                    // The bar this animator drove is being replaced, so it is stopped before the
                    // new bar takes the stored progress.
                    if (progressAnimator != null) {
                        progressAnimator.cancel();
                        progressAnimator.removeAllUpdateListeners();
                    }
                    progressBar.setProgress(progress);
                    // 同步中则展示进度条
                    progressBar.setVisibility(isSyncing ? View.VISIBLE : View.GONE);
                }
            }
            int paddingHorizontal = DimenUtil.dpToPx(12f);
            int paddingTop = DimenUtil.dpToPx(8f);
            if (StringUtils2.isNotBlank(config.getCover()) || StringUtils2.isNotBlank(null)) {
                // A count of 1 gives a 26x16dp tag centred at the top and raises top padding to
                // 15dp to make room for it. Any other count gives a 19x12dp tag inset at the top
                // right.
                if (config.getCount() == 1) {
                    // 顶部居中角标
                    layoutWidth = DimenUtil.dpToPx(26f);
                    layoutHeight = DimenUtil.dpToPx(16f);
                    ImageView tagImageView = new ImageView(getContext());
                    tagImageView.setClickable(false);
                    Bitmap bitmap = StringUtils2.isNotBlank(config.getCover()) ? BitmapConverter.convert(config.getCover(), layoutWidth, layoutHeight) :
                            ResourceUtil.createBitmap(null, layoutWidth, layoutHeight, null, false, false);
                    tagImageView.setImageBitmap(bitmap);
                    params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
                    params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    frameLayout.addView(tagImageView, params);
                    paddingTop = DimenUtil.dpToPx(15f);
                } else {
                    // 右上角角标
                    layoutWidth = DimenUtil.dpToPx(19f);
                    layoutHeight = DimenUtil.dpToPx(12f);
                    ImageView tagImageView = new ImageView(getContext());
                    tagImageView.setClickable(false);
                    Bitmap bitmap = StringUtils2.isNotBlank(config.getCover()) ? BitmapConverter.convert(config.getCover(), layoutWidth, layoutHeight) :
                            ResourceUtil.createBitmap(null, layoutWidth, layoutHeight, null, true, false);
                    tagImageView.setImageBitmap(bitmap);
                    params = new FrameLayout.LayoutParams(layoutWidth, layoutHeight);
                    params.gravity = Gravity.TOP | Gravity.RIGHT;
                    params.rightMargin = DimenUtil.dpToPx(12f);
                    params.topMargin = DimenUtil.dpToPx(10f);
                    frameLayout.addView(tagImageView, params);
                }
            }
            // Bottom padding is dropped only for the last of several items; a single item keeps
            // 8dp on both sides.
            linearLayout.setPadding(paddingHorizontal, paddingTop, paddingHorizontal,
                    index == size - 1 && size > 1 ? 0 : paddingTop);
            detail = frameLayout;
        } else if (StringUtils2.isNotBlank(config.getTitle())) {
            // 仅仅一段文案的样式
            int textViewHeight = (int) ResourceUtil.dipToPx(getContext(), 36f);
            TextView textView = new TextView(getContext());
            detail = textView;
            detail.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, textViewHeight));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int) ResourceUtil.dipToPx(getContext(), 12f));
            int textBottomPadding;
            if (config.isLive()) {
                textView.setTextColor(0xFF4110E6);
            } else {
                textView.setTextColor(Color.WHITE);
            }
            // Only the first item gets top padding and only the last gets bottom padding. A single
            // item, at index 0, gets top padding only.
            textBottomPadding = (int) ResourceUtil.dipToPx(getContext(), 12f);
            if (index == 0) {
                textView.setPadding(0, textBottomPadding, 0, 0);
            } else if (index == size - 1) {
                textView.setPadding(0, 0, 0, textBottomPadding);
            }
            textView.setText(config.getTitle());
        }
        if (detail != null) {
            // The wrapper takes the config type as its id. onClick listeners and showTipsView or
            // isViewVisible find entries by that id.
            container = new PressEffectContainerView(getContext());
            container.addView(detail);
            container.setId(config.getType());
            // A value other than -1 is used as a string resource id for the accessibility
            // description.
            if (config.getIndex() != -1) {
                container.setContentDescription(getResources().getString(config.getIndex()));
            }
        }
        return container;
    }

    public boolean isTipsViewShown() {
        return tipsView.getVisibility() == View.VISIBLE;
    }

    public void hideTipsView() {
        tipsView.setVisibility(View.INVISIBLE);
    }

    public void hideMoreLayout() {
        if (moreLayout.getVisibility() == View.VISIBLE) {
            moreLayout.setVisibility(View.GONE);
        }
    }

    public boolean isViewVisible(int id) {
        View view = findViewById(id);
        // isShown also requires every ancestor to be visible, so an entry in the hidden more
        // column counts as not visible.
        return view != null && view.isShown();
    }

    /**
     * 在指定 view 旁显示提示，view 尚未布局时延后显示
     */
    public void showTipsView(String tip, final int viewId, boolean canSwitchAlign) {
        final View view = findViewById(viewId);
        if (view != null) {
            // A height of 0 means the target has not been laid out yet. Posting defers placement
            // until after layout, when getTop and getHeight are valid. An unknown id does nothing.
            if (view.getHeight() != 0) {
                showTipAt(view, tip, canSwitchAlign);
            } else {
                view.post(() -> showTipAt(view, tip, canSwitchAlign));
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        SaveToPoller.getInstance().removeListener(cloudListener);
        registered = false;
    }

    public void setAlignLeft(boolean alignLeft) {
        if (this.alignLeft == alignLeft) {
            return;
        }
        this.alignLeft = alignLeft;
        applyAlignment(alignLeft);
    }

    public void setDatas(List<PlayerTipConfig> datas) {
        //数据填充到layout
        this.datas = datas;
        fillLayout(datasLayout, datas, false);
    }

    public void setMoreDatas(List<PlayerTipConfig> moreDatas) {
        //数据填充到更多layout
        fillLayout(moreLayout, moreDatas, true);
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    public void setRightDatas(List<PlayerTipConfig> datas) {
        // Unlike fillLayout, an empty or null list clears this column.
        if (datas == null || datas.isEmpty()) {
            rightLayout.removeAllViews();
        } else {
            fillLayout(rightLayout, datas, false);
        }

    }

    public void setTipKey(String tipKey) {
        // On a key change, progress is reset to 0 with state -100 before the new key is stored.
        // That falls into updateProgressView's last branch, which hides the bar and shows the
        // label, or it rebuilds the column if those views are absent.
        if (!StringUtils2.equals(this.tipKey, tipKey)) {
            updateProgressView(0, -100, false);
        }
        this.tipKey = tipKey;
        if (!registered) {
            registered = true;
            SaveToPoller.getInstance().addListener(cloudListener);
        }
    }

    private void showTipAt(View view, String tip, boolean canSwitchAlign) {
        if (view != null) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setTipText(tip);
            tipsView.setDirection(canSwitchAlign);
            // Centres the bubble on the target. For example, a top of 100px, a height of 80px and
            // a bubble height of 36px give 100 + 22 = 122px.
            tipsLayoutParams.topMargin = view.getTop() + (view.getHeight() - tipsView.getHeight()) / 2;
            tipsView.setLayoutParams(tipsLayoutParams);
        }
    }

    private void applyAlignment(boolean alignLeft) {
        if (alignLeft) {
            ((FrameLayout.LayoutParams)mainLayout.getLayoutParams()).gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            ((FrameLayout.LayoutParams)tipsContainer.getLayoutParams()).gravity = Gravity.LEFT;
            rightLayout.setVisibility(View.VISIBLE);
        } else {
            ((FrameLayout.LayoutParams)mainLayout.getLayoutParams()).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            ((FrameLayout.LayoutParams)tipsContainer.getLayoutParams()).gravity = Gravity.RIGHT;
            rightLayout.setVisibility(View.GONE);
        }
        if (tipsView != null) {
            tipsView.setDirection(alignLeft);
        }
    }

    private void updateProgressView(int process, int state, boolean increase) {
        // State and progress are stored first, so a rebuild through fillLayout below builds the
        // entry with the new values.
        this.progressState = state;
        this.progress = process;
        ProgressBar progressBar = (ProgressBar) datasLayout.findViewById(ViewId.FLOAT_CLOUD_PROGRESSBAR.getId());
        TextView progressTextView = (TextView) datasLayout.findViewById(ViewId.FLOAT_CLOUD_PROGRESSBAR_TEXTVIEW.getId());
        if (progressBar == null || progressTextView == null) {
            // 进度控件不存在时重新填充数据
            if (datas != null && datasLayout != null) {
                fillLayout(datasLayout, datas, false);
            }
            return;
        }
        if (progressAnimator != null) {
            // 停止上一个动画
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
        }
        int currentProgress = progressBar.getProgress();
        int interval = process - currentProgress;
        // Animation runs only in states 0 to 2, only when moving forward, and only when the caller
        // flags an increase. Duration is the step count times a CMS per-step value, 20ms by
        // default. For example, 40 to 70 takes 30 × 20 = 600ms.
        boolean showAnimator = state == 0
                || state == 1
                || state == 2;
        showAnimator = showAnimator && interval > 0 && increase;
        if (showAnimator) {
            progressAnimator = ValueAnimator.ofInt(currentProgress, process);
            progressAnimator.setDuration(interval * CmsUtil.getLong("cloud_save_video_progress_animation_duration", 20L));
        }
        // States 0 and 1 show the bar and hide the label, either animating to the new value or
        // jumping straight to it.
        if (state == 1 || state == 0) {
            progressBar.setVisibility(VISIBLE);
            progressTextView.setVisibility(GONE);
            if (showAnimator) {
                progressAnimator.addUpdateListener(animation -> {
                    int end = (int) animation.getAnimatedValue();
                    progressBar.setProgress(end);
                });
                progressAnimator.start();
            } else {
                progressBar.setProgress(process);
            }
        } else if (state == 2) {
            progressBar.setVisibility(VISIBLE);
            progressTextView.setText("流畅播");
            if (showAnimator) {
                progressAnimator.addUpdateListener(animation -> {
                    int end = (int) animation.getAnimatedValue();
                    progressBar.setProgress(end);
                    if (end == 100) {
                        progressTextView.setVisibility(VISIBLE);
                        progressBar.setVisibility(GONE);
                    }
                });
                progressAnimator.start();
            } else {
                progressTextView.setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
            }
        } else if (state == 3) {
            progressTextView.setVisibility(GONE);
            progressBar.setVisibility(VISIBLE);
        } else {
            progressBar.setVisibility(GONE);
            progressTextView.setVisibility(VISIBLE);
        }
    }

}
