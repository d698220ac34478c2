/*
 * Text watcher that turns the file-size limit field red when its value is under 10. An empty field
 * parses to 0 and so shows the error color, even though getMaxSize treats empty as no limit.
 */
package com.alrivik.feature.study.main.certificate.view;

import android.text.Editable;
import android.text.TextWatcher;

import app.util5.StringUtils2;

class MaxSizeWatcher implements TextWatcher {

    final CustomSizeDialog dialog;

    MaxSizeWatcher(CustomSizeDialog dialog) {
        this.dialog =dialog;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Reads the field through the dialog rather than from s; both hold the same text.
        int maxSize = StringUtils2.parseIntOrDefault(CustomSizeDialog.getMaxSizeEdit(dialog).getText().toString().trim(), 0);
        if(maxSize<10){
            CustomSizeDialog.getMaxSizeEdit(dialog).setTextColor(CustomSizeDialog.getErrorColor(dialog));
        }else{
            CustomSizeDialog.getMaxSizeEdit(dialog).setTextColor(CustomSizeDialog.getNormalColor(dialog));
        }
    }
}
