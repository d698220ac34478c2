package compressdialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.edit.pdfexport.compress.CompressStatus;
import com.alrivik.ui.resource.ResourceUtil;

import app.file2.FileUtils3;

/**
 * Popup of the PDF preview that offers the compress levels (original, low, middle) with their
 * estimated sizes; the confirmed level goes to the listener.
 */
public class CompressPopDialog extends Dialog {

    /**
     * Result of the popup: the confirmed level, or a cancel.
     */
    public interface CompressListener {
        void onConfirm(CompressStatus status);

        void onCancel();
    }

    private final RadioGroup optionGroup;
    private final RadioButton normalOption;
    private final RadioButton lowOption;
    private final RadioButton mediumOption;
    private CompressListener compressListener;

    public CompressPopDialog(Context context) {
        super(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(ResourceUtil.getString(R.string.CompressPopDialog_title));
        title.setGravity(Gravity.CENTER);
        root.addView(title);
        optionGroup = new RadioGroup(context);
        normalOption = new RadioButton(context);
        lowOption = new RadioButton(context);
        mediumOption = new RadioButton(context);
        normalOption.setId(View.generateViewId());
        lowOption.setId(View.generateViewId());
        mediumOption.setId(View.generateViewId());
        optionGroup.addView(normalOption);
        optionGroup.addView(lowOption);
        optionGroup.addView(mediumOption);
        root.addView(optionGroup);
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(context);
        cancel.setText(ResourceUtil.getString(R.string.CompressPopDialog_cancel));
        TextView confirm = new TextView(context);
        confirm.setText(ResourceUtil.getString(R.string.CompressPopDialog_confirm));
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(confirm, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);
        setContentView(root);
        cancel.setOnClickListener(v -> {
            dismiss();
            if (compressListener != null) {
                compressListener.onCancel();
            }
        });
        confirm.setOnClickListener(v -> {
            dismiss();
            if (compressListener != null) {
                compressListener.onConfirm(getCheckedStatus());
            }
        });
    }

    /**
     * Shows each level with its estimated size in bytes and checks the current one.
     */
    public void setSizes(long normalSize, long lowSize, long mediumSize, CompressStatus current) {
        normalOption.setText(ResourceUtil.getString(R.string.CompressPopDialog_origin) + " " + FileUtils3.formatFileSize(normalSize));
        lowOption.setText(ResourceUtil.getString(R.string.CompressPopDialog_low) + " " + FileUtils3.formatFileSize(lowSize));
        mediumOption.setText(ResourceUtil.getString(R.string.CompressPopDialog_middle) + " " + FileUtils3.formatFileSize(mediumSize));
        if (current == CompressStatus.COMPRESS_LOW) {
            optionGroup.check(lowOption.getId());
        } else if (current == CompressStatus.COMPRESS_MIDDLE) {
            optionGroup.check(mediumOption.getId());
        } else {
            optionGroup.check(normalOption.getId());
        }
    }

    public void setCompressListener(CompressListener listener) {
        this.compressListener = listener;
    }

    private CompressStatus getCheckedStatus() {
        int checked = optionGroup.getCheckedRadioButtonId();
        if (checked == lowOption.getId()) {
            return CompressStatus.COMPRESS_LOW;
        } else if (checked == mediumOption.getId()) {
            return CompressStatus.COMPRESS_MIDDLE;
        }
        return CompressStatus.ORIGIN;
    }
}
