/*
 * Contract for sending request maps whose results reach an IDataCallback as a Response, which
 * holds a serializable body plus header value lists, and for turning a Response back into a map.
 * MTopHelper derives a string key from a request map.
 */
package com.uc.compass.export.module;

import com.uc.compass.export.annotation.Api;
import com.uc.compass.jsbridge.IDataCallback;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Api
public interface IMTopService extends IModuleService {
    String MTOP_KEY_API = "api";
    String MTOP_KEY_APINAME = "apiName";
    String MTOP_KEY_V = "v";
    String MTOP_KEY_VERSION = "version";
    String MTOP_KEY_DATA = "data";
    String MTOP_KEY_HEADERS = "responseHeaders";

    void requestMTop(Map<String, Object> param, IDataCallback<Response> callback);


    Map<String, Object> buildResponse(Response response, boolean isSimple);

    class Response implements java.io.Serializable {
        public Map<String, List<String>> additionalHeaders;

        public Serializable response;
    }

    class MTopHelper {
        /**
         * Takes the first non-null value of "api" then "apiName", and of "v" then "version". For
         * example, {"apiName":"a.b","v":"1.0"} gives "a.b-1.0". Null data, or a missing api or
         * version, gives null.
         */
        public static String getMTopKey(Map<String, Object> data) {
            if (data != null) {
                String[] apiArray = new String[]{MTOP_KEY_API, MTOP_KEY_APINAME};
                String[] vArray = new String[]{MTOP_KEY_V, MTOP_KEY_VERSION};

                Object api = null;
                for (String k: apiArray) {
                    api = data.get(k);
                    if (api != null) {
                        break;
                    }
                }

                Object version = null;
                for (String v: vArray) {
                    version = data.get(v);
                    if (version != null) {
                        break;
                    }
                }

                if (api != null && version != null) {
                    return api + "-" + version;
                }
            }

            return null;
        }
    }
}
