/*
 * Builds one ExpectPageState with a value in each of its handles plus rotation and crop, copies it
 * once, and compares the copy against the original item by item. Most comparisons pair a reference
 * check (`!=`), which expects a distinct object, with an `equals` or `matches` check, which
 * expects the same content. Each failed check sets a shared flag and reports its label through the
 * listener, and the run continues. After all checks, `start` makes a single `onFinish` call whose
 * outcome depends on that flag.
 */
package brarivo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import app.remover.HandwriteRemoveLayer;
import app.remover.OriginImageTypeKey;
import app.remover.RemoverCacheKey;
import app.remover.RemoverStateKey;
import app.remover.SignObject;
import app.remover.WatermarkRemoveLayer;

import com.alrivik.feature.study.edit.antitheftwm.WatermarkConfig;
import com.alrivik.feature.study.edit.result.OriginImageType;
import com.alrivik.feature.study.edit.result.data.PaperFilterType;
import com.alrivik.feature.study.edit.result.data.Rotation2;
import com.alrivik.feature.study.edit.result.domain.model.CropRect;
import com.alrivik.feature.study.edit.result.domain.model.ExpectPageState;
import com.alrivik.feature.study.edit.result.test.presenter.CaseProcessor;
import com.alrivik.feature.study.edit.sign.edit.SignItem;
import com.alrivik.feature.study.paper.AntiTheftLayer;
import com.alrivik.feature.study.paper.SignLayer;

import java.util.Arrays;
import java.util.Collections;

/**
 * Checks that ExpectPageState.copy() yields equal but separate copies of its handles and values.
 */
@SuppressLint("RestrictedApi")
public class ExpectCloneTest implements CaseProcessor {

    /**
     * Name and short id for this case; `getInfo` returns this same instance on every call.
     */
    private final CaseInfo info = new CaseInfo("UC1:Expect Clone", "UC1");

    /**
     * Shared by `checkCondition` and `start`: any failed check sets it, and the final `onFinish`
     * reads it.
     */
    private boolean failed = false;

    /**
     * Never stops the run, so one pass reports every failing label through `onMessage`, not just
     * the first.
     */
    private void checkCondition(boolean condition, String msg, ProcessListener listener) {
        if (!condition) {
            failed = true;
            listener.onMessage(msg);
        }
    }

    @Override
    public void start(@NonNull CaseExtras extras, @NonNull ProcessListener listener) {
        ExpectPageState state = new ExpectPageState(null);
        HandwriteRemoveLayer handwriteRemoveLayer = new HandwriteRemoveLayer();
        WatermarkRemoveLayer watermarkRemoveLayer = new WatermarkRemoveLayer();
        PaperFilterType paperFilterType = new PaperFilterType(false, 16);
        Rotation2 rotation2 = new Rotation2(true, 100);
        // The eight array values are all different, so the element-wise `Arrays.equals` check on
        // the copy catches a dropped or reordered element, not only a wrong length.
        CropRect cropRect = new CropRect(new float[]{0, 1, 2, 3, 4, 5, 6, 7}, 0);
        // One sign object built from a 1x1 ARGB_8888 bitmap makes the layer non-empty, so the sign
        // checks compare real content.
        SignLayer signLayer = new SignLayer(Collections.singletonList(SignObject.fromEditItem(new SignItem("test_path", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), 1, 1), 1, 1)));
        WatermarkConfig watermarkConfig = new WatermarkConfig();
        watermarkConfig.setText("test");
        AntiTheftLayer antiTheftLayer = new AntiTheftLayer(watermarkConfig);

        // Base "111" plus flag "test", wrapped with "local_edit", becomes the static replacement
        // value that the copy must reproduce.
        RemoverCacheKey.RemoverCacheKeyBuilder builder = new RemoverCacheKey.RemoverCacheKeyBuilder("111");
        builder.withFlag("test");
        RemoverCacheKey key = builder.build();
        RemoverStateKey stateKey = new RemoverStateKey("local_edit",key);

        // Every handle gets a value before copying; an empty handle would make the later
        // `get().equals(...)` calls throw NullPointerException.
        state.getStaticReplacementHandle().set(stateKey);
        state.getOriginImageStateHandle().set(new OriginImageTypeKey(OriginImageType.A3_HD));
        state.getAntiTheftHandle().set(antiTheftLayer);
        state.getSignDataHandle().set(signLayer);
        state.getFilterTypeHandle().set(paperFilterType);
        state.getRemoveHandwriteHandle().set(handwriteRemoveLayer);
        state.getRemoveWatermarkHandle().set(watermarkRemoveLayer);
        state.setRotation(rotation2);
        state.setCropRect(cropRect);

        // Only values set before this call take part in the comparison.
        ExpectPageState clone = state.copy();

