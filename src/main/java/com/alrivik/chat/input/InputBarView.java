/*
 * Contract for the chat input bar view. It exposes the underlying Android View, takes a view model
 * and shows or hides the input. It also hands out the height controller for the bottom overlay and
 * accepts a deprecated web resize listener. Because it extends ThemeTypeListener, it also receives
 * theme type changes.
 */
package com.alrivik.chat.input;

import android.view.View;

import com.alrivik.chat.input.text.EditTextBarHeightController;
import com.alrivik.chat.theme.ThemeTypeListener;
import com.alrivik.chat.web.WebViewResizeListener;

import org.jetbrains.annotations.NotNull;

/**
 * 对输入框视图抽象
 */
public interface InputBarView extends ThemeTypeListener {

    @NotNull
    View getView();

    void setViewModel(@NotNull InputBarVModel model);

    void setInputVisible(boolean visible);

    @NotNull
    EditTextBarHeightController getBottomOverlayView();

    @kotlin.Deprecated(message = "use Bridger to communicate with content view model")
    void setContentWebControl(@NotNull WebViewResizeListener control);
}
