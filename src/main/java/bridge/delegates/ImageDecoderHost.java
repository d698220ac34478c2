package bridge.delegates;

import android.content.Context;

import com.uc.imagecodec.export.ImageDecodeListener;
import com.uc.imagecodec.export.ImageDrawable;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface ImageDecoderHost {
    /**
     * May return null, so callers must check the result. The listener is optional.
     */
    @Nullable
    ImageDrawable decodeDrawable(
            @NotNull Context context,
            @NotNull byte[] data,
            @NotNull ImageDrawable.Config config,
            @Nullable ImageDecodeListener listener
    );

    /** Callers' name for {@link #decodeDrawable}. */
    @Nullable
    default ImageDrawable decode(@NotNull Context context, @NotNull byte[] data,
            @NotNull ImageDrawable.Config config, @Nullable ImageDecodeListener listener) {
        return decodeDrawable(context, data, config, listener);
    }
}
