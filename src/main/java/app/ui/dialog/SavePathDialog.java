/*
 * Dialog that shows where a file was saved, with buttons to open the file or its folder. The
 * layout is inflated into a new row, and both buttons get the same 12dp rounded background. Each
 * click closes the dialog before calling the listener.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

public class SavePathDialog extends BaseProDialog {
    private final TextView savePathView;
    private final TextView openFileView;
    private SaveDialogListener listener;

    public SavePathDialog(@NonNull Context context) {
        super(context);
        setCanceledOnTouchOutside(true);
        addNewRow();
        LinearLayout view = new LinearLayout(context);
        // Inflating with attachToRoot set to true adds the layout to the wrapper LinearLayout. The
        // view returned is that wrapper, which then fills the row's width.
        View contentView = getLayoutInflater().inflate(R.layout.sk_camera_dialog_downlaod, view, true);
        getCurrentRow().addView(contentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        
        savePathView = (TextView) contentView.findViewById(R.id.sk_share_download_save_path_tv);
        openFileView = (TextView) contentView.findViewById(R.id.sk_share_download_open_file_tv);
        int resourceState = ResourceUtil.sState;
        int fileRadius = DimenUtil.dp(12.0F);
        // The corner radius is 12dp converted to pixels and is used for all four corners.
        openFileView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(fileRadius, fileRadius, fileRadius, fileRadius, -723724));
        // Dismissal runs before the callback. A listener must be set through setListener before
        // the user can tap.
        openFileView.setOnClickListener(v -> {
            dismiss();
            listener.onOpenFile();
        });
        
        View openFolderView = contentView.findViewById(R.id.sk_share_download_open_folder_tv);
        int folderRadius = DimenUtil.dp(12.0F);
        openFolderView.setBackgroundDrawable(ResourceUtil.createRoundRectDrawable(folderRadius, folderRadius, folderRadius, folderRadius, -723724));
        openFolderView.setOnClickListener(v -> {
            dismiss();
            listener.onOpenFolder();
        });
    }

    public void setListener(SaveDialogListener listener) {
        this.listener = listener;
    }

    public void setOpenFileText(String text) {
        openFileView.setText(text);
    }

    public void setSavePath(String string) {
        // A fixed label is prepended to the given path.
        savePathView.setText("已保存至：" + string);
    }
}
