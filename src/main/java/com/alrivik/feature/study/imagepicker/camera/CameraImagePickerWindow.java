/*
 * Builds an image picker window on top of BaseImagePickerWindow. It has a title bar with a back
 * button, a centred title and a folder filter chip, a white image grid, and a toolbar whose next
 * button ends the pick. When the footer is off, the chip starts invisible and the grid's scroll
 * listener fades it in; taps on it only open the folder picker once it is mostly opaque. When the
 * bottom bar is off and the camera is enabled, tapping a grid item opens the camera. A captured
 * file is added to the view model's selection, and the final camera result confirms the selection
 * and returns to this window.
 */
package com.alrivik.feature.study.imagepicker.camera;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bririlin.browser.R;
import com.alrivik.feature.filepicker.RaldeTecTracker;
import com.alrivik.feature.filepicker.SectionFilePickToolBar;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.imagepicker.BaseImagePickerWindow;
import com.alrivik.feature.study.imagepicker.ImagePickDataManager;
import com.alrivik.feature.study.imagepicker.ImagePickerConfig;
import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PicEditJsApi;
import com.alrivik.feature.study.imagepicker.SearchBarHelper;
import com.alrivik.feature.study.main.ai.AiNorsaNix;
import com.alrivik.feature.study.main.camera.base.ColorUtil;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.TextView;
import com.alrivik.ui.widget.RoundRectDrawable;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.dispatch.VisualAlbumStat;

import app.sysinfo.DimenUtil;

import app.capture.CaptureItem;

import click.SafeClickListener;

import ui.drawable.ShapeDrawables;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

@SuppressLint("ViewConstructor")
public class CameraImagePickerWindow extends BaseImagePickerWindow {

    /**
     * Assigned only in createTitleBar, so setFolderName must not run before the title bar is
     * built.
     */
    private TextView folderNameView;
    /**
     * Also assigned only in createTitleBar. When the footer is hidden, this chip's alpha doubles
     * as its enabled state for clicks.
     */
    private LinearLayout filterContainer;

