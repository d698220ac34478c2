// Stand-in for the maker's on-device ML engine (not served by any registry). No engine runs here: every prediction
// reports "no result" to its listener as an error, so callers take their no-prediction path.
package wamapredict;

import android.content.Context;

import com.taobao.android.wama.WAMAError;

import java.util.Map;

public final class WamaPredictor {
    /** Error code reported when no on-device engine is present to run a module. */
    public static final int ERROR_NO_RESULT = -1;

    private WamaPredictor() {
    }

    public static void predict(Context context, String moduleName, Map<String, Object> inputs,
                               PredictListener listener) {
        if (listener != null) {
            listener.onError(new WAMAError(ERROR_NO_RESULT, "no result: on-device engine absent for " + moduleName));
        }
    }
}
