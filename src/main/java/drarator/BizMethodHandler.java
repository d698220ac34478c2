/*
 * Handles Flutter method-channel calls by name, reading a "biz" string argument for getBizData and
 * getBizTemplate and comparing it with "drarator"; other method names fall through the switch
 * untouched.
 */
package drarator;

import androidx.annotation.NonNull;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class BizMethodHandler implements MethodChannel.MethodCallHandler {
    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {
        switch (methodCall.method) {
            case "getBizData":
                // A null argument simply fails the match below, because equals is called on the
                // constant rather than on biz.
                String biz = (String) methodCall.argument("biz");
                if ("drarator".equals(biz)) {
                    // nothing is sent back through the result
                }
                break;
            case "getBizTemplate":
                // Reuses the biz variable declared in the first case, since all cases of a switch
                // share one scope.
                biz = (String) methodCall.argument("biz");
                if ("drarator".equals(biz)) {
                    // nothing is sent back through the result
                }
                break;
        }
    }
}
