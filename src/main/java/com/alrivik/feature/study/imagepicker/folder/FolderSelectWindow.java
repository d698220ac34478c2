/*
 * Full-screen folder chooser for the image picker: a 60 dp title bar with a back button and a
 * centered title pill, above a scrolling folder list fed by FolderAdapter. The constructor builds
 * the whole view tree, wires the adapter to a FolderPickCallback and a FolderSelectHandler around
 * this window, and registers for events so that IMAGE_PATH_NOTIFY can replace the folder list
 * later. The back button, the title pill and a folder pick all leave through the shared
 * CyleRioWindow2 callbacks, the first two with true and a pick with false. Subclasses restyle
 * through the protected views and the applyItemColors hook.
 */
package com.alrivik.feature.study.imagepicker.folder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.sign.CyleRioWindow2;
import com.alrivik.feature.study.imagepicker.ImageFolder;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;
import com.alrivik.feature.study.imagepicker.ImagePickStats;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.widget.TextView;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.List;

import ui.drawable.ShapeDrawables;

import event.EventCenter;
import event.EventListener2;

import event.NotificationIds;

import imagepicker.options.FolderSelectHandler;
import imagepicker.options.ImagePickerOptions;

import app.sysinfo.DimenUtil;

@SuppressLint("ViewConstructor")
public class FolderSelectWindow extends AbsWindow implements EventListener2 {

    /**
     * Shared with CloseClickListener and FolderPickCallback through getCallbacks; every exit path
     * calls onWindowExitEvent on it.
     */
    private final CyleRioWindow2 callbacks;
    /**
     * Options that supply the title, the initial folders, the multiple flag, the filter used for
     * statistics and the select listener that FolderPickCallback calls.
     */
    private final ImagePickerOptions folderData;
    /**
     * Created once in the constructor; onEvent later swaps only its contents.
     */
    private FolderAdapter folderAdapter;

    /**
     * These views are protected so DarkFolderSelectWindow can recolor them; they are null until
     * this constructor has created them.
     */
    protected ImageView backButton;
    protected LinearLayout titleLayout;
    protected TextView titleView;
    protected ImageView arrowView;

