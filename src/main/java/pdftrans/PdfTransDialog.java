package pdftrans;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.resource.ResourceUtil;

import app.sysinfo.DimenUtil;

/**
 * Lets the user pick what a PDF is converted to: PPT, text, Word, Excel or pictures. Each row
 * tells the listener which one was picked; the listener dismisses the dialog.
 */
public class PdfTransDialog extends BaseProDialog {

    public interface ConvertTypeListener {
        void onPptClick();

        void onTextClick();

        void onWordClick();

        void onExcelClick();

        void onImageClick();
    }

    private ConvertTypeListener listener;

    public PdfTransDialog(Context context) {
        super(context);
        addNewRow().addTitle("PDF转换");
        addRow("PDF转Word", v -> {
            if (listener != null) listener.onWordClick();
        });
        addRow("PDF转Excel", v -> {
            if (listener != null) listener.onExcelClick();
        });
        addRow("PDF转PPT", v -> {
            if (listener != null) listener.onPptClick();
        });
        addRow("PDF转图片", v -> {
            if (listener != null) listener.onImageClick();
        });
        addRow("PDF转文本", v -> {
            if (listener != null) listener.onTextClick();
        });
    }

    private void addRow(String text, View.OnClickListener onClick) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextSize(16.0f);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setTextColor(ResourceUtil.getColor("default_maintext_gray"));
        int padding = DimenUtil.dpToPx(14.0f);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(onClick);
        addNewRow().addView(row);
    }

    public void setListener(ConvertTypeListener listener) {
        this.listener = listener;
    }
}
