/*
 * Holds the endpoint, bucket and object key of an uploaded object, and renders them either as JSON
 * or as a readable string.
 */
package app.office.upload;

import org.json.JSONException;
import org.json.JSONObject;

public class OfficeUploadResult {
    private final String bucket;
    private final String endpoint;
    private final String objectKey;

    public OfficeUploadResult(String endpoint, String bucket, String objectKey) {
        this.endpoint = endpoint;
        this.bucket = bucket;
        this.objectKey = objectKey;
    }

    /**
     * Writes the object key under the JSON name "object"; org.json leaves out a name whose value
     * is null, and a JSONException is swallowed, so a string is always returned.
     */
    public String toJson() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("endpoint", endpoint);
            jsonObject.put("bucket", bucket);
            jsonObject.put("object", objectKey);
        } catch (JSONException ignored) {
        }

        return jsonObject.toString();
    }

    @Override
    public String toString() {
        return "OfficeUploadResult{" +
                "endpoint='" + endpoint + '\'' +
                ", bucket='" + bucket + '\'' +
                ", object='" + objectKey + '\'' +
                '}';
    }
}
