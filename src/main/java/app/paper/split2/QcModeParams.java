/*
 * Makes sure the parameter map from the edit context has a "qc_mode" entry, writing "normal" into
 * it when the value is absent, and returns that map.
 */
package app.paper.split2;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.edit.CyleRioContext;

import java.util.HashMap;

public class QcModeParams {

    public static HashMap<String, String> withDefaultQcMode(@NonNull CyleRioContext editContext) {
        HashMap<String, String> params = editContext.getParams();
        String qcMode = params.get("qc_mode");
        // TextUtils.isEmpty treats null and "" the same way.
        if (TextUtils.isEmpty(qcMode)) {
            qcMode = "normal";
            params.put("qc_mode", qcMode);
        }

        return params;
    }

}
