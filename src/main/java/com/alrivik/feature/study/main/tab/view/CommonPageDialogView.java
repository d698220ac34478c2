/*
 * Base for a dimmed tips dialog with a rounded container that hosts a RecyclerView driven by a
 * CarouselAdapter; subclasses fill the pages in initPages and may swap the inflated layout.
 * initViews builds the views once: eagerly from the constructor for CertificateTipsView instances,
 * and otherwise lazily on the first show, so a non-null contentLayout means the views already
 * exist. updateDesc and updateMargins store their values for that later build and apply them at
 * once only if the views exist. Close and confirm taps go to the registered
 * CameraTipsActionListener.
 */
package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.ArFrameProcessor;
import com.alrivik.feature.study.main.certificate.view.CertificateTipsView;
import com.alrivik.feature.study.main.certificate.view.ThrottleClickListener;
import com.alrivik.feature.study.main.model.CameraTipsDialogModel;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.certificate.adapter.CarouselAdapter;

import app.sysinfo.DimenUtil;

public abstract class CommonPageDialogView extends FrameLayout {

    private LifecycleOwner lifecycleOwner;
    private RecyclerView recyclerView;
    protected FrameLayout tipsContainer;
    protected ImageView closeButton;
    protected TextView sureButton;
    protected TextView descView;
    protected ConstraintLayout contentLayout;
    /**
     * Created in initViews before initPages runs, so subclasses can rely on it being set there.
     */
    protected CarouselAdapter pagerHelper;
    protected CameraTipsActionListener actionListener;
    /**
     * Owned by this view but read and written by PageScrollListener through the static accessors
     * below; it starts at 0 for each instance.
     */
    private int exposurePageCount = 0;
    /**
     * Kept so that a description passed to updateDesc before the views exist is applied when
     * initViews fills descView.
     */
    protected String descText;
    /**
     * Bottom margin of contentLayout inside this view; updateMargins records it and initViews
     * reads it, so a value set before the lazy build still takes effect.
     */
    protected int subTabMargin;
    protected int topMargin;

    public CommonPageDialogView(@NonNull Context context) {
        this(context, null);
    }

