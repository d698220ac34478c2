/*
 * Reads the umbrella trace error-report setting from Orange config when constructed.
 */
package umbrella.trace;

import androidx.annotation.NonNull;

import com.taobao.orange.OrangeConfig;

public class UmbrellaReport<T> {

    public UmbrellaReport(@NonNull String uniqueName,
                          @NonNull String bizCode,
                          @NonNull String scene,
                          @NonNull TraceHandler<T> handler) {

        reportTrace();

    }

    /**
     * Looks up UMUniformErrorReport in the umbrella_trace namespace, with taobao.buy,buy as the
     * default.
     */
    public void reportTrace() {
        OrangeConfig.getInstance().getConfig("umbrella_trace", "UMUniformErrorReport","taobao.buy,buy");
    }
}
