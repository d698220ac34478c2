/*
 * Developer dialog that compresses and uploads every jpg, jpeg or png under a chosen directory,
 * then writes the per-file results to result.txt in that directory. The constructor lays out the
 * directory field, the progress bar, the quality field and the buttons, and fills the fields from
 * SettingFlags. onClick on ProDialog4.secondSlotId saves both fields, collects and sorts the image
 * files, and queues one PaperNodeTask per file. Each task chains a path node, then CompressNode,
 * then UploadNode, then a recorder into the shared resultMap. A one-element success array and the
 * progress bar are shared across tasks. When the manager's combined future completes,
 * writeResultFile runs on the main thread and shows a toast.
 */
package com.alrivik.feature.setting.developer.customize;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import logging.Logger;
import app.sysinfo.DimenUtil;
import app.support.MainThreadExecutor;
import app.file2.FileUtils3;
import app.study.imagemodel.OcrImageInfo;
import app.image3.ImageCompressor2;
import app.study.oss.UploadFacade;
import app.util5.StringUtils2;
import app.util7.ViewUtils;
import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.PaperNodeTask;
import com.alrivik.feature.study.edit.task.PaperTaskManager;
import com.alrivik.feature.study.edit.task.process.BitmapDecoder;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.edit.task.process.ProcessChainBuilder;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.brivanix.utils.TempImageSaver;
import com.ucweb.common.util.thread.ThreadManager;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class OSSUploadDialog extends BaseProDialog {

    /**
     * Static ids from ViewUtils.nextId let the constructor and onClick find the same edit text
     * views through findViewById.
     */
    private static final int qualityInputId = ViewUtils.nextId();
    private static final int dirInputId = ViewUtils.nextId();

    /**
     * Its max is set to the file count on each batch, and onItemDone advances it by one per
     * finished item.
     */
    private ProgressBar progressBar;
    /**
     * Built once per dialog, so every batch started from this dialog queues onto the same manager.
     */
    private PaperTaskManager<OcrImageInfo> taskManager;

    public OSSUploadDialog(Context context) {
        super(context);
        addNewRow().addTitle(ResourceUtil.getString(R.string.OSSUploadDialog_d8bb0150));
        addNewRow().addEditText(dirInputId, ResourceUtil.getString(R.string.OSSUploadDialog_8e1ebd07), true);
        progressBar = new ProgressBar(context);
        addNewRow().addView(progressBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(20.0F)));
        AbsProDialog.DialogEditext dialogEditext = (AbsProDialog.DialogEditext) findViewById(dirInputId);
        // Restores the last saved directory, or "/sdcard/ossupload" if none was saved.
        dialogEditext.setText(SettingFlags.getString("camera_dev_oss_upload_dir", "/sdcard/ossupload"));
        addNewRow().addEditText(qualityInputId, ResourceUtil.getString(R.string.OSSUploadDialog_29373dd1), true);
        AbsProDialog.DialogEditext dialogEditext2 = (AbsProDialog.DialogEditext) findViewById(qualityInputId);
        // Concatenating with "" turns the saved int, default 88, into the text the field needs.
        dialogEditext2.setText("" + SettingFlags.getInt("camera_dev_test_save_photo_quality", 88));
        addNewRow().addYesNoButton();

        PaperTaskManager.Builder2<OcrImageInfo> managerBuilder = new PaperTaskManager.Builder2<>();
        // Passes a concurrency limit of 1 to the builder before build creates the manager.
        managerBuilder.setMaxConcurrency(1);
        taskManager = managerBuilder.build();
    }

    /**
     * Row with a square indicator and a single-line label; the checked state lives only in the
     * field, and toggle flips it and swaps the on or off drawable to match.
     */
    private static class CheckBox extends LinearLayout {

        private boolean checked;

        private final View indicatorView;

        public CheckBox(Context context, int id, String message, boolean checked) {
            super(context);
            this.checked = checked;

            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the content row spans the width and
            // wraps its height.
            LayoutParams contentParams = new LayoutParams(-1, -2);

            LinearLayout content = new LinearLayout(context);
            content.setOrientation(HORIZONTAL);

            indicatorView = new View(context);
            // Width and height both use dialog_selection_box_width, which makes the indicator
            // square.
            LayoutParams indicatorParams = new LayoutParams((int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_width), (int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_width));
            indicatorParams.setMargins((int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_left), 0, (int) ResourceUtil.getDimension(R.dimen.dialog_selection_box_margin_right), 0);
            if (checked) {
                indicatorView.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                indicatorView.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
            content.addView(indicatorView, indicatorParams);

            TextView textView = new TextView(context);
            LayoutParams textParams = new LayoutParams(-2, -2);
            textParams.gravity = Gravity.CENTER;
            textView.setSingleLine();
            textView.setText(message);
            textView.setTextColor(ResourceUtil.getColor("dialog_content_color"));
            // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension is applied as raw pixels.
            textView.setTextSize(0, (int) ResourceUtil.getDimension(R.dimen.common_dialog_small_text_size));
            content.addView(textView, textParams);

            addView(content, contentParams);
            setId(id);
            setOnClickListener(v -> toggle());
        }

        public void toggle() {
            checked = !checked;
            if (checked) {
                indicatorView.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_on.svg"));
            } else {
                indicatorView.setBackground(ResourceUtil.getDrawable("setting_item_checkbox_off.svg"));
            }
        }

        public boolean isChecked() {
            return checked;
        }
    }

    @Override
    public void onClick(View view) {
        // The base dialog handles the click first, and then the batch logic below runs.
        super.onClick(view);

        if (view instanceof CheckBox) {
            CheckBox checkBox = (CheckBox) view;
            checkBox.toggle();
        } else if (view.getId() == ProDialog4.secondSlotId) {
            AbsProDialog.DialogEditext dialogEditext = (AbsProDialog.DialogEditext) findViewById(dirInputId);
            String dir = dialogEditext.getText();
            // The directory is saved before listing, so the next dialog opens with it even if no
            // images are found.
            SettingFlags.setString("camera_dev_oss_upload_dir", dir);
            dialogEditext = (AbsProDialog.DialogEditext) findViewById(qualityInputId);
            // Text that is not a number falls back to 100, and CompressNode then uploads the
            // originals without re-encoding.
            int quality = StringUtils2.parseIntOrDefault(dialogEditext.getText(), 100);
            SettingFlags.setInt("camera_dev_test_save_photo_quality", quality);

            List<File> files = FileUtils3.listFilesRecursive(new File(dir), null, true);
            Iterator<File> iterator = files.iterator();
            while(iterator.hasNext()) {
                File file = iterator.next();
                boolean accept = false;
                if (file.exists() && file.isFile()) {
                    String name = file.getName();
                    // The suffix test is case-sensitive and has no dot: "a.JPG" is dropped, while
                    // "xjpg" is kept.
                    if (name.endsWith("jpg") || name.endsWith("jpeg") || name.endsWith("png")) {
                        accept = true;
                    }
                }
                if (!accept) {
                    iterator.remove();
                }
            }

            Collections.sort(files, new FileOrderComparator());

            Iterator<File> iterator1 = files.iterator();
            // With no matching files the method returns before the progress bar is reset, so no
            // task, result.txt or toast follows.
            if (!iterator1.hasNext()) {
                return;
            }

            progressBar.setMax(files.size());
            progressBar.setProgress(0);

            // A one-element array lets the listeners and the final callback AND their outcomes
            // into one shared flag that starts true.
            final boolean[] success = new boolean[]{true};
            // LinkedHashMap keeps insertion order, which writeResultFile depends on to group
            // consecutive entries under one directory header.
            final LinkedHashMap<File, String> resultMap = new LinkedHashMap<>();

            for(File file : files) {
                // A fresh OcrImageInfo per file serves as that task's key in addTask.
                OcrImageInfo ocrImageInfo = new OcrImageInfo();

                ProcessChainBuilder processChainBuilder = ProcessChainBuilder.fromNode(new FilePathProcessNode(this, "getPath", file));
                // The order matters because each node casts its input: CompressNode needs a String
                // path and emits an UploadItem, and UploadNode needs that UploadItem and emits an
                // UploadResult.
                ProcessChainBuilder builder = processChainBuilder
                        .then(new CompressNode<>().setQuality(quality))
                        .then(new UploadNode<>())
                        .thenFunction("result", new ResultMapRecorder(resultMap, file));
                PaperNodeTask task = new PaperNodeTask(builder);
                task.addListener(new ItemDoneListener(this, success));
                taskManager.addTask(ocrImageInfo, task);
            }

            // MainThreadExecutor runs the summary on the main thread, where the toast is shown,
            // once the combined future of all queued tasks completes.
            taskManager.getAllTasksFuture().addListener(() -> {
                writeResultFile(OSSUploadDialog.this, success, resultMap, dir);
            }, MainThreadExecutor.getInstance());
        }
    }

    /**
     * Builds the log text in map order and writes a directory header line whenever an entry's
     * parent path, with dir's absolute path removed, differs from the previous one. Example with
     * dir /sdcard/ossupload and files a/1.jpg, a/2.jpg, b/3.jpg: the lines are "/a", value1,
     * value2, "/b", value3.
     */
    public static void writeResultFile(OSSUploadDialog object, boolean[] success, LinkedHashMap<File, String> resultMap, String dir) {
        boolean resultFile = true;
        StringBuilder sb = new StringBuilder();
        String dirPath = new File(dir).getAbsolutePath();
        // Starts as null, so the first non-null parent always gets a header, while a null parent
        // equals it and gets none.
        String dir2 = null;
        for(Map.Entry<File, String> entry : resultMap.entrySet()) {
            File file = entry.getKey();
            String parentPath = file.getParent();
            if (parentPath != null) {
                parentPath = parentPath.replace(dirPath, "");
            }
            if (!TextUtils.equals(dir2, parentPath)) {
                sb.append(parentPath).append("\n");
                dir2 = parentPath;
            }
            sb.append(entry.getValue()).append("\n");
        }

        File resultLogFile = new File(dir, "result.txt");
        // Deleting and recreating the file stops an earlier run's contents from remaining.
        FileUtils3.deleteFile(resultLogFile);
        FileUtils3.createFile(resultLogFile.getAbsolutePath());
        try {
            FileUtils3.writeString(resultLogFile, sb.toString());
            resultFile = true;
        } catch (Exception e) {
            resultFile = false;
        }
        // Non-short-circuit AND: the overall result fails if any item failed or the file write
        // threw, and it is stored back into success.
        boolean allOK = success[0] & resultFile;
        success[0] = allOK;

        // The success toast or the failure toast is shown, and both point to result.txt.
        if (allOK) {
            Toast.makeText(object.mContext, "成功:记录于result.txt", Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(object.mContext, "失败:记录于result.txt", Toast.LENGTH_LONG).show();
        }
    }

    // 单个文件处理完成：汇总结果并推进进度条
    public static void onItemDone(OSSUploadDialog object, boolean[] success, boolean rst, IProcessNode node) {
        // Once any item reports false, success stays false for the rest of the batch.
        success[0] = rst & success[0];
        // post queues the increment on the bar's UI thread, so whatever thread calls this, it
        // never touches the view directly.
        object.progressBar.post(() -> {
            ProgressBar bar = object.progressBar;
            bar.setProgress(bar.getProgress() + 1);
        });
    }

    /**
     * Output of UploadNode that carries the returned URL to the next step.
     */
    final static class UploadResult {
        public String url;

        public UploadResult(String url) {
            this.url = url;
        }
    }

    private static class UploadNode<Global> extends IProcessNode {

        public UploadNode() {
            super("dev_upload");
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
            // The input must be the UploadItem from CompressNode; any other type throws
            // ClassCastException.
            UploadItem item = (UploadItem) data;
            String compressedPath = item.compressedPath;
            String remoteFileName = item.remoteName;

            // A blank compressed path fails the node with a null result and skips the upload.
            if (StringUtils2.isBlank(compressedPath)) {
                callback.onResult(false, context, null);
                return;
            }
            // Uploads the compressed file under the remote name on the worker executor; a URL goes
            // to onUploaded, and errors go to UploadImagesFailHandler.
            UploadFacade.loadWithOptions(compressedPath, null, ThreadManager.getWorkerExecutor(), remoteFileName)
                    .subscribe(url -> onUploaded(callback, context, url), new UploadImagesFailHandler(callback, context));
        }

        private void onUploaded(ResultCallback callback, NodeContext context, String url) throws Exception {
            // A null or empty URL counts as a failure and records an error message on the node.
            if (TextUtils.isEmpty(url)) {
                mErrorMessage = "upload error, result or url = null";
                callback.onResult(false, context, null);
                return;
            }
            // The URL is stored in context.extra and also returned wrapped in UploadResult.
            context.extra = url;
            callback.onResult(true, context, new UploadResult(url));
        }
    }

    /**
     * Hand-off from CompressNode to UploadNode: the local file to send and the name to store it
     * under.
     */
    private static final class UploadItem {
        public String compressedPath;
        public String remoteName;
    }

    // 按质量压缩图片，并由上两级目录名和文件名生成上传文件名
    private static class CompressNode<Global> extends IProcessNode {

        /**
         * A 0 to 100 scale passed as quality/100 to the JPEG compressor; it is 0 until setQuality
         * is called.
         */
        private int quality;

        public CompressNode() {
            super("dev_compress");
        }

        public CompressNode<Global> setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        @Override
        protected void processInner(@NonNull NodeContext context, Object data, @NonNull ResultCallback callback) {
            // The input must be the file path String produced by the previous node.
            String originPath = (String) data;
            UploadItem item = new UploadItem();

            File file = new File(originPath);
            // Spaces are stripped from every name part. For /sdcard/ossupload/set A/img 1.jpg the
            // remote name is "ossupload-setAimg1.jpg", with no separator before the file name.
            String fileName = file.getName().replace(" ", "");
            String remoteFileName;
            String parent = file.getParent();
            if (parent != null) {
                File fileParent = new File(parent);
                File grandParent = fileParent.getParentFile();
                if (grandParent != null) {
                    remoteFileName = fileParent.getName().replace(" ", "");
                    remoteFileName = grandParent.getName().replace(" ", "") + "-" + remoteFileName;
                } else {
                    remoteFileName = fileParent.getName().replace(" ", "");
                }
            } else {
                // A bare name with no parent, such as "a.jpg", gets no prefix, so the remote name
                // is just "a.jpg".
                remoteFileName = "";
            }
            remoteFileName += fileName;

            item.remoteName = remoteFileName;

            // Exactly 100 uploads the original file untouched, even a png; any other value decodes
            // it and re-encodes it as JPEG.
            if (quality == 100) {
                item.compressedPath = originPath;
            } else {
                Bitmap originBitmap = BitmapDecoder.decodeScaledLimited(originPath, -1L, null, 0, false, null);
                byte[] imageData = ImageCompressor2.compressJpeg(originBitmap, quality / 100f, true);

                String subDirName = "common";
                String fileName2 = new File(originPath).getName();
                TempImageSaver c2 = TempImageSaver.forBusiness(subDirName);
                // The temporary file goes under the "common" business folder and is named from the
                // original file with a .jpg suffix.
                String compressedPath = c2.newTempFilePathWithSuffix(fileName2, ".jpg");
                try {
                    FileUtils3.writeBytes(new File(compressedPath), imageData, false);
                } catch (IOException e) {
                    // A write failure is logged and fails this node, so nothing is uploaded for
                    // that file.
                    Logger.error("", e);
                    callback.onResult(false, context, null);
                    return;
                }
                item.compressedPath = compressedPath;
            }

            callback.onResult(true, context, item);
        }
    }
}
