/*
 * Dialog where the user types a custom photo width, height, file-size limit and DPI, in
 * millimetres or pixels, and confirms them. bind must be called before any input arrives, because
 * the switch handler, the text watchers and the confirm handler all read sizeModel. The watchers
 * in this package call the static helpers. Those helpers write each keystroke into the model and
 * recolor the fields from the model's validity checks. On confirm, onConfirmClick fills in
 * defaults or applies the limit, shows a toast for missing or too-small values, and otherwise
 * passes the model to mClickListener with ID_CONFIRM.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bririlin.browser.R;
import com.alrivik.feature.study.main.certificate.model.CustomPhotoSizeModel;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.alrivik.ui.widget.EditText;
import com.alrivik.ui.widget.RoundRectDrawable;

import app.camera.stat.CertificateStats;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;

public class CustomSizeDialog extends BaseProDialog {

    /**
     * Set only by bind; null until then.
     */
    private CustomPhotoSizeModel sizeModel;
    private EditText heightEdit;
    private EditText widthEdit;
    private EditText maxSizeEdit;
    private EditText dpiEdit;
    private TextView unitLabel;
    private SizeActionListener listener;

    /**
     * Translucent black for valid text and translucent red for invalid text.
     */
    private final int normalColor = Color.parseColor("#DB000000");
    private final int errorColor = Color.parseColor("#DBFF5745");

    /**
     * Starts in millimetres; the switch icon flips it, and it picks which model setters and ranges
     * apply.
     */
    private boolean isMillimeter = true;

    public CustomSizeDialog(Context context) {
        super(context);
        // Touching outside does not close the dialog, and neither does back; it closes only
        // through the click-listener callbacks.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        View rootView = LayoutInflater.from(this.getContext()).inflate(R.layout.dialog_selfie_custom_size_edit, this.mRoot, true);
        rootView.setBackgroundColor(Color.WHITE);
        View tvNext = rootView.findViewById(R.id.tv_next);
        tvNext.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(10f), Color.parseColor("#0D53FF")));
        // A lambda calls the static handler, which reads the dialog's fields directly.
        tvNext.setOnClickListener(v -> onConfirmClick(this, v));
        TextView tvGetSize = rootView.findViewById(R.id.tv_title2);
        // Sends ID_CLOSE to the click listener before SizeActionListener.onAction, so the owner
        // handles closing first.
        tvGetSize.setOnClickListener(v -> {
            if (this.mClickListener != null) {
                this.mClickListener.onDialogClick(this, ProDialog4.ID_CLOSE, null);
            }
            CertificateStats.sizeTemplateClick();
            if (this.listener != null) {
                this.listener.onAction();
            }
        });
        ImageView closeBtn = rootView.findViewById(R.id.iv_close);
        closeBtn.setImageDrawable(ResourceUtil.getDrawable("home_camera_close.png"));
        // Only reports ID_CLOSE; the dialog does not dismiss itself here, so closing depends on
        // mClickListener.
        closeBtn.setOnClickListener(v -> {
            if (CustomSizeDialog.this.mClickListener != null) {
                CustomSizeDialog.this.mClickListener.onDialogClick(this, ProDialog4.ID_CLOSE, null);
            }
            CertificateStats.sizeMakeWindowClose();
        });
        widthEdit = rootView.findViewById(R.id.et_size_width);
        // Each field accepts at most 4 characters, which keeps every parsed value below 10000.
        widthEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        widthEdit.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.parseColor("#FFF8F8F8")));
        widthEdit.addTextChangedListener(new FirstFieldTextWatcher(this));
        heightEdit = rootView.findViewById(R.id.et_size_height);
        heightEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        heightEdit.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.parseColor("#FFF8F8F8")));
        heightEdit.addTextChangedListener(new SecondFieldTextWatcher(this));
        maxSizeEdit = rootView.findViewById(R.id.et_max_size);
        maxSizeEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        maxSizeEdit.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.parseColor("#FFF8F8F8")));
        maxSizeEdit.addTextChangedListener(new MaxSizeWatcher(this));
        dpiEdit = rootView.findViewById(R.id.et_dpi);
        dpiEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(4)});
        dpiEdit.setBackground(new RoundRectDrawable(DimenUtil.dpToPx(12f), Color.parseColor("#FFF8F8F8")));
        dpiEdit.addTextChangedListener(new DpiWatcher(this));

        ImageView sizeTipsView = rootView.findViewById(R.id.iv_size_tips);
        sizeTipsView.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_tips.png"));
        sizeTipsView.setOnClickListener(new ShowDialogClickListener(this));


        ImageView dpiTipsView = rootView.findViewById(R.id.iv_dpi_tips);
        dpiTipsView.setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_tips.png"));
        dpiTipsView.setOnClickListener(new ShowSecondDialogClickListener(this));

        unitLabel = rootView.findViewById(R.id.tv_px_mm);
        ImageView switchImage = rootView.findViewById(R.id.iv_switch);
        switchImage
                .setImageDrawable(ResourceUtil.getDrawable("icon_camera_cert_switch.png"));
        // Changing the unit clears the model's size and both fields, then refills the hints with
        // the model's values in the new unit, so no number carries over in the wrong unit.
        switchImage.setOnClickListener(v -> {
            isMillimeter = !isMillimeter;
            sizeModel.clearSize();
            String width = String.valueOf(isMillimeter ? sizeModel.getSizeWidth() : sizeModel.getWidth());
            String height = String.valueOf(isMillimeter ? sizeModel.getHeight() : sizeModel.getSizeHeight());
            widthEdit.setHint(width);
            widthEdit.setText("");
            heightEdit.setHint(height);
            heightEdit.setText("");
            unitLabel.setText(isMillimeter ? "mm" : "px");
            CertificateStats.sizeMakeWindowUnitClick();
        });
    }

    /**
     * An empty field means no limit and returns Integer.MAX_VALUE, which passes the under-10 check
     * in onConfirmClick; text that cannot be parsed gives 0, which fails it.
     */
    private int getMaxSize() {
        String maxSizeStr = maxSizeEdit.getText().toString().trim();
        if (!TextUtils.isEmpty(maxSizeStr)) {
            return StringUtils2.parseIntOrDefault(maxSizeStr, 0);
        } else {
            return Integer.MAX_VALUE;
        }
    }

    public void setListener(SizeActionListener listener) {
        this.listener = listener;
    }

    /**
     * Resets the model and sets default hints: 25 by 35 in mm, or 295 by 413 in px, and 300 for
     * DPI.
     */
    public void bind(CustomPhotoSizeModel model) {
        this.sizeModel = model;
        model.reset();
        heightEdit.setHint(String.valueOf(isMillimeter ? 35 : 413));
        widthEdit.setHint(String.valueOf(isMillimeter ? 25 : 295));
        maxSizeEdit.setHint(ResourceUtil.getString(R.string.CustomSizeEditDialog_987ab0c6));
        dpiEdit.setHint("300");
    }

    /**
     * Logs the click first, even when no click listener is set and nothing else happens.
     */
    public static void onConfirmClick(CustomSizeDialog dialog, View view) {

        CertificateStats.sizeMakeWindowNext(true, dialog.isMillimeter);

        if (dialog.mClickListener != null) {
            CustomPhotoSizeModel model = null;
            // With both size fields empty, the model takes the ID-photo defaults, so a blank form
            // still confirms.
            if (TextUtils.isEmpty(dialog.heightEdit.getText().toString()) && TextUtils.isEmpty(dialog.widthEdit.getText().toString())) {
                dialog.sizeModel.applyIdPhotoDefault();
                int maxSize = dialog.getMaxSize();
                dialog.sizeModel.updateSizeInfo(maxSize, dialog.isMillimeter);
                // model stays null unless one of these branches runs; the isComplete check below
                // decides whether it is ever sent.
                model = dialog.sizeModel;
            } else if (dialog.sizeModel.isComplete()) {
                int maxSize = dialog.getMaxSize();
                dialog.sizeModel.updateSizeInfo(maxSize, dialog.isMillimeter);
                model = dialog.sizeModel;
            }

            if (!dialog.sizeModel.isComplete()) {
                ToastManager.getInstance().showCommonToast(dialog.sizeModel.getSizeHint(dialog.isMillimeter), 1);
            } else if (dialog.getMaxSize() < 10) {
                ToastManager.getInstance().showCommonToast(ResourceUtil.getString(R.string.CustomSizeEditDialog_dd0634fd), 1);
            } else {
                dialog.mClickListener.onDialogClick(dialog, ProDialog4.ID_CONFIRM, model);
            }
        }
    }


    /**
     * Package-level accessors that let the watcher classes read the dialog's private state.
     */
    static int getErrorColor(CustomSizeDialog dialog) {
        return dialog.errorColor;
    }

    static int getNormalColor(CustomSizeDialog dialog) {
        return dialog.normalColor;
    }

    static boolean isMillimeter(CustomSizeDialog dialog) {
        return dialog.isMillimeter;
    }

    static EditText getHeightEdit(CustomSizeDialog dialog) {
        return dialog.heightEdit;
    }

    static EditText getWidthEdit(CustomSizeDialog dialog) {
        return dialog.widthEdit;
    }

    static EditText getMaxSizeEdit(CustomSizeDialog dialog) {
        return dialog.maxSizeEdit;
    }

    /**
     * Unparseable text becomes 0; the DPI text turns red whenever the model rejects the value.
     */
    static void updateDpi(CustomSizeDialog dialog, String dpiStr) {

        dialog.sizeModel.setDpi(StringUtils2.parseIntOrDefault(dpiStr, 0));
        dialog.dpiEdit.setTextColor(dialog.sizeModel.isDpiValid() ? dialog.normalColor : dialog.errorColor);
    }


    /**
     * The value parsed from widthStr is stored with setHeightMm or setHeightPx, according to the
     * unit.
     */
    static void applyWidth(CustomSizeDialog dialog, String widthStr) {
        int value = StringUtils2.parseIntOrDefault(widthStr, 0);
        if (dialog.isMillimeter) {
            dialog.sizeModel.setHeightMm(value);
        } else {
            dialog.sizeModel.setHeightPx(value);
        }
        if (dialog.sizeModel.isRatioValid()) {
            dialog.heightEdit.setTextColor(dialog.normalColor);
            dialog.widthEdit.setTextColor(dialog.normalColor);
        } else {
            // This branch runs only when isRatioValid is false, so heightEdit stays normal only
            // when height is set and width is not.
            if (dialog.sizeModel.isHeightSet() && (!dialog.sizeModel.isWidthSet() || dialog.sizeModel.isRatioValid())) {
                dialog.heightEdit.setTextColor(dialog.normalColor);
            } else {
                dialog.heightEdit.setTextColor(dialog.errorColor);
            }
            if (dialog.sizeModel.isHeightSet()) {
                Pair<Integer, Integer> range;
                if (dialog.isMillimeter) {
                    range = dialog.sizeModel.getHeightRangeMm();
                } else {
                    range = dialog.sizeModel.getHeightRangePx();
                }
                if (range != null) {
                    // Shows the allowed range as a hint, for example a range of (20, 40) becomes
                    // "20~40".
                    dialog.widthEdit.setHint(String.format("%d~%d", range.first, range.second));
                }
            }
        }
    }

    /**
     * Mirror of applyWidth: the value from heightStr goes to setWidthMm or setWidthPx, and the
     * range is shown as a hint on heightEdit.
     */
    static void applyHeight(CustomSizeDialog dialog, String heightStr) {
        int value = StringUtils2.parseIntOrDefault(heightStr, 0);
        if (dialog.isMillimeter) {
            dialog.sizeModel.setWidthMm(value);
        } else {
            dialog.sizeModel.setWidthPx(value);
        }
        if (dialog.sizeModel.isRatioValid()) {
            dialog.heightEdit.setTextColor(dialog.normalColor);
            dialog.widthEdit.setTextColor(dialog.normalColor);
        } else {
            if (dialog.sizeModel.isWidthSet() && (!dialog.sizeModel.isHeightSet() || dialog.sizeModel.isRatioValid())) {
                dialog.widthEdit.setTextColor(dialog.normalColor);
            } else {
                dialog.widthEdit.setTextColor(dialog.errorColor);
            }
            if (dialog.sizeModel.isWidthSet()) {
                Pair<Integer, Integer> range;
                if (dialog.isMillimeter) {
                    range = dialog.sizeModel.getWidthRangeMm();
                } else {
                    range = dialog.sizeModel.getWidthRangePx();
                }
                if (range != null) {
                    dialog.heightEdit.setHint(String.format("%d~%d", range.first, range.second));
                }
            }
        }
    }

    /**
     * Called when the size-template title is tapped.
     */
    public interface SizeActionListener {
        void onAction();
    }
}
