/*
 * Capture step that takes one or three photos from an already configured camera session and turns
 * the saved files into a ScanSource. processInner prepares stats and a PaperScanCallback, then
 * dispatches the capture with a PictureSaveCallback. That callback uses saveImage and
 * getModelStore for each frame and reports all paths once every frame is counted. The
 * PaperScanCallback then records timing stats and passes the first path, with all paths as pages,
 * to the result callback. The model store, toast model and save location are set through chained
 * setters before processing.
 */
package app.calnezo;

import android.graphics.Rect;
import android.util.Log;
import android.util.Size;

import androidx.annotation.NonNull;

import app.camera8.ExifOrientationUtil;
import app.capture.ScanSource;
import app.file2.FileUtils3;
import app.scan.vmodel.ExtendedViewModelHub;
import app.storage.PicDirs;
import app.trace3.CaptureTracer;
import app.util5.StringUtils2;

import camera.frame.CameraFrame;
import camera.nodestat.CameraLog;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.task.process.IProcessNode;
import com.alrivik.feature.study.home.toast.TabToastVModel;
import com.alrivik.feature.study.home.toast.TipsToastUIData;
import com.alrivik.feature.study.main.RegionRequest;
import com.alrivik.feature.study.main.duguang.PaperScanCallback;
import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.ui.resource.ResourceUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

/**
 * 拍照节点, 依赖已经配置好的相机 CameraSession
 */
public class TakePictureNode2<Global extends BaseImageInfo> extends TakePictureNode<Global, ScanSource> {

    /**
     * When true, images go to the app picture directory; otherwise they go to a temporary path
     * named by the current time.
     */
    private boolean saveToAppDir = false;

    private ExtendedViewModelHub modelStore;
    private TabToastVModel toastModel;

    @Override
    protected void processInner(@NonNull @NotNull IProcessNode.NodeContext<Global> context, Void data, @NonNull @NotNull IProcessNode.ResultCallback<ScanSource, Global> resultCallback) {
        // Fails at once with a false result when no camera session exists.
        if (cameraSession == null) {
            CameraLog.log("Error! No camera session when take picture");
            resultCallback.onResult(false, context, null);
            return;
        }

        long captureStartTime = System.currentTimeMillis();
        RegionRequest request = new RegionRequest();
        // The shutter sound setting drives the region request's enabled flag.
        request.setEnabled(shutterSound);

        context.global.setCaptureMode(captureMode);

        HashMap<String, String> statParam = new HashMap<>();
        String capturePerceptionTime = "-1";
        //如果是外部传参过来的，有可能有埋点信息
        if (extraParams != null) {
            capturePerceptionTime = extraParams.get("start_time");
            statParam.putAll(extraParams);
            statParam.remove("start_time");//不需要
        }

        CaptureTracer.beginCapture(context.global.id, statParam);

        // Using the original takes three frames, otherwise one; this count is both the number
        // dispatched and the total that the save callback waits for.
        int count = useOriginal ? 3 : 1;

        long finalCapturePerceptionTime = StringUtils2.parseLongOrDefault(capturePerceptionTime, -1);
        PaperScanCallback<String> callback = new PaperScanCallback<>() {
            @Override
            public void onComplete() {
                // Called from PictureSaveCallback.onClosed; it starts the pre-capture trace and
                // notifies the listener.
                CaptureTracer.startPreCapture(context.global.id,statParam);
                if (TakePictureNode2.this.callback != null) {
                    TakePictureNode2.this.callback.onCaptureStart();
                }
            }

            /**
             * 所有结果返回
             */
            @Override
            public void onResult(List<String> outPaths, CameraFrame cameraFrame) {
                CaptureTracer.endCapture(context.global.id, true, null, statParam);
                context.global.setCaptureTrace(cameraFrame.getSource());
                if (TakePictureNode2.this.callback != null) {
                    TakePictureNode2.this.callback.onCaptureFinish(true);
                }

                context.cache.put("tab", context.tag);

                // cp_time is measured from the start of processInner; for example, a start at 1000
                // and a finish at 1800 give "800".
                statParam.put("cp_time", (System.currentTimeMillis() - captureStartTime) + "");

                // total_time runs from the caller's start_time and stays -1 when the parsed start
                // is not positive.
                long totalFinishTime = finalCapturePerceptionTime > 0
                        ? System.currentTimeMillis() - finalCapturePerceptionTime : -1;
                statParam.put("total_time", totalFinishTime + "");
                long productStartTime = System.currentTimeMillis();

                if (outPaths != null && !outPaths.isEmpty()) {
                    // The first path becomes the main image, and all paths, including it, become
                    // its pages.
                    String imgPath = outPaths.get(0);
                    ScanSource image = new ScanSource(imgPath);
                    image.setPages(outPaths);

                    resultCallback.onResult(true, context, image);
                    CaptureTracer.endPostCapture(context.global.id, true, null, statParam);
                } else {
                    // A null or empty path list is a failure, traced as product_error.
                    resultCallback.onResult(false, context, null);
                    CaptureTracer.endPostCapture(context.global.id, false, "product_error", statParam);
                }
            }

            @Override
            public void onError(@NonNull Exception throwable) {
                CaptureTracer.endCapture(context.global.id, false, throwable.getMessage(), statParam);
                if (TakePictureNode2.this.callback != null) {
                    TakePictureNode2.this.callback.onCaptureFinish(false);
                }
                resultCallback.onResult(false, context, null);
            }
        };

        // For a multi-shot capture, a tip toast shows with duration 2000 and the bottom menu's
        // enabled event gets true; PictureSaveCallback posts false once all frames are counted.
        if (count > 1) {

            if (toastModel != null) {
                toastModel.getTipsToastEvent().post(new TipsToastUIData(ResourceUtil
                        .getString(R.string.TakePictureToFileNode_458b46d5), 2000L));
            }

            if (modelStore != null) {
                BottomMenuVModel menuVModel = modelStore.getViewModel(BottomMenuVModel.class);
                menuVModel.getEnabledEvent().post(true);
            }
        }

        List<String> filePathList = new ArrayList<>();
        AtomicInteger count2 = new AtomicInteger(0);
        // The same list and counter are shared by every frame of this capture, so the callback can
        // collect paths and detect the last frame.
        cameraSession.dispatchAction(request, count,
                new PictureSaveCallback(this, callback, statParam, filePathList, count2, count));
    }

