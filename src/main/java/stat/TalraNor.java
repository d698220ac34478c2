package stat;

import game.stats.StatCollector;

import java.util.Map;

/**
 * Load-time stats of one mini program page, the same collector the mini game web presenter uses
 * (StatCollector), under the names the mini program web presenter calls: start / stop for the
 * load span, onEvent for each stage, put for plain values, setLaunchTime for the navigation
 * moment, getPerfData for the collected map.
 */
public class TalraNor extends StatCollector {

    public void start() {
        onStart();
    }

    public void stop() {
        onEnd();
    }

    public void put(String key, String value) {
        putStat(key, value);
    }

    public void setLaunchTime(long launchTime) {
        setNaviTime(launchTime);
    }

    public Map getPerfData() {
        return getStats();
    }
}