    public CommonPageDialogView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // No setter can run before this point, so an eager build sees descText null and
        // subTabMargin 0; updateDesc and updateMargins apply real values later because
        // contentLayout is then non-null. The null check keeps a second build from stacking
        // duplicate children.
        if (isCertificateStyle() && contentLayout == null) {
            initViews();
        }
    }

    // Used by PageScrollListener to read and update the exposure counter
    static int exposureCountOf(CommonPageDialogView view) {
        return view.exposurePageCount;
    }

    static void setExposureCount(CommonPageDialogView view, int count) {
        view.exposurePageCount = count;
    }

    public void bindLifecycle(LifecycleOwner lifecycleOwner, ArFrameProcessor frameProcessor) {
        this.lifecycleOwner = lifecycleOwner;
    }

    /**
     * Called last in initViews, after pagerHelper and the scroll listener exist.
     */
    public abstract void initPages();

    @CallSuper
    protected void initViews() {
        setBackgroundResource(R.drawable.bg_camera_license);
        // Added first so it lies under contentLayout and dims the whole area; alpha 0x66 is about
        // 40% black.
        View background = new View(getContext());
        background.setBackgroundColor(Color.parseColor("#66000000"));
        addView(background, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        contentLayout = new ConstraintLayout(getContext());
        contentLayout.setVisibility(View.VISIBLE);
        // Fills this view with 14dp side margins; the bottom margin is the one updateMargins later
        // rewrites.
        final LayoutParams contentLp = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER_HORIZONTAL);
        contentLp.setMarginStart(DimenUtil.dpToPx(14.0F));
        contentLp.setMarginEnd(DimenUtil.dpToPx(14.0F));
        contentLp.bottomMargin = subTabMargin;
        addView(contentLayout, contentLp);
        // Inflation must come before every findViewById below; the layout from getLayoutRes has to
        // contain license_scan_list, iv_tips, iv_tips_close and tv_take, or the following calls
        // fail with a null pointer.
        LayoutInflater.from(getContext()).inflate(getLayoutRes(), contentLayout, true);
        descView = findViewById(R.id.license_scan_list);
        descView.setText(descText);
        tipsContainer = findViewById(R.id.iv_tips);
        // Clips the pager to an 8dp rounded rectangle computed from the container's current size,
        // so page content cannot draw past the corners.
        tipsContainer.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtil.dpToPx(8.0F));
            }
        });
        tipsContainer.setClipToOutline(true);
        closeButton = findViewById(R.id.iv_tips_close);
        closeButton.setImageResource(R.drawable.home_camera_close_white_new);
        // The handler passes a null model because this view holds no CameraTipsDialogModel; with
        // no listener set, the tap does nothing.
        closeButton.setOnClickListener(new ThrottleClickListener(v -> {
            if (actionListener != null) {
                actionListener.onCloseClick(null);
            }
        }));
        // Overridable so subclasses can restyle the confirm button; it must run after inflation
        // because it looks up tv_take.
        initSureButton();
        recyclerView = new RecyclerView(getContext());
        recyclerView.setOverScrollMode(OVER_SCROLL_NEVER);
        // Added to tipsContainer, so it inherits the rounded clipping set above.
        tipsContainer.addView(recyclerView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        pagerHelper = new CarouselAdapter(recyclerView);
        // Scroll events update exposurePageCount through exposureCountOf and setExposureCount.
        recyclerView.addOnScrollListener(new PageScrollListener(this));

        initPages();
    }

    public int getExposurePageCount() {
        return exposurePageCount;
    }

    /**
     * Subclasses may return another layout if it keeps the ids looked up in initViews.
     */
    protected int getLayoutRes() {
        return R.layout.camera_gs_tips_dialog_pager;
    }

    public int getSubTabMargin() {
        return subTabMargin;
    }

    public int getTopMargin() {
        return topMargin;
    }

    protected void initSureButton() {
        sureButton = findViewById(R.id.tv_take);
        RoundRectDrawable fillDrawable = new RoundRectDrawable(DimenUtil.dpToPx(8.0F), Color.parseColor("#F2F7FF"));
        sureButton.setBackground(fillDrawable);
        sureButton.setOnClickListener(new ThrottleClickListener(v -> {
            if (actionListener != null) {
                actionListener.onTakeClick(null);
            }
        }));
    }

    /**
     * Decides whether the constructor builds the views eagerly; any other subclass waits for show.
     */
    protected boolean isCertificateStyle() {
        return (this instanceof CertificateTipsView);
    }

    public void setActionEventListener(CameraTipsActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * Unlike updateDesc, this does not remember the text, so a call made before the views exist
     * has no lasting effect.
     */
    public void setDesc(String desc) {
        if (descView != null) {
            descView.setText(desc);
        }
    }

    public void setSureButtonText(String text) {
        if (sureButton != null) {
            sureButton.setText(text);
        }
    }

    public void setTitle(String title) {
    }

    public void setTopMargin(int topMargin) {
        // getLayoutParams must already be set and must be MarginLayoutParams, otherwise the cast
        // or the access throws.
        this.topMargin = topMargin;
        ((MarginLayoutParams) getLayoutParams()).topMargin = topMargin;
    }

    public void updateMargins(int bottomMargin, int subTabMargin) {
        // bottomMargin positions this whole view in its parent, while subTabMargin offsets
        // contentLayout inside it; the latter is stored even before the build so initViews can use
        // it.
        this.subTabMargin = subTabMargin;
        ((MarginLayoutParams) getLayoutParams()).bottomMargin = bottomMargin;
        if (contentLayout != null) {
            ((MarginLayoutParams) contentLayout.getLayoutParams()).bottomMargin = subTabMargin;
        }
    }

    /**
     * title is ignored; desc is stored for a later build and shown at once if the views already
     * exist.
     */
    public void updateDesc(String title, String desc) {
        descText = desc;
        if (contentLayout != null) {
            descView.setText(desc);
        }
    }

    @CallSuper
    public void show() {
        setVisibility(View.VISIBLE);
        // Builds the views on the first call only; later calls just make the view visible again.
        if (contentLayout == null) {
            initViews();
        }
    }

    public interface CameraTipsActionListener {
        void onCloseClick(CameraTipsDialogModel model);

        void onTakeClick(CameraTipsDialogModel model);
    }
}