        // Cleared here so a second `start` on the same instance does not inherit a failure from an
        // earlier run.
        failed = false;
        // The handwrite and watermark layers are compared only as booleans, so these two checks
        // pass whether or not the copy holds new layer objects.
        checkCondition(clone.hasRemoveHandwrite() == state.hasRemoveHandwrite(), "handwrite", listener);
        checkCondition(clone.hasRemoveWatermark() == state.hasRemoveWatermark(), "watermark", listener);
        // The filter handle is checked with `equals` only; the separate-instance rule applies to
        // the filter value on the next line.
        checkCondition(clone.getFilterTypeHandle().equals(state.getFilterTypeHandle()), "filter1", listener);
        checkCondition(clone.getFilterType() != state.getFilterType(), "filter2", listener);
        checkCondition(clone.getFilterType().equals(state.getFilterType()), "filter3", listener);
        checkCondition(clone.getFilterType().equals(state.getFilterType()), "filter4", listener);
        // For rotation, both the Rotation2 value and its handle must be new objects that are equal
        // to the originals.
        checkCondition(clone.getRotation() != state.getRotation(), "rotation1", listener);
        checkCondition(clone.getRotation().equals(state.getRotation()), "rotation2", listener);
        checkCondition(clone.getRotationHandle().equals(state.getRotationHandle()), "rotation3", listener);
        checkCondition(clone.getRotationHandle() != state.getRotationHandle(), "rotation4", listener);
        checkCondition(clone.getRotation().equals(state.getRotation()), "rotation2", listener);
        // Crop is checked at three depths: the CropRect object, its float array and the array
        // contents. A copy that shared the array would fail "crop-values" even though CropRect
        // `equals` passes.
        checkCondition(clone.getCropRect() != state.getCropRect(), "crop", listener);
        checkCondition(clone.getCropRect().equals(state.getCropRect()), "crop1", listener);
        checkCondition(clone.getCropRect().getRect() != state.getCropRect().getRect(), "crop-values", listener);
        checkCondition(Arrays.equals(clone.getCropRect().getRect(), state.getCropRect().getRect()), "crop-values2", listener);
        checkCondition(clone.getCropRect().equals(state.getCropRect()), "crop5", listener);

        // The handle and the SignLayer it holds must both be new objects, and `equals` and
        // `matches` must both accept the pair.
        checkCondition(clone.getSignDataHandle().equals(state.getSignDataHandle()), "sign1", listener);
        checkCondition(clone.getSignDataHandle() != state.getSignDataHandle(), "sign2", listener);
        checkCondition(clone.getSignDataHandle().get().equals(state.getSignDataHandle().get()), "sign3", listener);
        checkCondition(clone.getSignDataHandle().get() != state.getSignDataHandle().get(), "sign4", listener);
        checkCondition(clone.getSignDataHandle().get().matches(state.getSignDataHandle().get()), "sign5", listener);

        // The anti-theft handle and its layer follow the same pattern as sign: distinct objects
        // that `equals` and `matches` both accept.
        checkCondition(clone.getAntiTheftHandle().equals(state.getAntiTheftHandle()), "anti1", listener);
        checkCondition(clone.getAntiTheftHandle() != state.getAntiTheftHandle(), "anti2", listener);
        checkCondition(clone.getAntiTheftHandle().get().equals(state.getAntiTheftHandle().get()), "anti3", listener);
        checkCondition(clone.getAntiTheftHandle().get() != state.getAntiTheftHandle().get(), "anti4", listener);
        checkCondition(clone.getAntiTheftHandle().get().matches(state.getAntiTheftHandle().get()), "anti5", listener);


        // The origin image handle and its OriginImageTypeKey value must both be separate instances
        // with equal content.
        checkCondition(clone.getOriginImageStateHandle() != state.getOriginImageStateHandle(), "origin1", listener);
        checkCondition(clone.getOriginImageState().equals(state.getOriginImageState()), "origin2", listener);
        checkCondition(clone.getOriginImageStateHandle().equals(state.getOriginImageStateHandle()), "origin3", listener);
        checkCondition(clone.getOriginImageState() != state.getOriginImageState(), "origin4", listener);
        checkCondition(clone.getOriginImageState().equals(state.getOriginImageState()), "origin5", listener);

        // Only the RemoverStateKey value must be a new instance; its handle is checked with
        // `equals` alone.
        checkCondition(clone.getStaticReplacementHandle().equals(state.getStaticReplacementHandle()), "static1", listener);
        checkCondition(clone.getStaticReplacement() != state.getStaticReplacement(), "static2", listener);
        checkCondition(clone.getStaticReplacement().equals(state.getStaticReplacement()), "static3", listener);
        checkCondition(clone.getStaticReplacement().equals(state.getStaticReplacement()), "static4", listener);

        // Reached only after every check above has run, so the listener gets all failure messages
        // before the result.
        if (failed) {
            listener.onFinish(false, "fail");
        } else {
            listener.onFinish(true, "success");
        }

    }

    /**
     * Returns the instance built at construction, so repeated calls see the same name and id.
     */
    @NonNull
    @Override
    public CaseInfo getInfo() {
        return info;
    }

    /**
     * Nothing to free: the bitmap and layers are local to `start`.
     */
    @Override
    public void release() {

    }
}
