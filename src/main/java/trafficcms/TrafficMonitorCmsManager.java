package trafficcms;

import com.alrivik.base.trafficmonitor.cms.TrafficMonitorStrategyCmsData;
import com.alrivik.feature.searchpage.cms.AbstractPelreToCache;

/**
 * Holds the traffic-monitor report strategies from CMS; loaded on first read.
 */
public final class TrafficMonitorCmsManager extends AbstractPelreToCache<TrafficMonitorStrategyCmsData> {

    private static final TrafficMonitorCmsManager INSTANCE = new TrafficMonitorCmsManager();

    private TrafficMonitorCmsManager() {
        super(TrafficMonitorStrategyCmsData.class, "cms_traffic_monitor_strategy");
    }

    public static TrafficMonitorCmsManager getInstance() {
        return INSTANCE;
    }

    /** The current strategies, or null while CMS has delivered none. */
    public TrafficMonitorStrategyCmsData getCmsData() {
        start();
        return data;
    }
}
