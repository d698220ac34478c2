/*
 * A LinearLayout at the bottom of the picture viewer. It holds an optional article text view, an
 * optional thumbnail gallery and a content view the caller can swap. The full constructor stacks
 * these vertically, article first and gallery below it, as the config allows. setPictureInfoList
 * sends the same picture list to the article and the gallery. setNewConfig adds or removes the
 * gallery at runtime. setContentView records each content layout, and when the content gravity
 * switches to BOTTOM or RIGHT it rearranges the bar between a vertical stack and a side-by-side
 * row.
 */
package com.uc.picturemode.pictureviewer.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.picturemode.viewer.PictureList;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerConfig;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerGalleryStyle;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerListener;
import com.uc.picturemode.pictureviewer.interfaces.PictureViewerSkinProvider;
import com.uc.picturemode.pictureviewer.interfaces.RecommendConfig;

public class BottomBarView extends LinearLayout {

    protected PictureList pictureInfoList;
    protected PictureViewerListener.DisplayType displayType;
    protected PictureViewerConfig config;
    protected PictureViewerSkinProvider skinProvider;
    protected Context context;
    /**
     * Only ever reset here: consumeBack and consumeTouch both clear it and always return false, so
     * neither takes the event.
     */
    protected boolean pendingHide;
    protected View contentView;
    private View divider;
    protected PictureArticleInnerScrollView pictureArticleView;
    protected RecycleGalleryAbsSpinner recycleGallery;
    protected PictureGalleryAdapter galleryAdapter;
    protected PictureGalleryNavigator pictureFrame;
    protected FrameLayout.LayoutParams lastLayoutParams;
    /**
     * While true, refreshGallery leaves the gallery untouched.
     */
    private boolean windowFocused;

    protected PictureArticleInnerScrollView createArticleView(ViewGroup parentView, Context context) {
        // Reads this.config, so config must be set first; both constructors set it.
        if (parentView == null || !config.showArticle) { // 父容器为空或未开启文章视图，不创建
            return null;
        }
        PictureArticleInnerScrollView pictureArticleView = new PictureArticleInnerScrollView(getContext(), skinProvider, false);
        pictureArticleView.setDisplayType(displayType);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        parentView.addView(pictureArticleView, new LinearLayout.LayoutParams(-1, -2));
        return pictureArticleView;
    }

    protected void createGallery(Context context) {
        if (!config.showGallery) { // 未开启相册，不创建
            return;
        }
        if (recycleGallery != null) { // 已有相册，返回
            return;
        }
        RecycleGalleryAbsSpinner spinner = null;
        PictureViewerGalleryFactory.Type galleryType = PictureViewerGalleryFactory.Type.Default;
        PictureViewerGalleryStyle style;
        if ((style = config.galleryStyle) != null) {
            style.getClass();
        }
        switch (galleryType) {
            case Default:
                spinner = new PictureRecycleGallery(context); // 创建默认相册
                break;
            case Strech:
                spinner = new PictureRecycleGalleryStrech(context);
        }
        // Fallback so the bar always ends up with a gallery of the default kind when the type
        // gives none.
        if (spinner == null) {
            spinner = new PictureRecycleGallery(context);
        }
        recycleGallery = spinner;
        galleryAdapter = new PictureGalleryAdapter(getContext(), skinProvider, config.galleryStyle);
        // Needs a non-null skinProvider, which only the five-argument constructor sets.
        galleryAdapter.setNightMode(skinProvider.isEnableNightColorFilter());
        LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(-1, galleryAdapter.getGalleryHeight());
        addView(recycleGallery, rlp);
        // The navigator is linked only if setPictureFrame ran before the gallery was created, and
        // only for a PictureRecycleGallery; a later setPictureFrame does not link it.
        if (pictureFrame != null && (recycleGallery instanceof PictureRecycleGallery)) {
            pictureFrame.setGallery((PictureRecycleGallery) recycleGallery);
        }
    }

    public boolean consumeBack() {
        pendingHide = false;
        return false;
    }

    public void refreshGallery() {
        // Clears the gallery's list and adapter only when a gallery and adapter exist and the
        // window is not focused.
        if (getRecycleGallery() == null || galleryAdapter == null || windowFocused) { // 窗口有焦点时不清空
            return;
        }
        recycleGallery.setPictureInfoList(null);
        recycleGallery.setAdapter(null);
    }

    public boolean consumeTouch() {
        this.pendingHide = false;
        return false;
    }

    public PictureArticleInnerScrollView getPictureArticleView() {
        return pictureArticleView;
    }

