/*
 * Starts the launch-boost component only when the remote config param enable_launch_boost is
 * exactly "1". It is configured with a retry count of 3 and a hook that turns each of its two
 * result callbacks into a log line and a custom stat event. Write results go out as
 * launch_boost_write and compile results as launch_boost_compile, both tagged ev_ct_launch_boost.
 */
package app.belsavel;

import android.app.Application;

import androidx.annotation.Nullable;

import app.boost.BoostReporter;
import com.uc.belsavel.BelsaVel;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public class BelsaVelHelper {
    public static void startBelsaVel(final Application application) {
        // The default "0" keeps boost off when the param is missing, and any value other than
        // exactly "1", such as "true", also returns early.
        if (!CMSService.getInstance()
                .getParamConfig("enable_launch_boost", "0")
                .equals("1")) {
            return;
        }
        BelsaVel.Builder2 builder2 = new BelsaVel.Builder2(application);
        builder2.setRetryCount(3);
        builder2.setHook(new BoostReporter() {
            @Override
            public void onWriteProfileResult(int code, @Nullable String throwable, long ms, long length) {
                ULog.i("Boost.","code = "+code+" throw = "+throwable);
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("ev_ct", "ev_ct_launch_boost");
                statMap.put("write_pro_code", String.valueOf(code));
                // Null or empty error text leaves write_pro_exp out of the event rather than
                // sending a blank field.
                if (throwable != null && throwable.length() > 0)
                    statMap.put("write_pro_exp", throwable);
                statMap.put("prof_bef_w", String.valueOf(ms));
                statMap.put("prof_aft_w", String.valueOf(length));
                StatAgent.onCustomEvent("launch_boost_write", statMap);
            }

            @Override
            public void onCompileProfileResult(boolean suc, @Nullable String throwable, long befLen, long aftLen) {
                ULog.w("Boost.","suc = "+suc+" throw = "+throwable+"odex ["+befLen+","+aftLen+"]");
                HashMap<String, String> statMap = new HashMap<>();
                statMap.put("ev_ct", "ev_ct_launch_boost");
                statMap.put("compile_pro_suc", suc ? "1" : "0");
                // As in the write callback, compile_pro_exp is added only for non-empty error
                // text.
                if (throwable != null && throwable.length() > 0) {
                    statMap.put("compile_pro_exp", throwable);
                }
                statMap.put("odex_len_bef_c", String.valueOf(befLen));
                statMap.put("odex_len_aft_c", String.valueOf(aftLen));
                StatAgent.onCustomEvent("launch_boost_compile", statMap);

            }
        });
        // The retry count and hook must be set before build, because init receives the built
        // config and start runs immediately after.
        BelsaVel.init(builder2.build()).start();
    }
}
