package sharpen;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.opengl.GLES20;
import android.webkit.ValueCallback;

import androidx.annotation.UiThread;

import com.bririlin.browser.R;
import com.bririlin.skcamera.render.CropContext;

import app.gl.AssetCache;
import app.gl.ConditionResult;

/**
 * Shader pass that blends brightness and sharpness. Values change in the UI thread's animator and
 * reach GL through runOnDraw.
 */
public class BrightnessSharpenFilter extends CropContext {

    private float brightness = 0.0f;
    private float sharpness = 0.0f;

    private int brightnessLocation = -1;
    private int sharpnessLocation = -1;
    private int imageWidthOffsetLocation = -1;
    private int imageHeightOffsetLocation = -1;

    public BrightnessSharpenFilter(Context context) {
        super(false);

        this.vertexShader = AssetCache.readRaw(context, R.raw.sharpen_and_brigthness_vert);
        this.fragmentShader = AssetCache.readRaw(context, R.raw.sharpen_and_brightness_frag);
    }

    @Override
    protected void initProgram(String vertext, String fragment) {
        super.initProgram(vertext, fragment);
        brightnessLocation = GLES20.glGetUniformLocation(program, "brightness");
        sharpnessLocation = GLES20.glGetUniformLocation(program, "sharpness");
        imageWidthOffsetLocation = GLES20.glGetUniformLocation(program, "imageWidthOffset");
        imageHeightOffsetLocation = GLES20.glGetUniformLocation(program, "imageHeightOffset");
        ConditionResult.check("initSH_E");

        // These assignments to itself keep the current values, so uniforms are pushed again after
        // the program is rebuilt.
        this.brightness = brightness;
        if (brightnessLocation >= 0) {
            setFloat(brightnessLocation, brightness);
        }
        this.sharpness = sharpness;
        if (sharpnessLocation >= 0) {
            setFloat(sharpnessLocation, sharpness);
        }
        // Per-pixel texel step for the sharpen kernel, e.g. a width of 1080 gives 1/1080 ≈
        // 0.000926.
        updateTexelOffsets();
    }

    @Override
    public void onOutputSizeChanged(int viewWidth, int viewHeight) {
        super.onOutputSizeChanged(viewWidth, viewHeight);
        updateTexelOffsets();
    }

    public static void applyUniforms(BrightnessSharpenFilter filter) {
        filter.brightness = filter.brightness;
        if (filter.brightnessLocation >= 0) {
            filter.setFloat(filter.brightnessLocation, filter.brightness);
        }

        filter.sharpness = filter.sharpness;
        if (filter.sharpnessLocation >= 0) {
            filter.setFloat(filter.sharpnessLocation, filter.sharpness);
        }
    }

    private void updateTexelOffsets() {
        // Skipped until the output size is known, which avoids dividing by zero;
        // onOutputSizeChanged sets the offsets later.
        if (outputHeight > 0 && outputWidth > 0 && imageWidthOffsetLocation >= 0 && imageHeightOffsetLocation >= 0) {
            setFloat(imageWidthOffsetLocation, 1.f / outputWidth);
            setFloat(imageHeightOffsetLocation, 1.f / outputHeight);
        }
    }

    /**
     * One shared runnable is taken out and queued again on each frame, so at most one uniform
     * update is pending per draw.
     */
    private final Runnable applyRunnable = () -> applyUniforms(this);

    private boolean reset = false;

    private void startAnimation(boolean reset, float targetSharpness, float targetBrightness, ValueCallback<Boolean> callback) {
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0, 1);
            animator.setDuration(200);
            animator.addUpdateListener(valueAnimator -> {
                float value = (Float) valueAnimator.getAnimatedValue();
                // Linear interpolation, e.g. start 0, target 1, value 0.25 gives 0.25.
                sharpness = (this.targetSharpness - startSharpness) * value + startSharpness;
                brightness = (this.targetBrightness - startBrightness) * value + startBrightness;

                removeOnDraw(applyRunnable);
                runOnDraw(applyRunnable);
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    removeOnDraw(applyRunnable);
                    runOnDraw(applyRunnable);
                    if (BrightnessSharpenFilter.this.callback != null) {
                        BrightnessSharpenFilter.this.callback.onReceiveValue(BrightnessSharpenFilter.this.reset);
                        BrightnessSharpenFilter.this.callback = null;
                    }
                    BrightnessSharpenFilter.this.reset = false;
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    removeOnDraw(applyRunnable);
                    runOnDraw(applyRunnable);
                    if (BrightnessSharpenFilter.this.callback != null) {
                        BrightnessSharpenFilter.this.callback.onReceiveValue(BrightnessSharpenFilter.this.reset);
                        BrightnessSharpenFilter.this.callback = null;
                    }
                    BrightnessSharpenFilter.this.reset = false;
                }
            });
        }

        this.callback = callback;
        // The start is the value currently shown, so a new target set mid-animation continues
        // smoothly with no jump.
        startSharpness = sharpness;
        startBrightness = brightness;
        this.targetSharpness = targetSharpness;
        this.targetBrightness = targetBrightness;
        if (animator.isRunning()) {
            // Cancelling calls the cancel listener, which hands the old callback its reset flag
            // and then clears the fields.
            animator.cancel();
        }
        // cancelling clears the callback and reset flag, so set them again
        this.callback = callback;
        this.reset = reset;
        animator.start();
    }

    @UiThread
    public void animateTo(float targetSharpness, float targetBrightness, ValueCallback<Boolean> callback) {
        startAnimation(false, targetSharpness, targetBrightness, callback);
    }

    private ValueAnimator animator;
    private ValueCallback<Boolean> callback;

    private float startSharpness;
    private float startBrightness;

    private float targetSharpness;
    private float targetBrightness;


    /**
     * Animates both values back to 0; the callback then receives true.
     */
    @UiThread
    public void resetAnimated(ValueCallback<Boolean> callback) {
        startAnimation(true, 0, 0, callback);
    }
}