    public RecycleGalleryAbsSpinner getRecycleGallery() {
        return recycleGallery;
    }

    public void setBackgroundShadowColor(int a_color) {
        if (this.galleryAdapter != null) {
            galleryAdapter.getClass();
        }
    }

    public void setContentView(final View contentView, FrameLayout.LayoutParams params) {
        // The previous content view is detached first, so at most one content view is ever a child
        // of the bar.
        if (this.contentView != null) { // 之前有 contentView，先去了
            removeView(this.contentView);
        }
        this.contentView = contentView;
        if (this.contentView != null) { // 有新 contentView，添加之
            addView(this.contentView, params);
        }
        // Rearranging happens only when both content and article views exist, both the new and the
        // previous params are non-null and their gravity differs; the first call only records
        // params.
        if (this.contentView != null && this.pictureArticleView != null) {
            if (params != null && this.lastLayoutParams != null) {
                int oldGravity = this.lastLayoutParams.gravity;
                int newGravity = params.gravity;
                if (oldGravity != newGravity) {
                    // Switching to BOTTOM stacks everything vertically: the divider is removed,
                    // article text collapses and the article and content views lose their gravity.
                    if (newGravity == Gravity.BOTTOM) { // 布局靠底部时，改为竖向排列
                        if (getOrientation() != LinearLayout.VERTICAL) {
                            if (this.divider != null && this.divider.getParent() != null) {
                                removeView(this.divider);
                            }
                            setOrientation(LinearLayout.VERTICAL);
                            this.pictureArticleView.collapseText();
                            // 阅读页容器，改为 Width 的 MATCH_PARENT，方向属性删掉
                            ViewGroup.LayoutParams pictureArticleLayoutParams = this.pictureArticleView.getLayoutParams();
                            pictureArticleLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                            if (pictureArticleLayoutParams instanceof LayoutParams) {
                                ((LayoutParams) pictureArticleLayoutParams).gravity = 0;
                            }
                            this.pictureArticleView.setLayoutParams(pictureArticleLayoutParams);
                            // 内容视图的方向属性删掉
                            final ViewGroup.LayoutParams viewLayoutParams = this.contentView.getLayoutParams();
                            if (viewLayoutParams instanceof LayoutParams) {
                                ((LayoutParams) viewLayoutParams).gravity = 0; // 删掉方向属性
                                this.contentView.setLayoutParams(viewLayoutParams);
                            }
                        }
                    } else if (newGravity == Gravity.RIGHT && getOrientation() != LinearLayout.HORIZONTAL) { // 布局靠右部时，改一下
                        final int viewWidth = params.width;
                        final WindowManager windowManager = (WindowManager) this.getContext().getSystemService(Context.WINDOW_SERVICE);
                        int widthPoint = windowManager.getDefaultDisplay().getWidth();
                        int heightPoint = windowManager.getDefaultDisplay().getHeight();
                        // Uses the longer screen side, so the landscape width is used whatever the
                        // current rotation.
                        final int width = widthPoint > heightPoint ? widthPoint : heightPoint; // 取宽高较大的
                        // Worked example: on a 1080x2340 display width is 2340; content 600px wide
                        // is under 1170, so the side-by-side layout is applied, while content
                        // 1200px wide leaves the layout unchanged.
                        if (viewWidth < width / 2) {
                            // 所有子视图的背景色都清掉
                            for (int i = 0; i < this.getChildCount(); i++) {
                                if (getChildAt(i) != null) {
                                    getChildAt(i).setBackgroundColor(0);
                                }
                            }
                            setBackgroundColor(Color.parseColor("#7f1c1c1c")); // 设置背景色
                            Context context = getContext();
                            if (context != null) { // 分割线
                                if (this.divider == null) {
                                    this.divider = new LinearLayout(context);
                                    this.divider.setBackgroundColor(0xffffffff);
                                    this.divider.setAlpha(0.3f);
                                }
                                if (this.divider != null && this.divider.getParent() != null) {
                                    removeView(this.divider);
                                }
                                // The divider goes right after the article view; if the article is
                                // not a child of the bar, no divider is added.
                                int indexInParent = indexOfChild(this.pictureArticleView);
                                if (indexInParent >= 0) {
                                    // The divider is 1px wide and 42dp tall, with a 5dp top
                                    // margin.
                                    LinearLayout.LayoutParams dividerLP = new LinearLayout.LayoutParams(1, ScreenUtil.dpToPx(this.getContext(), 42.0f));
                                    dividerLP.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                                    dividerLP.topMargin = ScreenUtil.dpToPx(this.getContext(), 5.0f);
                                    addView(this.divider, indexInParent + 1, dividerLP);
                                }
                            }
                            setOrientation(LinearLayout.HORIZONTAL);
                            final ViewGroup.LayoutParams contentVLP = contentView.getLayoutParams();
                            if (contentVLP instanceof LayoutParams) { // 给内容视图添加方向属性
                                ((LayoutParams) contentVLP).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            }
                            contentView.setLayoutParams(contentVLP);
                            final ViewGroup.LayoutParams articleVLP = pictureArticleView.getLayoutParams();
                            if (articleVLP instanceof LayoutParams) { // 文章视图靠右，宽度为屏幕宽减去右侧内容宽和分割线宽
                                ((LayoutParams) articleVLP).gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                            }
                            // A divider that has not been laid out yet reports width 0, so on the
                            // first switch the article takes the full remainder, e.g. 2340 - 600 =
                            // 1740px.
                            articleVLP.width = width - viewWidth - (this.divider == null ? 0 : this.divider.getWidth());
                            pictureArticleView.setLayoutParams(articleVLP);
                            pictureArticleView.expandText(2.5f);
                        }
                    }
                }
            }
        }
        // Stored even when null, in which case the next call skips rearranging.
        lastLayoutParams = params;
    }

