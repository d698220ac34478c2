package com.ucweb.materialedittext.validation;

import androidx.annotation.NonNull;

/**
 * 输入验证器基类：isValid 判断文本是否通过，不通过时显示 errorMessage
 */
public abstract class METValidator {

    protected String errorMessage;

    public METValidator(@NonNull String errorMessage) {
        this.errorMessage = errorMessage;
    }

    @NonNull
    public String getErrorMessage() {
        return this.errorMessage;
    }

    /**
     * @param text    the text to check
     * @param isEmpty whether the text is empty
     */
    public abstract boolean isValid(@NonNull CharSequence text, boolean isEmpty);
}
