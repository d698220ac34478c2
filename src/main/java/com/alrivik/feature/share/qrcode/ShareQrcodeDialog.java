/*
 * Shows a QR code of the share URL between two tip texts, with a single save button. The QR bitmap
 * is generated once in the constructor and stored in a field. ShareQrcodeDialogClickListener reads
 * that field through saveBitmapToFile to write a PNG, then dismisses the dialog. onDismiss
 * recycles and clears the bitmap, so any save must happen before dismissal. After that,
 * saveBitmapToFile returns null.
 */
package com.alrivik.feature.share.qrcode;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.config.AuthorizePathConfig;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;
import app.context2.Logger2;
import app.sysinfo.DimenUtil;
import app.fileio2.FileUtils2;
import app.io2.IoUtils2;
import qrcode.QrCodeGenerator;
import app.share5.ShareParams;

import java.io.File;
import java.io.FileOutputStream;

public class ShareQrcodeDialog extends BaseProDialog implements DialogInterface.OnDismissListener {

    private ShareParams shareInfo;
    /**
     * Owned by this dialog from creation until onDismiss recycles it.
     */
    private Bitmap qrBitmap;

    public ShareQrcodeDialog(Context context, ShareParams param) {
        super(context);
        Logger2.requireNonNull(param);
        // The URL must be non-empty because it is the content encoded in the QR code.
        Logger2.checkArgument(!TextUtils.isEmpty(param.url));
        shareInfo = param;

        addNewRow();
        getCurrentRow().setOrientation(LinearLayout.VERTICAL);
        getCurrentRow().setGravity(Gravity.CENTER_HORIZONTAL);
        TextView tipText = new TextView(getContext());
        tipText.setText(R.string.share_qrcode_tip1);
        tipText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(16.0f));
        tipText.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        LinearLayout.LayoutParams textLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textLayout.topMargin = DimenUtil.dpToPx(30.0f);
        getCurrentRow().addView(tipText, textLayout);
        ImageView qrCodeImag = new ImageView(getContext());
        int size = DimenUtil.dpToPx(260.0f);
        // The bitmap is kept in the field so the save path and onDismiss can reach it later.
        qrBitmap = QrCodeGenerator.encodeWithLogo(shareInfo.url, size, DimenUtil.dpToPx(15.0f), false);
        qrCodeImag.setImageBitmap(qrBitmap);
        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getCurrentRow().addView(qrCodeImag, imageLayout);
        TextView tipText2 = new TextView(getContext());
        tipText2.setText(R.string.share_qrcode_tip2);
        tipText2.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        tipText2.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(12.0f));
        LinearLayout.LayoutParams tipLayout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        getCurrentRow().addView(tipText2, tipLayout);

        addNewRow().addYesNoButton(ResourceUtil.getString(R.string.share_graffiti_save), AbsProDialog.NO_TEXT);

        // Button handling is delegated, and it relies on this dialog for both saving and
        // dismissal.
        setOnClickListener(new ShareQrcodeDialogClickListener(this));
        setOnDismissListener(this);
    }

    /**
     * Returns the written file's path, or null if the URL is missing, the bitmap is gone or
     * recycled, or writing fails.
     */
    static String saveBitmapToFile(ShareQrcodeDialog dialog) {
        if (dialog.shareInfo == null || TextUtils.isEmpty(dialog.shareInfo.url) || dialog.qrBitmap == null || dialog.qrBitmap.isRecycled()) {
            return null;
        }
        // The name comes from the URL's hashCode, so sharing the same URL again overwrites the
        // same file. For example, a URL equal to "a" hashes to 97 and is saved as "97.png". A
        // negative hash keeps its minus sign in the name.
        String fileName = String.valueOf(dialog.shareInfo.url.hashCode());
        String savePath = AuthorizePathConfig.getAppSubDirPath("share_qrcode") + File.separator + fileName + ".png";
        boolean saveSuccess = saveBitmapToLocalPath(dialog.qrBitmap, savePath);
        return saveSuccess ? savePath : null;
    }

    /**
     * Returns true only when the stream opens, the compression succeeds and the rename succeeds.
     */
    private static boolean saveBitmapToLocalPath(Bitmap bitmap, String path) {
        if (path == null || path.trim().length() == 0 || bitmap == null) {
            return false;
        }
        // write to a temporary file first, then move it over the target
        File tmpFile = new File(path.concat("_tmp"));
        // A leftover temporary file from an earlier attempt is removed before writing.
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
        boolean success = false;
        FileOutputStream out;
        try {
            FileUtils2.ensureParentDir(tmpFile.getAbsolutePath());
            out = new FileOutputStream(tmpFile);
            // At this point success only means the stream was opened; the compression result
            // replaces it below.
            success = true;
        } catch (Throwable e) {
            out = null;
        }
        if (out != null) {
            try {
                // PNG is lossless, so the quality value of 100 does not change the output.
                success = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (Throwable e) {
                success = false;
            } finally {
                // The stream is closed in every case before the rename is attempted.
                IoUtils2.closeQuietly(out);
            }
        }
        if (!success) {
            return false;
        }
        try {
            File targetFile = new File(path);
            // The old target is removed so the rename can take its place.
            if (targetFile.exists()) {
                targetFile.delete();
            }
            // The renameTo result is returned, so a failed rename yields false.
            return tmpFile.renameTo(targetFile);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        // The check stops a second dismissal from recycling the bitmap twice. Clearing the field
        // makes later saves return null.
        if (qrBitmap != null && !qrBitmap.isRecycled()) {
            qrBitmap.recycle();
            qrBitmap = null;
        }
    }
}
