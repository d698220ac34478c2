/*
 * Drives a debug document pipeline. Captured or thumbnail images become bitmaps and go to the
 * docdet algorithm for corner points. The points then go with the image to the baizheng algorithm,
 * and the decoded result bitmap is posted to WalleResultModel, where WalleEffect shows it.
 * algoType, fed by the task-type LiveData observer, gates the chain so that only type 1 runs
 * detection. Each algorithm answers through a callback, so the warp step starts only after
 * detection returns points. createEffect pairs this manager with a WalleEffect built on the same
 * view-model hub.
 */
package com.alrivik.feature.study.main.mnndebug;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.text.TextUtils;
import android.widget.Toast;

import com.galvetro.upipe.UpipeByteUtils;
import com.bririlin.browser.R;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.study.main.tab.CameraEffectTab;
import com.alrivik.feature.study.main.tab.CameraTabContext;
import com.alrivik.feature.study.main.tab.CameraTabManager;
import com.alrivik.feature.study.main.util.StudyLog;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.cache.CacheItem;
import com.alrivik.brivanix.cache.CacheItem.BitmapCache;
import com.alrivik.brivanix.cache.CacheItem.FileCache;
import com.ucweb.common.util.thread.ThreadManager;

import scan.wama.WalleResultModel;

import app.scan.vmodel.ScreenOrientationVModel;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WalleTabManager extends CameraTabManager {

    /**
     * Mirrors the latest task type from WalleResultModel; it stays 1, the detection type, until
     * the observer delivers a value.
     */
    private int algoType = 1;

    public WalleTabManager(CameraTabContext tabContext) {
        super(tabContext);
        // Only the exact config value "1" passes true to track; the default "0" or any other value
        // gives false. It is read once here and captured by the lambda, so this instance never
        // sees later changes.
        boolean isBrivaNixOpen = "1".equals(CMSService.getInstance().getParamConfig("cd_camera_topic_enable_brivanix_cache", "0"));
        mCameraViewModel.getViewModel(BottomMenuVModel.class).getSelectEvent().observeEvent(this, type -> mCameraSession.track(null, isBrivaNixOpen));
        // Thumbnail items go straight to detection with no orientation level set on them.
        mCameraViewModel.getViewModel(BottomMenuVModel.class).thumbnailListEvent.observeEvent(this, (cacheItem) -> {
            if (cacheItem == null) {
                return;
            }
            Bitmap bitmap = toBitmap(cacheItem);
            runDocDetect(bitmap);
        });

        mCameraSession.getResults().observe(this, cacheItem -> {
            if (cacheItem == null) {
                return;
            }
            // Maps screen orientation to a rotation level. 90 gives -90 and 270 gives 90, while 0,
            // 180 or a null orientation give 0.
            Integer value = tabContext.serviceLocator.getViewModel(ScreenOrientationVModel.class).getOrientation().getValue();
            int level = 0;
            if (value != null) {
                if (value == 90) {
                    level = -90;
                } else if (value == 270) {
                    level = 90;
                }
            }
            cacheItem.setLevel(level);
            Bitmap bitmap = toBitmap(cacheItem);
            runDocDetect(bitmap);
            // Clearing the LiveData after use means a later delivery carries null and is skipped
            // by the guard above, so one capture is not processed twice.
            mCameraSession.getResults().setValue(null);
        });

        mCameraViewModel.getViewModel(WalleResultModel.class).getTaskType().observe(this, taskType -> {
            algoType = taskType;
        });
    }

    /**
     * Does nothing unless algoType is 1; a null bitmap is logged and dropped. The bitmap is
     * wrapped for docdet with should_resize set. The callback reads the corners from the inputs
     * map under edge_points.
     */
    private void runDocDetect(Bitmap bitmap) {
        if (algoType == 1) {
            if (bitmap == null || TextUtils.isEmpty("docdet")) {
                StudyLog.logError("WalleTabManager", "文档检测失败，参数异常 bitmap : " + bitmap + " moudle: docdet");
                return;
            }
            Map<String, Object> params = new HashMap<>();
            params.put("_image", WalleServiceProxy.getInstance().wrapBitmapAsImage(bitmap, "docdet"));
            params.put("should_resize", true);
            long startTime = System.currentTimeMillis();
            WalleServiceProxy.getInstance().runImageAlgo("docdet", params, new ImageAlgoCallback() {
                @Override
                public void onData(String module, Map<String, Object> inputs, Map<String, String> outputs) {
                    long endTime = System.currentTimeMillis();
                    List<Double> edgePoints = null;
                    if (inputs.containsKey("edge_points") && inputs.get("edge_points") instanceof List) {
                        try {
                            // The cast is unchecked, so elements are only checked to be Double
                            // when they are read below.
                            edgePoints = (List<Double>) inputs.get("edge_points");
                            mapToString(outputs);
                            outputs.put("_image_h", String.valueOf(bitmap.getHeight()));
                            outputs.put("_image_w", String.valueOf(bitmap.getWidth()));
                        } catch (Exception ex) {
                            // points already read are still used
                        }
                        if (edgePoints != null && edgePoints.size() > 0) {
                            // edge_points is a flat x,y list. Eight values such as
                            // [10,20,300,20,300,400,10,400] become four PointF corners, which are
                            // also joined into the toast text, one per line.
                            PointF[] points = new PointF[edgePoints.size() / 2];
                            String message = "";
                            for (int i = 0; i < edgePoints.size(); i += 2) {
                                points[i / 2] = new PointF(edgePoints.get(i).floatValue(), edgePoints.get(i + 1).floatValue());
                                message += (points[i / 2].toString() + " \n");
                            }
                            String finalMessage = message;
                            ThreadManager.post(2, new Runnable() {
                                @Override
                                public void run() {
                                    ToastManager.getInstance().showToast(ResourceUtil.T(R.string.WalleTabManager_ebf79828) + finalMessage, Toast.LENGTH_LONG);
                                }
                            });
                            // The warp step gets the same source bitmap and the detected corners,
                            // for any non-empty point list.
                            runDocWarpPositive(bitmap, points);
                        }
                    }
                }

                // Failures are only logged; no toast is shown and no warp step follows.
                @Override
                public void onError(String moduel, int errorCode, String errorMessage) {
                    StudyLog.logError("WalleTabManager", "文档检测失败 module : " + moduel + " errorCode: " + errorCode + " errorMsg:" + errorMessage);
                }
            });
        }
    }

    private void runDocWarpPositive(Bitmap bitmap, PointF[] points) {
        Map<String, Object> params = new HashMap<>();
        // The image is wrapped for the baizheng module and sent with the corner array; format and
        // task_type are both passed as 0.
        params.put("image", WalleServiceProxy.getInstance().wrapBitmapAsImage(bitmap, "baizheng"));
        params.put("format", 0);
        params.put("points", points);
        params.put("task_type", 0);
        long startTime = System.currentTimeMillis();
        WalleServiceProxy.getInstance().runImageAlgo("baizheng", params, new ImageAlgoCallback() {
            @Override
            public void onData(String model, Map<String, Object> inputs, Map<String, String> outputs) {
                // A missing output_image only shows a toast. A present but null or empty array
                // ends silently with nothing posted.
                if (!inputs.containsKey("output_image")) {
                    ThreadManager.post(2, new Runnable() {
                        @Override
                        public void run() {
                            ToastManager.getInstance().showToast(ResourceUtil.T(R.string.WalleTabManager_52e7fb5b), Toast.LENGTH_LONG);
                        }
                    });
                } else {
                    byte[] outputByteArray = (byte[]) inputs.get("output_image");

                    if (outputByteArray != null && outputByteArray.length > 0) {
                        ByteBuffer byteBuffer = ByteBuffer.wrap(outputByteArray);
                        // The result holds a little-endian width int, a little-endian height int,
                        // then pixel bytes. Each getInt advances the position, so the pixel copy
                        // starts after both fields.
                        byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
                        int warpWidth = byteBuffer.getInt();
                        int warpHeight = byteBuffer.getInt();
                        // Only the bytes after the 8 header bytes are copied, so pixel indexing
                        // starts after the height field.
                        byte[] warpData = new byte[byteBuffer.remaining()];
                        byteBuffer.get(warpData);
                        int[] colors = null;
                        int length = warpData.length;
                        if (length != 0) {
                            // When the pixel bytes are not a multiple of 4, count rounds up. For
                            // example, 10 bytes give count 3: two full groups are read as RGB with
                            // alpha forced opaque, and the third slot is set to opaque black.
                            int remainder = length % 4 != 0 ? 1 : 0;
                            int count = length / 4 + remainder;
                            colors = new int[count];
                            if (remainder != 0) {
                                // incomplete groups: pack RGB as opaque pixels, the last one stays opaque black
                                for (int i = 0; i < count - 1; i++) {
                                    int offset = i * 4;
                                    int red = UpipeByteUtils.toUnsignedInt(warpData[offset]);
                                    int green = UpipeByteUtils.toUnsignedInt(warpData[offset + 1]);
                                    colors[i] = UpipeByteUtils.toUnsignedInt(warpData[offset + 2]) | (red << 16 | green << 8) | 0xff000000;
                                }
                                colors[count - 1] = 0xff000000;
                            } else {
                                // RGBA bytes to ARGB pixels
                                for (int i = 0; i < count; i++) {
                                    int offset = i * 4;
                                    int red = UpipeByteUtils.toUnsignedInt(warpData[offset]);
                                    int green = UpipeByteUtils.toUnsignedInt(warpData[offset + 1]);
                                    int blue = UpipeByteUtils.toUnsignedInt(warpData[offset + 2]);
                                    colors[i] = UpipeByteUtils.toUnsignedInt(warpData[offset + 3]) << 24 | (red << 16 | green << 8 | blue);
                                }
                            }
                        }
                        Bitmap outBitmap = null;
                        if (colors != null) {
                            // The stride equals warpWidth, so rows are read back to back. colors
                            // must hold at least warpWidth times warpHeight entries for
                            // createBitmap to succeed.
                            outBitmap = Bitmap.createBitmap(colors, 0, warpWidth, warpWidth, warpHeight, Bitmap.Config.ARGB_8888);
                        }
                        Bitmap finalOutBitmap = outBitmap;
                        // postValue hands the bitmap to the main thread, where WalleEffect's
                        // observer sets it on the result image. A null bitmap is posted when no
                        // pixel bytes followed the header.
                        mCameraViewModel.getViewModel(WalleResultModel.class).getBitmap().postValue(finalOutBitmap);
                    }
                }
            }

            @Override
            public void onError(String moduel, int errorCode, String errorMessage) {
                StudyLog.logError("WalleTabManager", "文档检测失败 module : " + moduel + " errorCode: " + errorCode + " errorMsg:" + errorMessage);
            }
        });
    }

    /**
     * Converts a cache item to a bitmap. A file cache is decoded from its path, and an empty path
     * shows a toast and gives null. A bitmap cache returns its bitmap, and any other item type
     * gives null, which runDocDetect then drops.
     */
    private Bitmap toBitmap(CacheItem cacheItem) {
        Bitmap result = null;
        if (cacheItem instanceof FileCache) {
            String inputFilePath = ((FileCache) cacheItem).getFilePath();
            if (!TextUtils.isEmpty(inputFilePath)) {
                result = BitmapFactory.decodeFile(inputFilePath);
            } else {
                ToastManager.getInstance().showToast(ResourceUtil.T(R.string.WalleTabManager_3b6b4606), Toast.LENGTH_LONG);
            }
        } else if (cacheItem instanceof BitmapCache) {
            result = ((BitmapCache) cacheItem).getBitmap();
        }
        return result;
    }

    /**
     * Formats entries as {a=1, b=2}. The length check removes the trailing comma and space only
     * when at least one entry was added, so an empty map gives {}.
     */
    public String mapToString(Map<?, ?> map) {
        StringBuilder sb = new StringBuilder();
        sb.append("{");
        for (Object key : map.keySet()) {
            sb.append(key + "=" + map.get(key) + ", ");
        }
        if (sb.length() > 1) {
            sb.delete(sb.length() - 2, sb.length());
        }
        return sb.append("}").toString();
    }

    @Override
    public CameraEffectTab createEffect() {
        // The effect gets this manager's mCameraViewModel, so both read and write the same
        // WalleResultModel.
        return new WalleEffect(mCameraViewModel.getContext(), mCameraViewModel);
    }


}
