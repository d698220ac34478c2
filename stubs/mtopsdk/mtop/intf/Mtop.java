// Stand-in for the API gateway SDK's instance (mtopsdk, the maker's, not taken from a registry): one per instance
// id, holding the context, ttid and environment, and making request builders.
package mtopsdk.mtop.intf;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import mtopsdk.mtop.domain.EnvModeEnum;
import mtopsdk.mtop.domain.MtopRequest;

public class Mtop {
    private static final Map<String, Mtop> instances = new HashMap<>();

    private final String instanceId;
    private final Context context;
    private final String ttid;
    private EnvModeEnum envMode = EnvModeEnum.ONLINE;

    private Mtop(String instanceId, Context context, String ttid) {
        this.instanceId = instanceId;
        this.context = context;
        this.ttid = ttid;
    }

    public static Mtop instance(String instanceId, Context context, String ttid) {
        synchronized (instances) {
            Mtop mtop = instances.get(instanceId);
            if (mtop == null) {
                mtop = new Mtop(instanceId, context != null ? context.getApplicationContext() : null, ttid);
                instances.put(instanceId, mtop);
            }
            return mtop;
        }
    }

    public static Mtop instance(String instanceId, Context context, String ttid, int onlineAppKeyIndex) {
        return instance(instanceId, context, ttid);
    }

    public static Mtop getInstance(String instanceId) {
        synchronized (instances) {
            return instances.get(instanceId);
        }
    }

    public Mtop switchEnvMode(EnvModeEnum envMode) {
        if (envMode != null) {
            this.envMode = envMode;
        }
        return this;
    }

    public EnvModeEnum getEnvMode() {
        return envMode;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public Context getContext() {
        return context;
    }

    public String getTtid() {
        return ttid;
    }

    public MtopBuilder build(MtopRequest request, String ttid) {
        return new MtopBuilder(this, request, ttid);
    }
}
