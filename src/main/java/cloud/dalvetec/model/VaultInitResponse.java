/*
 * Parses the vault setup reply into MUK parameters, the RSA key strings, and the default vault key
 * and id. It reads the same three groups, muk_params, rsa and default_vault, that
 * VaultParamsBuilder writes. Only a code of 2000000 lets any data be read; otherwise only the code
 * is kept.
 */
package cloud.dalvetec.model;

import org.json.JSONObject;

/**
 * Vault 初始化服务器响应信息的实体类。
 */
public class VaultInitResponse {

    private String rsaPublicKey;
    private String encRsaPrivateKey;
    private String encVaultKey;
    private String vaultId;
    private int code;
    private String mukSecret;
    private String mukSalt;
    /**
     * Used when muk_params is absent or lacks muk_cal_cnt; this differs from the 5000 default in
     * MukResponse.
     */
    private int mukCalCount = 10000;

    public VaultInitResponse(JSONObject jsonObject) {
        // Exceptions, such as a null argument, are swallowed, leaving fields set so far in place
        // and the rest at their defaults.
        try {
            code = jsonObject.optInt("code", -1);
            String msg = jsonObject.optString("msg", "unknown");
            if (code != 2000000) {
                return;
            }
            JSONObject dataObj = jsonObject.optJSONObject("data");
            if (dataObj == null) {
                return;
            }
            // Each group is read on its own. For example, a reply with muk_params and
            // default_vault but no rsa fills the MUK and vault fields and leaves both RSA strings
            // null.
            JSONObject mukObj = dataObj.optJSONObject("muk_params");
            if (mukObj != null) {
                mukSecret = mukObj.optString("muk_secret", "");
                mukSalt = mukObj.optString("muk_salt", "");
                mukCalCount = mukObj.optInt("muk_cal_cnt", 10000);
            }
            JSONObject rsaObj = dataObj.optJSONObject("rsa");
            if (rsaObj != null) {
                rsaPublicKey = rsaObj.optString("rsa_pub", "");
                encRsaPrivateKey = rsaObj.optString("enc_rsa_pri", "");
            }
            JSONObject vaultObj = dataObj.optJSONObject("default_vault");
            if (vaultObj != null) {
                encVaultKey = vaultObj.optString("enc_vault_key", "");
                vaultId = vaultObj.optString("vault_id", "");
            }
        } catch (Exception ignore) {

        }
    }

    public int getCode() {
        return code;
    }

    public String getEncRsaPrivateKey() {
        return encRsaPrivateKey;
    }

    public String getEncVaultKey() {
        return encVaultKey;
    }

    public int getMukCalCount() {
        return mukCalCount;
    }

    public String getMukSalt() {
        return mukSalt;
    }

    public String getMukSecret() {
        return mukSecret;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public String getVaultId() {
        return vaultId;
    }
}
