/*
 * Handles the result of an image-algorithm task for one test image. On success it saves the
 * returned bitmap as a JPEG named after the input file and the configured filter type, then shows
 * a toast with the image index and the run time. If the output image is missing, or the task
 * reports an error, it shows a failure toast instead.
 */
package com.alrivik.feature.study.privacy;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.feature.wama.WalleServiceProxy;
import com.alrivik.feature.wama.callback.ImageAlgoCallback;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.brivanix.utils.ProImageUtils;
import com.ucweb.common.util.thread.ThreadManager;

import app.util5.StringUtils2;

import java.text.DecimalFormat;
import java.util.Map;

class FilterTestCallback implements ImageAlgoCallback {
    /**
     * Only the part of this path before the first "." is used, as the base of the output file
     * name.
     */
    final String imagePath;
    /**
     * Shown in both the success toast and the error toast so the user can tell which test image
     * the message is about.
     */
    final  int imageIndex;

    FilterTestCallback(String path, int index) {
        this.imagePath = path;
        this.imageIndex = index;
    }
    @Override
    public void onData(String taskId, Map<String, Object> result, Map<String, String> files) {
        // A result without output_image counts as a failure and shows the generic privacy toast;
        // nothing is saved.
        if (!result.containsKey("output_image")) {
            ThreadManager.post(2, new ShowPrivacyToastRunnable());
            return;
        }
        Bitmap mat = WalleServiceProxy.getInstance().getBitmapFromMNNCVImage(result, "output_image");
        // Example: with imagePath "page.png" and privacy_test_filter unset, the name is "page",
        // then the fixed label, then 8, then ".jpg", under the fixed scan_out_images directory.
        String outputPath = "/sdcard/scan_out_images/" + StringUtils2.split2(imagePath, ".")[0] + "-滤镜类型" + SettingFlags.getInt("privacy_test_filter", 8) + ".jpg";
        ProImageUtils.saveBitmapToFile(mat, outputPath);
        Object costObj = result.get("cost");
        DecimalFormat df = new DecimalFormat("#.##");
        // DecimalFormat.format needs cost to be a Number, so 1.234 prints as "1.23" and 5.0 as
        // "5"; a missing or non-numeric cost throws IllegalArgumentException.
        String cost = df.format(costObj);
        ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.ScanFilePrivacyConfig_39950d95), imageIndex, cost), Toast.LENGTH_SHORT);
    }

    @Override
    public void onError(String taskId, int errorCode, String errorMessage) {
        // Posted through ThreadManager, as the missing-output toast is, while the success toast in
        // onData is shown directly.
        ThreadManager.post(2, new Runnable() {
            @Override
            public void run() {
                ToastManager.getInstance().showToast(String.format(ResourceUtil.getString(R.string.ScanFilePrivacyConfig_14c8afe2), imageIndex), Toast.LENGTH_SHORT);
            }
        });
    }
}
