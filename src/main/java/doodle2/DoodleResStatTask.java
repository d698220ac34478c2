/*
 * A runnable that records a doodle resource click statistic. It stores the doodle type, resource
 * type and business tag when built, so the values stay fixed until it runs.
 */
package doodle2;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.homepage.HomePageStatKeys;

import java.util.HashMap;

public final class DoodleResStatTask implements Runnable {

    public final String doodleType;
    public final int resType;
    public final String biz;

    public DoodleResStatTask(String type, int resType, String biz) {
        doodleType = type;
        this.resType = resType;
        this.biz = biz;
    }

    @Override
    public final void run() {
        HashMap<String,String> map = new HashMap<>();
        map.put("doodle_type",doodleType);
        // The stat map holds only strings, so the resource type becomes its decimal text: 5
        // becomes "5".
        map.put("res_type",""+resType);
        map.put("biz",biz);
        StatAgent.statClick(HomePageStatKeys.DOODLE_RES_CLICK,map);
    }
}
