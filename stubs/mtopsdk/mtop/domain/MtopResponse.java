// Stand-in for the API gateway SDK's response (mtopsdk, the maker's, not taken from a registry): the HTTP status,
// headers and body of one call, with the gateway's "ret" field ("CODE::message") split into code and message.
package mtopsdk.mtop.domain;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import mtopsdk.mtop.util.MtopStatistics;

public class MtopResponse implements java.io.Serializable {
    public static final String SUCCESS = "SUCCESS";
    public static final String NETWORK_ERROR = "ANDROID_SYS_NETWORK_ERROR";
    public static final String NO_NETWORK = "ANDROID_SYS_NO_NETWORK";

    private String api;
    private String v;
    private String retCode;
    private String retMsg;
    private int responseCode;
    private byte[] bytedata;
    private transient JSONObject dataJsonObject;
    private Map<String, List<String>> headerFields;
    private transient MtopStatistics mtopStat;

    public MtopResponse(String api, String v, String retCode, String retMsg) {
        this.api = api;
        this.v = v;
        this.retCode = retCode;
        this.retMsg = retMsg;
    }

    /** Reads the gateway's JSON answer: api, v, ret ["CODE::message"] and data. */
    public void parseBody(byte[] body) {
        this.bytedata = body;
        if (body == null || body.length == 0) {
            return;
        }
        try {
            JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
            api = json.optString("api", api);
            v = json.optString("v", v);
            JSONArray ret = json.optJSONArray("ret");
            if (ret != null && ret.length() > 0) {
                String first = ret.optString(0);
                int split = first.indexOf("::");
                retCode = split >= 0 ? first.substring(0, split) : first;
                retMsg = split >= 0 ? first.substring(split + 2) : "";
            }
            dataJsonObject = json.optJSONObject("data");
        } catch (Exception e) {
            retCode = "ANDROID_SYS_JSONDATA_PARSE_ERROR";
            retMsg = e.getMessage();
        }
    }

    public String getApi() {
        return api;
    }

    public String getV() {
        return v;
    }

    public String getRetCode() {
        return retCode;
    }

    public String getRetMsg() {
        return retMsg;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public byte[] getBytedata() {
        return bytedata;
    }

    public JSONObject getDataJsonObject() {
        return dataJsonObject;
    }

    public Map<String, List<String>> getHeaderFields() {
        return headerFields;
    }

    public void setHeaderFields(Map<String, List<String>> headerFields) {
        this.headerFields = headerFields;
    }

    public MtopStatistics getMtopStat() {
        return mtopStat;
    }

    public void setMtopStat(MtopStatistics mtopStat) {
        this.mtopStat = mtopStat;
    }

    public boolean isApiSuccess() {
        return SUCCESS.equals(retCode) && responseCode == 200;
    }

    /** An error raised on the client side by the SDK itself ("ANDROID_SYS_..." codes). */
    public boolean isMtopSdkError() {
        return retCode != null && retCode.startsWith("ANDROID_SYS_");
    }

    /** An error of the gateway's servers ("FAIL_SYS_..." codes or an HTTP 5xx). */
    public boolean isMtopServerError() {
        return (retCode != null && retCode.startsWith("FAIL_SYS_")) || responseCode >= 500;
    }

    /** The call did not get through the network. */
    public boolean isNetworkError() {
        return NETWORK_ERROR.equals(retCode) || NO_NETWORK.equals(retCode);
    }

    /** The device had no network at all. */
    public boolean isNoNetwork() {
        return NO_NETWORK.equals(retCode);
    }

    /** One line describing the answer, for logs and stats. */
    public String getResponseLog() {
        return "api=" + api + ",v=" + v + ",retCode=" + retCode + ",retMsg=" + retMsg
                + ",responseCode=" + responseCode;
    }

    /** A failure of the transport or the gateway itself, not of the API. */
    public boolean isSystemError() {
        return retCode == null || retCode.startsWith("ANDROID_SYS_") || responseCode >= 500 || responseCode == 0;
    }
}
