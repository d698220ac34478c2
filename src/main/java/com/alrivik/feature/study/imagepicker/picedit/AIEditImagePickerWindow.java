/*
 * Restyles the picture-edit picker window in a dark theme. For the folder bar, album tips, pop
 * layer and bottom toolbar it calls the superclass builder first and then repaints the parts that
 * builder produced with black or dark-grey fills, white text and its own images. The title bar is
 * instead built from scratch: a back button that ends the pick, a title image chosen by the
 * picker's source tag, and a text title that starts hidden. The constructor paints the window and
 * status bar black once super returns.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.uc.framework.resources.StateDrawable;
import com.alrivik.feature.filepicker.SectionFilePickToolBar;
import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.sysinfo.DimenUtil;

public class AIEditImagePickerWindow extends PicEditImagePickerWindow {

    /**
     * Title artwork, set in createTitleBar.
     */
    private ImageView titleImage;

    public AIEditImagePickerWindow(Context context, ImagePickerConfig config, ImagePickerViewModel viewModel) {
        super(context, config, viewModel);
        // Window and status bar are both opaque black so the dark theme reaches the top edge.
        setBackgroundColor(0xFF000000);
        mStatusBarParam.setStatusBarColor(0xFF000000);
        setWindowStatusBarMode(1);
    }

    @Override
    protected View createTitleBar() {
        FrameLayout container = new FrameLayout(getContext());
        container.setBackground(ResourceUtil.getDrawable("camera_ai_album_bg_2.webp"));
        ImageView backView = new ImageView(getContext());
        // The 20dp left padding, against 14dp on the other sides, widens the back icon's touch
        // area toward the screen edge.
        backView.setPadding(DimenUtil.dpToPx(20), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        // Back ends the pick through the view model with the arguments false, true.
        backView.setOnClickListener(v -> viewModel.finishPick(false, true));
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        container.addView(backView, layoutParams);
        Drawable backIcon = ResourceUtil.getDrawable("camera_ai_album_back_icon.png");
        backView.setImageDrawable(backIcon);

        titleImage = new ImageView(getContext());
        // FIT_START pins the artwork to the top-left of its box. The 72dp start margin keeps it
        // clear of the back button.
        titleImage.setScaleType(ImageView.ScaleType.FIT_START);
        titleImage.setPadding(0, DimenUtil.dpToPx(18), 0, DimenUtil.dpToPx(18));
        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.setMarginStart(DimenUtil.dpToPx(72));
        container.addView(titleImage, layoutParams);
        // The resource name is the source tag plus ".png"; for example, a tag "abc" loads
        // "abc.png", so each source tag needs a matching image.
        Drawable drawable = ResourceUtil.getDrawable(String.format("%s.png", pickerContext.getSourceTag()));
        titleImage.setImageDrawable(drawable);

        // The inherited titleView field is still filled with a centred bold label, but it starts
        // GONE so the image acts as the title.
        titleView = new TextView(getContext());
        titleView.setVisibility(View.GONE);
        titleView.setTextColor(ColorUtil.withAlpha(0.86f, 0xFF000000));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);

        layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        container.addView(titleView, layoutParams);
        return container;
    }

    @Override
    protected View createFolderBar() {
        // Restyling comes after the super call because the inherited folderBar, folderLayout,
        // folderNameView, filterIcon and arrowIcon fields are only used once that call has built
        // the bar.
        View folderBar = super.createFolderBar();
        this.folderBar.setBackgroundColor(0xFF252424);
        // 图片筛选按钮
        this.folderLayout.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(8), 0xFF000000));
        // Resizes folderLayout to 34dp in place. This relies on the base class having already
        // given it layout params.
        this.folderLayout.getLayoutParams().height = DimenUtil.dpToPx(34);
        this.folderNameView.setTextColor(0xFFFFFFFF);
        this.filterIcon.setImageDrawable(ResourceUtil.getDrawable("ic_image_picker_filter_white.png"));
        // Down arrow in the selected state, up arrow otherwise. The empty state set is added last
        // as the fallback.
        StateDrawable stateListDrawable = new StateDrawable();
        stateListDrawable.addStateDrawable(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow.png"));
        stateListDrawable.addStateDrawable(new int[]{}, ResourceUtil.getDrawable("home_camera_up_arrow_dark.png"));
        this.arrowIcon.setImageDrawable(stateListDrawable);

        return folderBar;
    }

    @Override
    protected View createAlbumTipsView() {
        View tipsView = super.createAlbumTipsView();
        tipsView.setBackgroundColor(0xFF000000);
        return tipsView;
    }

    @Override
    protected View createPopLayer() {
        View popLayer = super.createPopLayer();

        StateDrawable stateListDrawable = new StateDrawable();
        // When selected, the pop content gets a plain dark fill. Otherwise it gets the same colour
        // as a rounded drawable built from radii 16dp, 16dp, 0, 0.
        stateListDrawable.addStateDrawable(new int[]{android.R.attr.state_selected}, new ColorDrawable(0xFF252424));
        stateListDrawable.addStateDrawable(new int[]{}, new RoundRectDrawable(DimenUtil.dpToPx(16), DimenUtil.dpToPx(16), 0, 0, 0xFF252424));
        popContentLayout.setBackground(stateListDrawable);

        stateListDrawable = new StateDrawable();
        // arrowIcon gets a second state list here, with the dark down arrow for the selected
        // state. Whichever of this method and createFolderBar runs later decides the arrow images.
        stateListDrawable.addStateDrawable(new int[]{android.R.attr.state_selected}, ResourceUtil.getDrawable("home_camera_down_arrow_dark.png"));
        stateListDrawable.addStateDrawable(new int[]{}, ResourceUtil.getDrawable("home_camera_up_arrow_dark.png"));
        arrowIcon.setImageDrawable(stateListDrawable);

        return popLayer;
    }

    @Override
    protected SectionFilePickToolBar createFilePickToolBar() {
        SectionFilePickToolBar toolBar = super.createFilePickToolBar();
        // Same dark grey as the folder bar (0xFF252424), parsed here from a string.
        toolBar.setBackgroundColor(Color.parseColor("#FF252424"));
        toolBar.preButton.setTextColor(0xFFFFFFFF);
        Drawable btnBg = ResourceUtil.getDrawable("camera_ai_album_btn_bg.webp");
        toolBar.nextButton.setBackground(btnBg);
        // One drawable object serves as both the next button's background and the toolbar's enable
        // drawable.
        toolBar.setEnableDrawable(btnBg);
        // The outline is a 12dp rounded rectangle sized from the measured width and height, and
        // setClipToOutline clips the background to those corners. Before the first measure both
        // sizes are 0, so the rounding only shows after layout.
        toolBar.nextButton.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0,0,view.getMeasuredWidth(),view.getMeasuredHeight(), DimenUtil.dpToPx(12));
            }
        });
        toolBar.nextButton.setClipToOutline(true);
        return toolBar;
    }
}
