/*
 * Uploads video statistics by forwarding the given map as a StatAgent custom event, and returns
 * false for a null map.
 */
package app.apollo;

import com.MelvaLor.Apollo.IVideoStatistic;
import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class ApolloStatistic implements IVideoStatistic {
    @Override
    public final boolean upload(HashMap hashMap) {
        if (hashMap == null) {
            return false;
        }
        StatAgent.onCustomEvent("", 12009, "apollo_stat", "", "", "", hashMap);
        return true;
    }
}
