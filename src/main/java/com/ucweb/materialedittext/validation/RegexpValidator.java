/*
 * A validator that accepts text only when the whole text matches a regular expression; the error
 * message is handed to METValidator.
 */
package com.ucweb.materialedittext.validation;

import androidx.annotation.NonNull;

import java.util.regex.Pattern;

/**
 * 表达式验证器
 */
public class RegexpValidator extends METValidator {
    private Pattern pattern;

    public RegexpValidator(@NonNull String errorMessage, @NonNull String pattern) {
        super(errorMessage);
        // Pattern.compile throws PatternSyntaxException for an invalid expression, so a bad
        // pattern fails at construction, not at validation.
        this.pattern = Pattern.compile(pattern);
    }

    public RegexpValidator(@NonNull String errorMessage, @NonNull Pattern pattern) {
        super(errorMessage);
        this.pattern = pattern;
    }

    @Override
    public boolean isValid(@NonNull CharSequence text, boolean isEmpty) {
        // matches() needs the entire text to match, not a part of it. isEmpty is ignored, so empty
        // text passes only if the pattern accepts "". For example, \d+ accepts "123" and rejects
        // "" and "12a".
        return pattern.matcher(text).matches();
    }
}
