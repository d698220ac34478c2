/*
 * Routes picking to the AiNorsaNix camera flow and turns the one captured image into a selected
 * FileData. A grid item click, as set on the adapter, or the title bar's camera entry starts the
 * camera flow. A captured item that resolves to an existing file goes into the shared
 * ImagePickerViewModel through updateSelectedFiles, and then the config's finish action runs; a
 * capture result only confirms the current selection. Multi-select mode gets a transparent look,
 * while single mode gets an opaque light background with dark status bar icons, and no bottom
 * toolbar is created.
 */
package com.alrivik.feature.study.imagepicker;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alrivik.feature.filepicker.SectionFilePickToolBar;
import com.alrivik.feature.filepicker.model.FileData;
import com.alrivik.feature.study.imagepicker.title.AiToolImagePickerTitleBar;
import com.alrivik.feature.study.main.ai.AiNorsaNix;
import com.alrivik.feature.study.main.standard.ImageItem2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import app.capture.CaptureItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AiToolImagePickerWindow extends BaseImagePickerWindow {

    public AiToolImagePickerWindow(Context context, ImagePickerConfig imagePickerContext, ImagePickerViewModel viewModel) {
        super(context, imagePickerContext, viewModel);
        if (viewModel.isMultiSelect()) {
            setBackgroundColor(Color.TRANSPARENT);
            recyclerView.setBackgroundColor(Color.TRANSPARENT);
        } else {
            setBackgroundColor(0xfff4f5fa);
            recyclerView.setBackgroundColor(0xffffffff);
            mStatusBarParam.setStatusBarColor(0xfff4f5fa);
            mStatusBarParam.setImmersive(false);
            mStatusBarParam.setDarkIcon(true);
        }

        // Set after super() returns, because the adapter is only created inside the base
        // constructor's createContentView call.
        adapter.setItemClickListener(v -> openImagePicker());
    }

    private void openImagePicker() {
        int selectedCount = ((ArrayList<FileData>) viewModel.getSelectedFiles()).size();
        int maxCount = pickerContext.getMaxCount();
        // Equality with the max blocks the camera; with max 9 and 9 already selected, only the
        // limit toast is shown.
        if (selectedCount == maxCount) {
            ToastManager.getInstance().showToast("最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT);
        } else {
            // One shot from position 0, with the file picker, image picker and tips extras all set
            // to false.
            AiNorsaNix.AiTabConfig.Builder2 builder2 = new AiNorsaNix.AiTabConfig.Builder2();
            builder2.setPosition(0);
            builder2.setShootCount(1);
            builder2.putExtra("key_enable_file_picker", false);
            builder2.putExtra("key_enable_image_picker", false);
            builder2.putExtra("key_enable_show_tips", false);
            builder2.setCallback(new AiNorsaNix.AiTaskCallback() {
                @Override
                public void onCancel() {}

                @Override
                public void onReset() {}

                @Override
                public void onListUpdate(List<CaptureItem> captureItemList, String source) {
                    Objects.toString(captureItemList);
                }

                @Override
                public void onItemSelected(CaptureItem captureItem) {
                    // Only an item whose image path names an existing file becomes a FileData; a
                    // null item, a null image or a missing file leaves fileData null, and the
                    // early return below leaves the selection untouched.
                    SearchBarHelper.log("AiToolImagePickerWindow", "onSinglePicture() called with: item = [" + captureItem + "]");
                    FileData fileData = null;
                    if (captureItem != null && captureItem.getImage() != null) {
                        String localPath = captureItem.getImage().getPath();
                        File file = new File(localPath);
                        if (file.exists()) {
                            fileData = new FileData();
                            fileData.setFullPath(file.getAbsolutePath());
                            fileData.setDisplayName(file.getName());
                            fileData.setSize(file.length());
                            fileData.setSelected(true);
                            fileData.setSelectable(true);
                            // Falls back to "shoot" when the capture carries an empty or null
                            // source path.
                            fileData.setDataSource(TextUtils.isEmpty(captureItem.getSourcePath()) ? "shoot" : captureItem.getSourcePath());
                            // The index is the selected count read before this file is added; with
                            // 2 files already selected it gets 2.
                            fileData.setSelectIdx(((ArrayList<FileData>)viewModel.getSelectedFiles()).size());
                            fileData.setType("image");
                        }
                    }
                    if (fileData == null) {
                        return;
                    }
                    ArrayList<FileData> selected = new ArrayList<>();
                    selected.add(fileData);
                    viewModel.updateSelectedFiles(selected, true);
                    // The finish action runs right after the single capture is added, so one
                    // usable capture ends this flow.
                    pickerContext.getFinishAction().run();
                }

                @Override
                public void onItemsChanged(List<CaptureItem> captureItemList) {
                    Objects.toString(captureItemList);
                }

                @Override
                public void onResult(List<ImageItem2> captureItemList, String source) {
                    Objects.toString(captureItemList);
                    // The returned items are not added here; only what the view model already
                    // holds is confirmed.
                    viewModel.confirmSelection();
                }
            });
            // The camera flow is started through the permission request, carrying the built
            // config.
            AiNorsaNix.requestCameraPermission(builder2.build());
        }
    }

    @Override
    protected View createTitleBar() {
        if (!pickerContext.getShowOriginal()) {
            // A null title bar makes the base constructor skip adding it.
            return null;
        }
        AiToolImagePickerTitleBar titleBar = new AiToolImagePickerTitleBar(getContext());
        if (!pickerContext.getEnableGallery()) {
            // With the gallery disabled, the items are dimmed and the PDF entry below shows a
            // toast instead of calling the second listener.
            titleBar.dimItems();
        }
        titleBar.setOnCameraClickListener(v -> {
            // The camera opens only when enabled, but the first click listener, if set, is called
            // either way.
            if (pickerContext.getEnableCamera()) {
                openImagePicker();
            }
            if (pickerContext.getFirstClickListener() != null) {
                pickerContext.getFirstClickListener().onClick(v);
            }
        });
        titleBar.setOnPdfClickListener(v -> {
            if (pickerContext.getEnableGallery()) {
                pickerContext.getSecondClickListener().onClick(v);
            } else {
                ToastManager.getInstance().showToast("不支持混合上传图片和文件", Toast.LENGTH_SHORT);
            }
        });
        return titleBar;
    }

    @Override
    protected void setFolderName(String folderName) {

    }

    @Override
    protected LinearLayout.LayoutParams createTitleBarLayoutParams() {
        // 74dp instead of the base class's 60dp.
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResourceUtil.dpToPx(getContext(), 74));
    }

    @Override
    protected SectionFilePickToolBar createFilePickToolBar() {
        // Returning null means the base constructor adds no toolbar layer and toolBar stays null,
        // so the base class's bottom bar and count updates do nothing.
        return null;
    }

    @Override
    protected void onWindowStateChange(byte windowState) {
        super.onWindowStateChange(windowState);
        if (windowState == 13) {
            // Runs after the base class has handled the state change; state 13 drops the whole
            // selection.
            viewModel.clearSelection();
        }
    }
}
