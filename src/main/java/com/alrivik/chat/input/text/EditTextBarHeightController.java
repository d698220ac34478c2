package com.alrivik.chat.input.text;

import android.view.View;

import com.alrivik.chat.input.imeani.AnimationController;
import com.alrivik.chat.input.imeani.BarAnimationConfig;
import com.alrivik.chat.input.imeani.InsetsAnimationMetrics;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import imagetools.DimenUtil;

/**
 * Keeps the heights of the parts that sit over the bottom of the content (text bar, instruction
 * bar, upload panel, image sug row, multimodal panel) and hands the summed overlay height to the
 * content position controller, which moves the content out of its way.
 */
public final class EditTextBarHeightController implements InsetsAnimationMetrics {

    /**
     * Height of the multimodal panel, 90dp.
     */
    public static final int defaultMultimodalHeight = DimenUtil.INSTANCE.dpToPxInt(90f);

    private static final int DEFAULT_INPUT_HEIGHT = DimenUtil.INSTANCE.dpToPxInt(54f);

    /**
     * The 36dp instruction row plus its 4dp top padding.
     */
    private static final int DEFAULT_INSTRUCTION_HEIGHT = DimenUtil.INSTANCE.dpToPxInt(40f);

    private final boolean withSugMarginDefault;
    @NotNull
    private final View textBar;

    @Nullable
    private AnimationController contentPositionControl;

    private float bottomHeight = DEFAULT_INPUT_HEIGHT;
    private float instructionHeight;
    private float uploadPanelHeight;
    private float imageSugHeight;
    private float multimodalHeight;
    /**
     * The overlay height the content currently makes room for.
     */
    private float currentHeight = DEFAULT_INPUT_HEIGHT;
    private boolean imeVisible;

    public EditTextBarHeightController(boolean withSugMarginDefault, @NotNull View textBar) {
        this.withSugMarginDefault = withSugMarginDefault;
        this.textBar = textBar;
        if (withSugMarginDefault) {
            instructionHeight = DEFAULT_INSTRUCTION_HEIGHT;
            currentHeight = DEFAULT_INPUT_HEIGHT + DEFAULT_INSTRUCTION_HEIGHT;
        }
    }

    public static int getDefaultInputHeight() {
        return DEFAULT_INPUT_HEIGHT;
    }

    public static int getDefaultInstructionHeight() {
        return DEFAULT_INSTRUCTION_HEIGHT;
    }

    /**
     * The text bar's height at its minimum; growth of the text adds to it.
     */
    public static int getBaseHeight() {
        return DEFAULT_INPUT_HEIGHT;
    }

    @Nullable
    public AnimationController getContentPositionControl() {
        return contentPositionControl;
    }

    public void setContentPositionControl(@Nullable AnimationController control) {
        this.contentPositionControl = control;
    }

    public void setBottomHeight(float height) {
        bottomHeight = height;
    }

    public void setInstructionHeight(float height) {
        instructionHeight = height;
    }

    public void setUploadPanelHeight(float height) {
        uploadPanelHeight = height;
    }

    public void setImageSugHeight(float height) {
        imageSugHeight = height;
    }

    public void setMultimodalHeight(float height) {
        multimodalHeight = height;
    }

    /**
     * Sum of all parts; the image sug row counts only while the text bar is shown with its default
     * sug margin.
     */
    public float getFullHeight() {
        float sug = withSugMarginDefault && textBar.isShown() ? imageSugHeight : 0F;
        return bottomHeight + instructionHeight + uploadPanelHeight + sug + multimodalHeight;
    }

    /**
     * Makes the content room for every part, animated by config, or at once when it is null.
     */
    public void applyFullHeight(@Nullable BarAnimationConfig config) {
        moveTo(getFullHeight(), config);
    }

    /**
     * Gives the content back all room but the plain input bar.
     */
    public void resetHeight(@Nullable BarAnimationConfig config) {
        moveTo(0F, config);
    }

    private void moveTo(float height, @Nullable BarAnimationConfig config) {
        currentHeight = height;
        AnimationController control = contentPositionControl;
        if (control == null) {
            return;
        }
        if (config != null) {
            control.setAnimator(config);
        } else {
            control.reset();
        }
    }

    @Override
    public float getStartHeight() {
        return currentHeight;
    }

    @Override
    public float getEndHeight() {
        return DEFAULT_INPUT_HEIGHT;
    }

    @Override
    public void setImeVisible(boolean imeVisible) {
        this.imeVisible = imeVisible;
    }

    public boolean isImeVisible() {
        return imeVisible;
    }
}
