/*
 * Answers the Flutter method-channel call getCdParam by reading one parameter from the
 * CDParamsService singleton. Before the lookup, it converts the string defVal to the type named by
 * valType. Any failure while reading arguments, parsing or looking up is sent back through
 * result.error, with getCdParam as the error code and the exception message as the text.
 */
package app.flutter.cdparams;

import androidx.annotation.NonNull;

import com.alrivik.business.us.cd.CDParamsService;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

public class CdParamsCallHandler implements io.flutter.plugin.common.MethodChannel.MethodCallHandler{

    public CdParamsCallHandler(){

    }

    @Override
    public void onMethodCall(@NonNull MethodCall methodCall, @NonNull MethodChannel.Result result) {

        switch (methodCall.method) {
            case "getCdParam":
                try {
                    String key = methodCall.argument("key");
                    String defVal = methodCall.argument("defVal");
                    // valType chooses both the getter and how defVal is parsed. For example, with
                    // valType "int" and defVal "5", Integer.valueOf yields 5, which getInt
                    // receives as its default.
                    String valType = methodCall.argument("valType");

                    // A null valType throws NullPointerException in the string switch. That
                    // exception, and a defVal that cannot be parsed as a number, are caught, and
                    // result is then answered with an error.
                    switch (valType) {
                        case "string":
                            result.success(CDParamsService.getInstance().getString(key, defVal));
                            break;
                        case "int":
                            result.success(CDParamsService.getInstance().getInt(key, Integer.valueOf(defVal)));
                            break;
                        case "bool":
                            // Boolean.valueOf never throws. Any defVal other than "true" in any
                            // letter case, including null, becomes false.
                            result.success(CDParamsService.getInstance().getBoolean(key, Boolean.valueOf(defVal)));
                            break;
                        case "long":
                            result.success(CDParamsService.getInstance().getLong(key, Long.valueOf(defVal)));
                            break;
                    }
                } catch (Exception e) {
                    result.error("getCdParam", e.getMessage(), null);
                }
        }
    }
}
