/*
 * Drives the log-upload screen through a weakly held UlogUploadView. setBundle stores the upload
 * parameters and shows their time range, and setUploadLabel records the upload state. onClick
 * either copies the device identifier to the clipboard or handles the upload button. On the upload
 * button, state "0" resets the view; any other state marks the view as uploading, sets the state
 * to "0" and dispatches JSON built from the stored bundle.
 */
package ulog.upload;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import presenter.BasePresenter;
import app.keyboard.AppContext;
import app.ulog.UlogManager;
import com.bririlin.browser.R;
import com.alrivik.business.stat.UtdidProvider;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.rallevo.uploader.utils.ULogDateUtils;

import java.lang.ref.WeakReference;
import java.util.Date;

/**
 * Description: 日志上传逻辑的控制器
 */
public class UlogUploadPresenter implements BasePresenter, View.OnClickListener {
    /**
     * get() returns null once the view has been collected, so callers must check before use.
     */
    private WeakReference<UlogUploadView> viewRef;
    private static final int ID_COPY = 1;
    private static final int ID_UPLOAD = 2;
    private Bundle bundle;
    /**
     * The value "0" makes the next upload click reset the view instead of uploading; any other
     * value, including null, lets the upload proceed.
     */
    private String uploadState;


    public UlogUploadPresenter(UlogUploadView view) {
        viewRef = new WeakReference<>(view);
    }


    public void setBundle(Bundle bundle) {
        this.bundle = bundle;

        int defaultValue = ULogDateUtils.DEFAULT_VALUE;

        String day = ULogDateUtils.formatDay(new Date(System.currentTimeMillis()));

        // Begin time falls back to today's formatted day. With begin X and to Y the label reads "X
        // - Y"; without to_time it reads just "X".
        String beginTime = day;
        if (null != bundle
                && !bundle.isEmpty()
                && bundle.containsKey("begin_time")
                && !TextUtils.isEmpty(bundle.getString("begin_time"))) {
            beginTime = bundle.getString("begin_time");
        }
        String timeRange = beginTime;
        if (null != bundle
                && !bundle.isEmpty()
                && bundle.containsKey("to_time")
                && !TextUtils.isEmpty(bundle.getString("to_time"))) {
            timeRange += " - ";
            timeRange += bundle.getString("to_time");
        }
        // Call only while the view is alive, since the weak reference is dereferenced here without
        // a check.
        viewRef.get().showTimeRange(timeRange);
    }

    public void setUploadLabel(String uploadLabel) {
        // A null or empty label leaves the state unchanged.
        if (TextUtils.isEmpty(uploadLabel)) {
            return;
        }
        this.uploadState = uploadLabel;
        UlogUploadView view = viewRef.get();
        // Any state other than "0" relabels the button as upload-again; "0" leaves its text as it
        // is.
        if (null != view && !"0".equals(uploadState)) {
            view.setButtonText(ResourceUtil.getString(R.string.ulog_upload_btn_upload_again));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            // Click ids are matched against the constants 1 and 2, so the view's buttons must
            // carry these ids.
            case ID_COPY:
                // 复制
                ClipboardManager clipboard = (ClipboardManager) AppContext.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // The identifier from UtdidProvider is copied as plain text and confirmed with a
                // short toast.
                String s = UtdidProvider.getUtdid();
                ClipData textCd = ClipData.newPlainText("Label", s);
                clipboard.setPrimaryClip(textCd);
                ToastManager.getInstance().showToast("用户标识复制成功", Toast.LENGTH_SHORT);
                break;
            case ID_UPLOAD:
                UlogUploadView view = viewRef.get();
                if (null != view) {
                    // A click after an upload has been triggered resets the view and returns
                    // before any dispatch.
                    if ("0".equals(uploadState)) {
                        view.resetUploadState();
                        return;
                    } else {
                        view.showStatus("扫码触发上传");
                        view.setButtonText(ResourceUtil.getString(R.string.ulog_upload_btn_uploading));
                    }
                }
                // This is also reached when the view is gone, so the upload still dispatches, and
                // the next click then becomes a reset.
                uploadState = "0";
                // A null bundle produces JSON made entirely of defaults.
                String s1 = UlogUploadHelper.buildUploadJson(bundle);
                UlogManager.dispatchBtrace(s1);
                break;
        }
    }
}
