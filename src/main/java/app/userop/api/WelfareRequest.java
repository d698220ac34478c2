/*
 * Parses the response body into an org.json JSONObject, returning null when the text is not valid
 * JSON.
 */
package app.userop.api;

import org.json.JSONObject;

public class WelfareRequest extends BaseSignRequest<JSONObject> {
    @Override
    protected String getPath() {
        return "/api/sd6hJds8SIgn/pOcKNmTupWelFare";
    }

    @Override
    protected JSONObject parse(byte[] bytes) {
        try {
            String data = new String(bytes);
            return new JSONObject(data);
        } catch (Throwable e) {
            e.toString();
        }
        return null;
    }
}