    /**
     * Static accessor that lets PictureSaveCallback reach the private model store.
     */
    static ExtendedViewModelHub getModelStore(TakePictureNode2 that) {
        return that.modelStore;
    }

    /**
     * Writes the bytes to a new file, applies the EXIF rotation with compressQuality and returns
     * the file's absolute path. Any Throwable is logged and gives null.
     */
    static String saveImage(TakePictureNode2 that, byte[] bytes, int compressQuality) {
        String modifiedPicPath = null;
        try {
            String picPath = that.saveToAppDir ? PicDirs.newPicturePath()
                    : com.alrivik.brivanix.utils.LegacyImageUtils.createTempFilePath(String.valueOf(System.currentTimeMillis()));
            File fileFolder = FileUtils3.getFile(picPath);
            FileUtils3.writeBytes(fileFolder, bytes, false);
            ExifOrientationUtil.applyExifRotation(fileFolder, compressQuality);
            modifiedPicPath = fileFolder.getAbsolutePath();
        } catch (Throwable throwable) {
            CameraLog.log("Take picture failed " + Log.getStackTraceString(throwable));
        }
        return modifiedPicPath;
    }

    @Override
    public ScanSource encodeResult(byte[] bytes, Size size, Rect rect, int i) {
        return null;
    }

    /**
     * Returns this so the setters can be chained.
     */
    public TakePictureNode2<Global> setModelStore(ExtendedViewModelHub modelStore) {
        this.modelStore = modelStore;
        return this;
    }

    public TakePictureNode2<Global> setToastModel(TabToastVModel toastModel) {
        this.toastModel = toastModel;
        return this;
    }

    /**
     * 是否存图到应用目录下
     */
    public TakePictureNode2<Global> setSaveToAppDir(boolean saveToAppDir) {
        this.saveToAppDir = saveToAppDir;
        return this;
    }

}