    public FolderSelectWindow(Context context, ImagePickerOptions data, CyleRioWindow2 callbacks) {
        super(context);
        setWindowNickName("FolderSelectWindow");
        setEnableSwipeGesture(false);
        setBackgroundColor(0xFFFFFFFF);
        mStatusBarParam.setStatusBarColor(0xFFFFFFFF);
        // Light theme: white background and status bar with mode 0. The dark subclass overrides
        // all three after this constructor returns.
        setWindowStatusBarMode(0);
        this.folderData = data;
        this.callbacks = callbacks;
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        addLayer(root);
        ViewGroup titleRoot = new FrameLayout(getContext());
        backButton = new ImageView(getContext());
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        // Padding of 20 dp on each side of the 64 dp wide button leaves 24 dp for the centered
        // icon.
        backButton.setPadding(DimenUtil.dpToPx(20),0,DimenUtil.dpToPx(20),0);
        backButton.setImageDrawable(ResourceUtil.getDrawable("back.svg"));
        FrameLayout.LayoutParams layout = new FrameLayout.LayoutParams(DimenUtil.dpToPx(64), DimenUtil.dpToPx(60));
        layout.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Back leaves with true, the same flag CloseClickListener passes for a tap on the title
        // pill.
        backButton.setOnClickListener(v -> {
            this.callbacks.onWindowExitEvent(true);
        });
        titleRoot.addView(backButton, layout);
        titleView = new TextView(getContext());
        titleView.setText(ImagePickDataManager.ALL_PHOTO_TITLE);
        titleView.setTextColor(ColorUtil.withAlpha(0.86f ,0xff000000));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        titleView.setSingleLine(true);
        // Titles longer than 12 ems stay on one line and are cut at the end with an ellipsis.
        titleView.setMaxEms(12);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Replaces the placeholder text set above with the options' title.
        titleView.setText(data.getTitle());
        titleLayout = new LinearLayout(getContext());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL);
        // In the layout params here and below, -2 is WRAP_CONTENT and -1 is MATCH_PARENT.
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(-2, -2);
        layoutParams1.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(titleView, layoutParams1);
        arrowView = new ImageView(getContext());
        arrowView.setImageResource(R.drawable.ic_image_picker_filter_up);
        LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(DimenUtil.dpToPx(14), DimenUtil.dpToPx(14));
        layoutParams2.leftMargin = DimenUtil.dpToPx(4);
        layoutParams2.gravity = Gravity.CENTER_VERTICAL;
        titleLayout.addView(arrowView, layoutParams2);
        titleLayout.setPadding(DimenUtil.dpToPx(14), DimenUtil.dpToPx(6), DimenUtil.dpToPx(14), DimenUtil.dpToPx(6));
        // Pill background: a rounded shape filled with black at 3% alpha, radius 8.
        titleLayout.setBackground(ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.03f ,0xff000000), 8));
        // Tapping the pill, which shows an up arrow, leaves the window just as the back button
        // does.
        titleLayout.setOnClickListener(new CloseClickListener(this));
        FrameLayout.LayoutParams layoutParams3 = new FrameLayout.LayoutParams(-2, -2);
        layoutParams3.gravity = Gravity.CENTER;
        titleRoot.addView(titleLayout, layoutParams3);
        // The title bar spans the full width at 60 dp high.
        root.addView(titleRoot, new LinearLayout.LayoutParams(-1, (int) ResourceUtil.convertDipToPixels(getContext(), 60)));
        RecyclerView contentView = new RecyclerView(getContext());
        contentView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list's own size does not depend on its contents, so adapter updates do not relayout
        // the RecyclerView itself.
        contentView.setHasFixedSize(true);
        // With clipping off, rows scroll through the 14 dp top and 22 dp bottom padding instead of
        // being cut at the padding edge.
        contentView.setClipToPadding(false);
        contentView.setClipChildren(false);
        contentView.setPadding(0, DimenUtil.dpToPx(14), 0, DimenUtil.dpToPx(22));
        // The adapter copies the initial folders from the options; later lists arrive through
        // onEvent.
        folderAdapter = new FolderAdapter(data.getImages(), new FolderPickCallback(this));
        // The handler lets the adapter reach this window's applyItemColors, so a subclass override
        // takes effect on every row.
        folderAdapter.setHandler(new FolderSelectHandler(this));
        contentView.setAdapter(folderAdapter);
        // Height 0 with weight 1 makes the list fill whatever height the 60 dp title bar leaves.
        root.addView(contentView, new LinearLayout.LayoutParams(-1, 0, 1));
        if (data.getMultiple()) {
            // Y moves from one full own height down to 0, so the window slides up from the bottom
            // over 300 ms. Without the multiple flag, no animation is set here.
            TranslateAnimation pushAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0);
            pushAnimation.setDuration(300);
            setPushAnimation(pushAnimation);
            // The reverse movement: on pop, the window slides down by its own height over 300 ms.
            TranslateAnimation popAnimation = new TranslateAnimation(
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1f);
            popAnimation.setDuration(300);
            setPopAnimation(popAnimation);
        }
        // Reports the page-show statistic through ThreadManager, using the options' filter.
        ThreadManager.execute(() ->
            ImagePickStats.reportClassifyPageShow(data.getFilter()));
        // Registered last so that folderAdapter already exists when onEvent first runs.
        EventCenter.getInstance().register(this);
    }

    /**
     * Package-private accessors used by the click and pick listeners in this package.
     */
    CyleRioWindow2 getCallbacks() {
        return callbacks;
    }

    ImagePickerOptions getFolderData() {
        return folderData;
    }

    @Override
    public void onEvent(int eventId, Object data) {
        // Only IMAGE_PATH_NOTIFY is handled. Its payload is taken as the new folder list, and a
        // null payload leaves the rows unchanged.
        if (eventId == NotificationIds.IMAGE_PATH_NOTIFY) {
            List<ImageFolder> folders = (List<ImageFolder>) data;
            folderAdapter.setFolders(folders);
        }
    }

    // 子类可以重写这个方法来设置自定义颜色
    protected void applyItemColors(android.widget.TextView nameView, android.widget.TextView numberCountView) {
        // 基类不需要设置颜色
    }

}
