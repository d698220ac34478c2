// Stand-in for the media-player SDK (not served by any registry): a plain stand-in for the in-process probe
// binder; the probing engine is the SDK's, so it probes nothing and none is created.
package com.uc.apollo.media.probe.internal;

import com.MelvaLor.Apollo.probe.ProbeInfo;
import com.uc.apollo.media.probe.IApolloInfoListener;
import com.uc.apollo.media.probe.IApolloProbe;
import com.uc.apollo.media.probe.IApolloProbeStatisticsListener;

import java.util.Map;

public class BnApolloProbe extends IApolloProbe.Stub {
    public BnApolloProbe() {}
    public static com.uc.apollo.media.probe.internal.BnApolloProbe create(android.content.Context a0) { return null; }

    @Override public ProbeInfo getServerProbeInfo() { return null; }
    @Override public boolean probeAsync() { return false; }
    @Override public void release() {}
    @Override public void setDataSource(String path, Map headers) {}
    @Override public void setOnInfoListener(IApolloInfoListener listener) {}
    @Override public void setOnStatisticsListener(IApolloProbeStatisticsListener listener) {}
    @Override public void setOption(String key, String value) {}
    @Override public void stop() {}
}
