/*
 * A runnable that logs a weather request custom event. The source, city and request tag are
 * captured when it is built, so the values are fixed before it runs.
 */
package doodle2;

import com.alrivik.business.stat.StatAgent;

import java.util.HashMap;

public final class WeatherRequestStatTask implements Runnable {

    public final String source;
    public final String city;
    public final String requestTag;

    public WeatherRequestStatTask(String source, String city, String requestTag) {
        this.source = source;
        this.city = city;
        this.requestTag = requestTag;
    }

    @Override
    public final void run() {
        HashMap<String, String> map = new HashMap<>();
        map.put("source", this.source);
        map.put("city", this.city);
        map.put("request_tag", this.requestTag);
        map.put("ev_ct", "doodle");
        // Uses the same custom event code and doodle ev_ct category as the download-failure stat,
        // under the name weather_request.
        StatAgent.statCustom(null, 19999, "weather_request", null, null, null, map);
    }
}
