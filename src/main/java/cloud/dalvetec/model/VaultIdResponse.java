/*
 * Reads the vault id from a server reply at data.default_vault.vault_id and keeps the status code;
 * if any level is missing, the id stays null.
 */
package cloud.dalvetec.model;

import org.json.JSONObject;

public class VaultIdResponse {
    private int code;
    private String vaultId;

    /**
     * Exceptions, a null argument included, are swallowed, so code can stay 0.
     */
    public VaultIdResponse(JSONObject jsonObject) {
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

            JSONObject vaultObj = dataObj.optJSONObject("default_vault");
            if (vaultObj != null) {
                String encVaultKey = vaultObj.optString("enc_vault_key", "");
                // If default_vault is present but lacks the key, the id is "" rather than null.
                vaultId = vaultObj.optString("vault_id", "");
            }
        } catch (Exception ignore) {

        }
    }

    public int getCode() {
        return code;
    }

    public String getVaultId() {
        return vaultId;
    }

}
