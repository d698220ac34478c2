/*
 * Upload hook for player statistics: it tags the map with an event-action entry and forwards it to
 * StatAgent, and rejects null data with false.
 */
package media.audio;

import com.MelvaLor.Apollo.IVideoStatistic;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class ApolloStatistics implements IVideoStatistic {

    @Override
    public boolean upload(HashMap data) {
        if (data == null) return false;
        else {
            data.put("ev_ac", "apollo_metadata");
            StatAgent.trackCustomEvent("", 12009, "apollo_stat", "", "", "", data);
            return true;
        }
    }

}
