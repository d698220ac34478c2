package m3u8dialog;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * Actions on one converted video of the m3u8 history: show its file info or share it. The
 * listener decides what each does (and dismisses the dialog).
 */
public class M3U8ActionDialog extends BaseProDialog {

    public interface ActionListener {
        void onInfoClick();

        void onShareClick();
    }

    private ActionListener actionListener;

    public M3U8ActionDialog(Context context) {
        super(context);
        addRow("文件信息", true);
        addRow("分享", false);
    }

    private void addRow(String text, boolean info) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16.0f);
        row.setGravity(Gravity.CENTER);
        row.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        int padding = DimenUtil.dpToPx(14.0f);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(v -> {
            if (actionListener == null) {
                return;
            }
            if (info) {
                actionListener.onInfoClick();
            } else {
                actionListener.onShareClick();
            }
        });
        addNewRow().addView(row);
    }

    public void setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
    }
}
