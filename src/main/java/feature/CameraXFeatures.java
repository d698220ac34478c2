package feature;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Quirk;
import androidx.camera.core.impl.Quirks;

import java.util.ArrayList;
import java.util.List;

/**
 * The camera features (device quirks) of this device, found once from the build's device name.
 */
public class CameraXFeatures {
    @NonNull
    private static final Quirks features;

    private CameraXFeatures() {
    }

    /** The registered feature of the given class, or null when this device does not have it. */
    @Nullable
    public static <T extends Quirk> T get(@NonNull Class<T> type) {
        return features.b(type);
    }

    static {
        List<Quirk> list = new ArrayList<>();
        if (CameraXFeature.load()) {
            list.add(new CameraXFeature());
        }
        features = new Quirks(list);
    }
}