    public CameraImagePickerWindow(Context context, ImagePickerConfig pickerConfig, ImagePickerViewModel viewModel) {
        super(context, pickerConfig, viewModel);
        setWindowGroup("camera");
        setBackgroundColor(0xFFF4F5FA);
        mStatusBarParam.setBgColor(0xFFF4F5FA);
        mStatusBarParam.setImmersive(false);
        mStatusBarParam.setLightStatusBar(true);
        // Slides the window up from one full own height below its resting place; the exit
        // animation below does the reverse, and both last 250 ms.
        TranslateAnimation enterAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1, TranslateAnimation.RELATIVE_TO_SELF, 0);
        enterAnimation.setDuration(250);
        setPushAnimation(enterAnimation);
        TranslateAnimation exitAnimation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, 1);
        exitAnimation.setDuration(250);
        setPopAnimation(exitAnimation);
    }

    @Override
    protected View createTitleBar() {
        FrameLayout titleBar = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp;

        ImageView backIcon = new ImageView(getContext());
        backIcon.setBackgroundDrawable((new RoundRectDrawable(DimenUtil.dp(16), Color.WHITE)));
        backIcon.setImageDrawable(ResourceUtil.getDrawable("camera_back.png"));
        backIcon.setPadding(DimenUtil.dp(4), DimenUtil.dp(4), DimenUtil.dp(4), DimenUtil.dp(4));
        lp = new FrameLayout.LayoutParams(DimenUtil.dp(32), DimenUtil.dp(32));
        lp.leftMargin = DimenUtil.dp(24);
        lp.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        // Cancels the whole pick, then posts the cancel report through ThreadManager instead of
        // running it inside the click.
        backIcon.setOnClickListener(v -> {
            viewModel.finishPick(false, true);
            ThreadManager.post(0, () -> RaldeTecTracker.reportOneCancel("image"));
        });
        titleBar.addView(backIcon, lp);

        TextView textView = new TextView(getContext());
        textView.setText(ResourceUtil.getString(R.string.CameraImagePickerWindow_13a4fb40));
        textView.setTextColor(0xFF222222);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp1.gravity = Gravity.CENTER;
        titleBar.addView(textView, lp1);

        filterContainer = new LinearLayout(getContext());
        // Without the footer the chip starts fully transparent, and only the scroll listener in
        // createContentView raises its alpha again.
        if (!pickerContext.getShowFooter()) {
            filterContainer.setAlpha(0);
        }
        filterContainer.setOrientation(LinearLayout.HORIZONTAL);
        folderNameView = new TextView(getContext());
        folderNameView.setText(ImagePickDataManager.ALL_PHOTO_TITLE);
        folderNameView.setTextColor(ColorUtil.withAlpha(0.86f, 0xFF000000));
        folderNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        folderNameView.setTypeface(Typeface.DEFAULT_BOLD);
        folderNameView.setSingleLine(true);
        // Together with the 50 dp maximum width, keeps a long folder name on a single line, cut
        // with an ellipsis at the end.
        folderNameView.setMaxEms(12);
        folderNameView.setMaxWidth(DimenUtil.dp(50));
        folderNameView.setEllipsize(TextUtils.TruncateAt.END);
        LinearLayout.LayoutParams folderLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        folderLp.gravity = Gravity.CENTER_VERTICAL;
        filterContainer.addView(folderNameView, folderLp);

        ImageView filterIcon = new ImageView(getContext());
        filterIcon.setImageResource(R.drawable.ic_image_picker_filter);
        LinearLayout.LayoutParams filterLp = new LinearLayout.LayoutParams(DimenUtil.dp(14), DimenUtil.dp(14));
        filterLp.leftMargin = DimenUtil.dp(4);
        filterLp.gravity = Gravity.CENTER_VERTICAL;
        filterContainer.addView(filterIcon, filterLp);

        filterContainer.setPadding(DimenUtil.dp(14), DimenUtil.dp(6), DimenUtil.dp(14), DimenUtil.dp(6));
        Drawable filterBackground = ShapeDrawables.createRoundedShape(ColorUtil.withAlpha(0.03f, Color.BLACK), 8);
        filterContainer.setBackground(filterBackground);
        filterContainer.setOnClickListener(new SafeClickListener() {
            @Override
            protected void onSafeClick(View v) {
                // With the footer shown the chip always responds. Otherwise it reacts only above
                // 0.7 alpha, which the fade reaches at about 78 + 0.7 × 34 ≈ 102 dp of scroll, so
                // a chip that is still fading in ignores taps.
                if (pickerContext.getShowFooter()) {
                    viewModel.openGroupPicker();
                } else if (filterContainer.getAlpha() > 0.7f) {
                    viewModel.openGroupPicker();
                }
            }
        });
        FrameLayout.LayoutParams lp2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp2.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        lp2.rightMargin = DimenUtil.dp(12);
        titleBar.addView(filterContainer, lp2);

        return titleBar;
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected boolean isShowDateTitle() {
        // Date headers in the grid follow the same flag that enables the bottom bar.
        return pickerContext.getShowBottomBar();
    }

    @Override
    protected void setFolderName(String name) {
        folderNameView.setText(name);
    }

    @Override
    protected SectionFilePickToolBar createFilePickToolBar() {
        // The base call's return value is dropped; the listener is attached to the inherited
        // toolBar field, and that same field is returned.
        super.createFilePickToolBar();
        toolBar.setOnNextClickListener(v -> {
            // block repeated taps for a second
            v.setClickable(false);
            ThreadManager.postDelayed(2, () -> v.setClickable(true), 1000);
            // Checks run in this order: a PicEditJsApi crop config wins over the tips flag, which
            // wins over a plain confirmSelection.
            if (pickerContext.getCropConfig() instanceof PicEditJsApi) {
                viewModel.sendResult(null, true);
            }else if (pickerContext.getShowTips()) {
                viewModel.finishPick(true, true);
            } else {
                viewModel.confirmSelection();
            }
            // The folder-change report is posted on every tap of next, whichever branch ran above.
            ThreadManager.post(0, () -> RaldeTecTracker.reportUploadFileChangeFolder("image", false));
        });
        return toolBar;
    }


    @Override
    protected View createContentView() {
        FrameLayout container = new FrameLayout(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin = DimenUtil.dp(12);
        lp.rightMargin = DimenUtil.dp(12);
        container.addView(createRecyclerView(), lp);
        // The recyclerView field is read right after createRecyclerView, so that call must have
        // assigned it.
        recyclerView.setBackgroundColor(Color.WHITE);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The fade applies only when the footer is hidden; with the footer shown, the
                // chip's alpha is never touched here.
                if (!pickerContext.getShowFooter()) {
                    int startFadeAt = DimenUtil.dp(78);
                    int endFadeAt = DimenUtil.dp(112);
                    // The offset is in pixels, as are both thresholds after dp conversion, so the
                    // fade ratio is the same on any screen density.
                    final int distance = recyclerView.computeVerticalScrollOffset();
                    if (distance <= startFadeAt) {
                        filterContainer.setAlpha(0f);
                    } else if (distance >= endFadeAt) {
                        filterContainer.setAlpha(1f);
                    } else {
                        // Linear ramp between the thresholds: at 95 dp of scroll, alpha is (95 -
                        // 78) / (112 - 78) = 17 / 34 = 0.5.
                        float alpha = (float) (distance - startFadeAt) / (float) (endFadeAt - startFadeAt);
                        filterContainer.setAlpha(alpha);
                    }
                }
            }
        });
        // Grid item taps open the camera only in this mode; in every other mode no item click
        // listener is set here.
        if (!pickerContext.getShowBottomBar() && pickerContext.getEnableCamera()) {
            adapter.setItemClickListener(v -> {
                launchImagePicker();
                ThreadManager.post(0, VisualAlbumStat::trackCameraClick);
            });
        }
        return container;
    }


    private void launchImagePicker() {
        // Only an exact match with the limit is blocked, and the toast shows the configured
        // maximum count.
        final int selectedCount = viewModel.getSelectedFiles().size();
        final int maxCount = pickerContext.getMaxCount();
        if (selectedCount == maxCount) {
            ToastManager.getInstance().showToast("最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT);
            return;
        }
        // Sets up a single-shot camera session at position 0, with file picking, image picking and
        // tips turned off inside it.
        AiNorsaNix.AiTabConfig.Builder2 builder = new AiNorsaNix.AiTabConfig.Builder2();
        builder.setPosition(0);
        builder.setShootCount(1);
        builder.putExtra("key_enable_file_picker", false);
        builder.putExtra("key_enable_image_picker", false);
        builder.putExtra("key_enable_show_tips", false);
        builder.setCallback(new AiNorsaNix.AiTaskCallback() {
            @Override
            public void onReset() {
                SearchBarHelper.log("CameraImagePickerWindow", "onWindowExit() called");
            }

            @Override
            public void onCancel() {
                SearchBarHelper.log("CameraImagePickerWindow", "onPermissionDeny() called");
            }

            @Override
            public void onListUpdate(List<CaptureItem> list, String s) {
                Objects.toString(list);
            }

            @Override
            public void onItemSelected(CaptureItem item) {
                SearchBarHelper.log("CameraImagePickerWindow", "onSinglePicture() called with: item = [" + item + "]");
                // fileData stays null unless the item has an image whose file still exists on
                // disk; in that case the method returns without changing the selection.
                FileData fileData = null;
                if (item != null && item.getFileImage() != null) {
                    String payLoad = item.getFileImage().getPath();
                    File file = new File(payLoad);
                    if (file.exists()) {
                        fileData = new FileData();
                        fileData.setFullPath(file.getAbsolutePath());
                        fileData.setDisplayName(file.getName());
                        fileData.setSize(file.length());
                        fileData.setSelected(true);
                        fileData.setSelectable(true);
                        // TextUtils.isEmpty treats both null and empty source paths as missing,
                        // and these are recorded as "shoot".
                        fileData.setDataSource(TextUtils.isEmpty(item.getSourcePath()) ? "shoot" : item.getSourcePath());
                        // The index is the current selection count, so with two files already
                        // selected the new file gets index 2.
                        fileData.setSelectIdx(viewModel.getSelectedFiles().size());
                        fileData.setType("image");
                    }
                }
                if (fileData == null) return;
                ArrayList<FileData> list = new ArrayList<>();
                list.add(fileData);
                viewModel.updateSelectedFiles(list, true);
            }

            @Override
            public void onItemsChanged(List<CaptureItem> list) {
                Objects.toString(list);
            }

            @Override
            public void onResult(List<ImageItem2> imageList, String source) {
                SearchBarHelper.log("CameraImagePickerWindow", "onAllPictureFinishAfterProcess() called with: imageList = [" + imageList + "], source = [" + source + "]");
                // Confirms the current selection first, then has the view model switch back to
                // this window.
                viewModel.confirmSelection();
                viewModel.backToWindow(CameraImagePickerWindow.this);
            }
        });
        AiNorsaNix.requestCameraPermission(builder.build());
    }


}
