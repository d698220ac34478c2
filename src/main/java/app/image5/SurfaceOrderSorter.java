package app.image5;

import android.media.MediaCodec;
import android.os.Build;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.camera.core.Preview;
import androidx.camera.core.impl.DeferrableSurface;
import androidx.camera.core.impl.SessionConfig;

import java.util.Collections;
import java.util.List;

import quirks.DefaultQuirk;
import quirks.QuirkRegistry;

@RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
public class SurfaceOrderSorter {

    private final boolean enabled;

    public SurfaceOrderSorter() {
        enabled = QuirkRegistry.getQuirk(DefaultQuirk.class) != null;
    }

    // Preview surfaces sort first, MediaCodec surfaces last
    public static int compareConfigs(SurfaceOrderSorter sorter, SessionConfig.OutputConfig a, SessionConfig.OutputConfig b) {
        int countA = 0;
        int countB = 0;

        DeferrableSurface surfaceA = a.getSurface();
        if (surfaceA.g() == MediaCodec.class) {
            countA++;
        } else if (surfaceA.g() == Preview.class) {
            countA--;
        }

        DeferrableSurface surfaceB = b.getSurface();
        if (surfaceB.g() == MediaCodec.class) {
            countB++;
        } else if (surfaceB.g() == Preview.class) {
            countB--;
        }

        return countA - countB;
    }

    public void sortOutputConfigs(@NonNull List<SessionConfig.OutputConfig> outputConfigs) {
        // Without the DefaultQuirk, the list order is left untouched.
        if (!enabled) {
            return;
        }
        // Collections.sort is stable, so surfaces with equal scores keep their original relative
        // order.
        Collections.sort(
                outputConfigs,
                (a, b) -> compareConfigs(this, a, b)
        );
    }
}
