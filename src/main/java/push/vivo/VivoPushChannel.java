package push.vivo;

import android.app.Application;
import android.content.Context;

import com.uc.pushbase.PushInitializer;

/**
 * The vivo vendor push channel of PushController (a device push part, like the Huawei / Oppo / Mi
 * components). A plain stand-in: no vivo push service is present, so starting and enabling do
 * nothing.
 */
public class VivoPushChannel extends PushInitializer {
    public VivoPushChannel() {
        super(null);
    }

    @Override
    public void start(Application application, boolean isDebug) {
    }

    @Override
    public void enablePush(Context context, boolean enable) {
    }
}
