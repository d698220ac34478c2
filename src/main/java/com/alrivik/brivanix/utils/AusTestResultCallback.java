/*
 * Receives the final result array of an AusTest run and writes one line per finished file to
 * <sdcard>/picspace_result/result.txt. It then shows a toast, and it dismisses the progress dialog
 * in every case.
 */
package com.alrivik.brivanix.utils;

import android.app.ProgressDialog;
import android.util.Log;

import com.bririlin.browser.R;
import com.alrivik.config.PathConfig;
import com.alrivik.services.cms.CmsUtils;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.io.File;
import java.io.IOException;

import app.context2.Logger2;
import app.file2.FileUtils3;

/**
 * Implemented with the raw CmsCallback type, so resultObj arrives as Object and is cast to the
 * result array here.
 */
public final class AusTestResultCallback implements CmsUtils.CmsCallback {
    public final ProgressDialog progressDialog;

    public AusTestResultCallback(ProgressDialog progressDialog) {
        this.progressDialog = progressDialog;
    }

    @Override
    public final void onResult(int errCode, Object resultObj) {
        // When errCode is -1 the result array is null and nothing is written; the dialog is
        // still dismissed in finally.
        AusTest.CompressResult[] result = (AusTest.CompressResult[]) resultObj;
        ProgressDialog progressDialog = this.progressDialog;
        try {
            if (result == null) {
                return;
            }
            // Each non-null item adds a line such as "\n0  success cat.png  <url>" or "\n0  fail
            // cat.png  null"; the padding after fail lines up the name column. Slots left null are
            // skipped.
            StringBuilder sb = new StringBuilder();
            for (int i=0;i<result.length;i++) {
                AusTest.CompressResult item = result[i];
                if (item != null) {
                    sb.append("\n");
                    sb.append(0);
                    sb.append("  ");
                    sb.append(item.success ? "success " : "fail    ");
                    sb.append(item.fileName);
                    sb.append("  ");
                    sb.append(item.url);
                }
            }
            Log.e("pic_compress", " result " + sb);
            File file = new File(PathConfig.getDefaultSdcardPath() + "/picspace_result/result.txt");
            // An IOException from creating or writing the file is logged and skips the toast, but
            // the dialog still closes.
            FileUtils3.createNewFile(file);
            FileUtils3.writeText(file, sb.toString());
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AusTestDialog_c22d4bf6), 5000);
        }
        catch(IOException e) {
            Logger2.logError("", e);
        }
        finally {
            progressDialog.dismiss();
        }
    }
}
