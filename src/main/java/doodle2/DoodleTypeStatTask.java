/*
 * A runnable that records a doodle resource exposure statistic from the doodle type, resource type
 * and business tag fixed at construction. It builds the same map as the click task but reports it
 * as an exposure.
 */
package doodle2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;

import java.util.HashMap;

public final class DoodleTypeStatTask implements Runnable {

    public final String doodleType;
    public final int resType;
    public final String biz;

    public DoodleTypeStatTask(String type, int resType, String biz) {
        doodleType = type;
        this.resType = resType;
        this.biz = biz;
    }

    @Override
    public final void run() {
        HashMap<String,String> map = new HashMap<>();
        map.put("doodle_type",doodleType);
        // The integer becomes its decimal text for the string map: 2 becomes "2".
        map.put("res_type",""+resType);
        map.put("biz",biz);
        StatAgent.statExposure(HomePageStatKeys.DOODLE_RES_EXPOSURE,map);
    }
}
