package reporting;

import com.uc.dorrerix.DorreRix;
import com.uc.dorrerix.DorreRixEnv;

import java.util.HashMap;
import java.util.Map;

/**
 * Records one "dws.record" event of a web page into the app's DorreRix instance (the one of the
 * default environment): the page's lt / ct / ev_ct / ev_ac become the record's standard keys, its
 * ext values the other keys, and the optional aggregate spec is passed on as is.
 */
public final class DataReporter {

    private DataReporter() {
    }

    /**
     * @param interval the record's interval (the counter DorreRix resolves it with); 0 when the page
     *                 gives none
     * @return 0 when the record was handed to DorreRix, -1 when there is no DorreRix instance
     */
    public static int report(int interval, String lt, String ct, String evCt, String evAc,
                             Map<String, String> attrs, DorreRix.RecordSpec spec) {
        DorreRixEnv env = DorreRixEnv.getDefaultInstance();
        DorreRix dorreRix = env == null ? null : DorreRix.getInstance(env.getInstanceId());
        if (dorreRix == null) {
            return -1;
        }
        HashMap<String, String> dim = new HashMap<>();
        if (attrs != null) {
            dim.putAll(attrs);
        }
        dim.put("lt", lt);
        dim.put("ct", ct);
        dim.put("ev_ct", evCt);
        dim.put("ev_ac", evAc);
        dorreRix.record(Math.max(interval, 0), spec, dim);
        return 0;
    }
}
