/*
 * Turns a server JSON reply into MUK parameters. The code and message are always read, and the
 * secret, salt and count are filled from "data" only when the code equals 2000000.
 */
package cloud.dalvetec.model;

import org.json.JSONObject;

/**
 * M_U_K 服务器响应信息的实体类。
 */
public class MukResponse {
    private int mukCalCount = 5000;
    private int code;
    private String secret;
    private String salt;
    private String msg;

    /**
     * A null argument throws inside the try and is swallowed, leaving code 0 and msg null.
     */
    public MukResponse(JSONObject jsonObject) {
        try {
            code = jsonObject.optInt("code", -1);
            msg = jsonObject.optString("msg", "unknown");
            // On any other code, secret and salt stay null and the count keeps its default of
            // 5000.
            if (code != 2000000) {
                return;
            }
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj != null) {
                secret = dataObj.optString("muk_secret", "");
                salt = dataObj.optString("muk_salt", "");
                mukCalCount = dataObj.optInt("muk_cal_cnt", 5000);
            }
        } catch (Exception ignore) {
        }
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public int getMukCalCount() {
        return mukCalCount;
    }

    public String getMukSalt() {
        return salt;
    }

    public String getMukSecret() {
        return secret;
    }
}
