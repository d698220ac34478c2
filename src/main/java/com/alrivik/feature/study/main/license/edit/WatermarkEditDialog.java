/*
 * Dialog that asks for watermark text and sends it to the edit view model. The constructor builds
 * a title row, a 46 dp text field and a pair of buttons, then wires the buttons. The button found
 * under YES_BUTTON_ID only dismisses the dialog. The one under NO_BUTTON_ID dismisses it, logs a
 * stat and publishes non-blank text to the model's text value. Button order and colours come from
 * the two overrides below.
 */
package com.alrivik.feature.study.main.license.edit;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.bririlin.browser.R;
import com.alrivik.ui.prodialog.AbsProDialog;
import com.alrivik.ui.prodialog.BaseProDialog;
import com.alrivik.ui.prodialog.DialogButton;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import app.sysinfo.DimenUtil;
import app.util5.StringUtils2;
import app.util7.ViewUtils;

public class WatermarkEditDialog extends BaseProDialog {

    private DialogButton confirmButton;
    private DialogButton cancelButton;
    private EditText editText;

    public WatermarkEditDialog(Context context, LicenseCardEditViewModel model) {
        super(context);
        ViewUtils.nextId();
        addNewRow().addTitle("");
        getTitle().setText(ResourceUtil.getString(R.string.AddWatermarkDialog_9972cbd4));


        // The field spans the full width and is 46 dp tall. It is inset on both sides by the
        // common dialog left margin, with 20 dp above and 5 dp below.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtil.dpToPx(46.0F));
        layoutParams.setMargins(( int ) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left), 0,
                ( int ) ResourceUtil.getDimen(R.dimen.common_dialog_margin_left), 0);
        layoutParams.topMargin = DimenUtil.dpToPx(20.0F);
        layoutParams.bottomMargin = DimenUtil.dpToPx(5.0F);


        editText = new EditText(mContext);
        // The size is given in pixels converted from 14 dp, so it does not follow the user's font
        // scale setting.
        editText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dpToPx(14.0F));
        editText.setHint(ResourceUtil.getString(R.string.AddWatermarkDialog_bb2f68a7));
        addNewRow().addView(editText, layoutParams);
        editText.setPadding(DimenUtil.dpToPx(17.0F), 0, 0, 0);
        editText.setBackground(ResourceUtil.getDrawable(R.drawable.license_water_maker_edit_bg));
        // The buttons only exist after this row is added, so the id lookups below must stay after
        // it.
        addNewRow().addNoYesButton();

        confirmButton = (DialogButton) findViewById(ProDialog4.YES_BUTTON_ID);
        cancelButton = (DialogButton) findViewById(ProDialog4.NO_BUTTON_ID);

        confirmButton.setOnClickListener(new DismissClickListener(WatermarkEditDialog.this));
        cancelButton.setOnClickListener(v -> {
            // The dialog closes before the text is checked, so a blank entry closes it too, with a
            // toast instead of a new value.
            dismiss();

            String text = editText.getText().toString();

            LicenseCardEditData card = model.getCard();
            if (card != null) {
                // The stat is logged whenever a card exists, even if the text then turns out to be
                // blank.
                LicenseEditStat.reportWatermarkDone(card.getExtras());
            }

            if (StringUtils2.isBlank(text)) {
                ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.AddWatermarkDialog_0711cb58), Toast.LENGTH_SHORT);
                return;
            }

            model.getTextLive().setValue(text);
        });

    }

    @Override
    public ProDialog4 addNoYesButton() {
        // Maps the no-yes request onto addYesNoButton with the standard yes and no texts.
        return addYesNoButton(AbsProDialog.YES_TEXT, AbsProDialog.NO_TEXT);
    }

    @Override
    public void setYesButtonDefaultStyle() {
        // The yes button gets white text on a #3B45EF background, with the default_light_blue
        // colour as the second background argument.
        setYesButtonTextColor (Color.WHITE);
        setYesButtonBackground(
                Color.parseColor("#3B45EF"),
                ResourceUtil.getColor("default_light_blue")
        );
    }

}
