/*
 * Collects vault setup values through chained setters, then serialises them with toJson into
 * nested muk_params, rsa and default_vault objects, the layout VaultInitResponse reads back.
 * Setters may be called in any order and more than once; only the last value of each is written.
 */
package cloud.dalvetec.model;

import org.json.JSONObject;

public class VaultParamsBuilder {
    private String rsaPublicKey;
    private String encRsaPrivateKey;
    private String encVaultKey;
    /**
     * Written as muk_cal_cnt when setMukCalCount is not called.
     */
    private int mukCalCount = 10000;
    private String mukSecret;
    private String mukSalt;

    public VaultParamsBuilder setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
        return this;
    }

    public VaultParamsBuilder setEncRsaPrivateKey(String encRsaPrivateKey) {
        this.encRsaPrivateKey = encRsaPrivateKey;
        return this;
    }

    public VaultParamsBuilder setEncVaultKey(String encVaultKey) {
        this.encVaultKey = encVaultKey;
        return this;
    }

    public VaultParamsBuilder setMukCalCount(int mukCalCount) {
        this.mukCalCount = mukCalCount;
        return this;
    }

    public VaultParamsBuilder setMukSalt(String mukSalt) {
        this.mukSalt = mukSalt;
        return this;
    }

    public VaultParamsBuilder setMukSecret(String mukSecret) {
        this.mukSecret = mukSecret;
        return this;
    }

    /**
     * In org.json, putting a null value removes the key, so any string left unset is absent from
     * the output. For example, without setEncVaultKey the result holds "default_vault":{}.
     */
    public String toJson() {
        try {
            JSONObject vaultElement = new JSONObject();
            JSONObject mukElement = new JSONObject();
            JSONObject rsaElement = new JSONObject();
            JSONObject defaultVaultElement = new JSONObject();

            // 填充 MUK 部分
            mukElement.put("muk_secret", mukSecret);
            mukElement.put("muk_salt", mukSalt);
            mukElement.put("muk_cal_cnt", mukCalCount);

            // 填充 RSA 部分
            rsaElement.put("rsa_pub", rsaPublicKey);
            rsaElement.put("enc_rsa_pri", encRsaPrivateKey);

            // 填充 DefaultVault 部分
            defaultVaultElement.put("enc_vault_key", encVaultKey);

            // 添加到根节点
            vaultElement.put("muk_params", mukElement);
            vaultElement.put("rsa", rsaElement);
            vaultElement.put("default_vault", defaultVaultElement);

            // On an exception the method returns an empty string instead of throwing, so callers
            // should treat "" as failure.
            return vaultElement.toString();
        } catch (Exception ignore) {
            return "";
        }
    }
}