    public void setNewConfig(PictureViewerConfig config) {
        if (config == null) {
            return;
        }
        // Acts only when showGallery changes; other config differences are just stored.
        if (config.showGallery != this.config.showGallery) { // 相册配置变了，创建或移除相册
            if (config.showGallery) {
                // Assigned before createGallery because that method returns early unless
                // this.config.showGallery is true.
                this.config = config;
                // Uses the context field, which only the five-argument constructor sets.
                createGallery(context);
            } else if (recycleGallery != null) {
                // Only the gallery view is dropped; galleryAdapter is kept, and a later
                // createGallery replaces it with a new one.
                removeView(recycleGallery);
                recycleGallery = null;
            }
        }
        this.config = config;
    }

    public void setPictureFrame(PictureGalleryNavigator navigator) {
        pictureFrame = navigator;
    }

    public void setPictureInfoList(PictureList pictureInfoList) {
        // The article view gets the list, even null, before the gallery checks, so it updates even
        // when no gallery exists.
        if (this.pictureArticleView != null) {
            pictureArticleView.setPictureInfoList(pictureInfoList);
        }
        if (this.getRecycleGallery() == null || this.galleryAdapter == null) { // 还没有合适的容器，不处理
            return;
        }
        galleryAdapter.setPictureList(pictureInfoList);
        // The adapter receives the list and is attached before the gallery gets the list and its
        // selection, so the selected index refers to the new data.
        getRecycleGallery().setAdapter(galleryAdapter);
        getRecycleGallery().setPictureInfoList(pictureInfoList);
        if (pictureInfoList != null) {
            // Selects the thumbnail at the list's current index so the gallery opens on the
            // picture being viewed.
            getRecycleGallery().setSelectedPosition(pictureInfoList.getCurrentIndex());
        }
    }

    /**
     * Replaces the field without adding the view to the layout or attaching an adapter.
     */
    public void setRecycleGallery(RecycleGalleryAbsSpinner a_gallery) {
        recycleGallery = a_gallery;
    }

    public void setWindowFocus(boolean hasWindow) {
        windowFocused = hasWindow;
    }

    /**
     * This constructor uses a default config and leaves context, skinProvider and displayType
     * null, and the orientation stays LinearLayout's default, horizontal.
     */
    public BottomBarView(Context context) {
        super(context);
        contentView = null;
        recycleGallery = null;
        pictureArticleView = null;
        galleryAdapter = null;
        config = new PictureViewerConfig();
        pictureFrame = null;
        pendingHide = false;
        windowFocused = false;
    }

    public BottomBarView(Context context, PictureViewerConfig config, PictureViewerSkinProvider skinProvider, PictureViewerListener.DisplayType displayType, PictureList pictureInfoList) {
        super(context);
        contentView = null;
        recycleGallery = null;
        pictureArticleView = null;
        galleryAdapter = null;
        new PictureViewerGalleryStyle();
        new RecommendConfig();
        pictureFrame = null;
        pendingHide = false;
        windowFocused = false;
        this.context = context;
        this.config = config;
        this.skinProvider = skinProvider;
        this.displayType = displayType;
        this.pictureInfoList = pictureInfoList;
        // Set before children are added so the article sits above the gallery; a content view set
        // later is added below both.
        setOrientation(LinearLayout.VERTICAL);
        pictureArticleView = createArticleView(this, context);
        createGallery(context);
    }

}
