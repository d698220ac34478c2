/*
 * Extends AdStatReporter with a report override whose only action is calling toString on a
 * non-null extraMap.
 */
package stats2;

import java.util.Map;

import ads.AdStatReporter;

public class StatsListener extends AdStatReporter {

    @Override
    public void report(String adEvent, int adState, String adErrorMsg, String adError, String errorMsg, Map<String, String> extraMap) {
        if (extraMap != null) {
            extraMap.toString();
        }
    }
}
