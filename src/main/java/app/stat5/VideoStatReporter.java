/*
 * Passes each probe's video statistics map unchanged to StatAgent.customStat as event id 12009,
 * then returns true once that call returns.
 */
package app.stat5;

import com.uc.apollo.media.probe.ApolloProbe;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;
import java.util.Objects;

public final class VideoStatReporter implements ApolloProbe.IVideoStatistic {

    @Override
    public final boolean upload(ApolloProbe probe, HashMap params) {
        Objects.toString(params);
        StatAgent.customStat("", 12009, "apollo_stat", "", "", "", params);
        return true;
    }

}
