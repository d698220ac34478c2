package datasource;

import com.alibaba.fastjson.JSON;

/**
 * A source of JSON data that page scripts read by key (for example a camera session's results).
 * Failures are thrown and reported under getStatName().
 */
public interface DataSource {
    /** The whole entry stored under key. */
    JSON fetch(String key) throws Exception;

    /** One page of the entry stored under key. */
    JSON query(String key, int page) throws Exception;

    /** The name failures are reported under. */
    String getStatName();
}
