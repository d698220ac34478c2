/*
 * Describes one attachment tile in the upload row: its root, overlay and control views plus the
 * error message strings, which UploadStateRenderer switches per upload state, along with hooks to
 * apply a new upload state and a theme. Every getter returns a non-null value.
 */
package com.alrivik.chat.input.upload;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alrivik.chat.input.UploadFileState;
import com.alrivik.chat.theme.ThemeType;

import org.jetbrains.annotations.NotNull;

interface UploadItemView {

    @NotNull
    public View getRoot();

    @NotNull
    public String getSizeErrorString();

    @NotNull
    public String getFormatNotSupportString();

    @NotNull
    public String getReviewNotApprovedString();

    @NotNull
    public View getWarnBorder();

    @NotNull
    public View getMask();

    @NotNull
    public ImageView getRetry();

    @NotNull
    public TextView getErrorText();

    @NotNull
    public CircleProgressView getProgress();

    @NotNull
    public View getCancel();

    public void updateState(@NotNull UploadFileState uploadFileState);

    public void applyTheme(@NotNull ThemeType themeType);
}
