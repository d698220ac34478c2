/*
 * Mutable state shared by every stage of one audit run. It holds identity fields fixed at
 * construction, the derivation inputs from the server, the RSA key pair in its stored forms, the
 * AES vault key, and a flag recording whether the server already had vault data.
 */
package sync.keyderive;

class DeriveParams {
    /**
     * Default PBKDF2 iteration count, kept whenever setIterations rejects the server's value.
     */
    private int iterations = 10000;
    private String salt;
    private final String group;
    private final String namespace;
    private final String userId;
    private String password;
    /**
     * In the chain this holds the plain Base64 PKCS#8 private key, while privateKey holds the form
     * protected with the derived AES key.
     */
    private String encryptedPrivateKey;
    private String privateKey;
    private String publicKey;
    /**
     * Holds the vault id returned by the server when remote data is loaded; SaveKeyAuditor stores
     * it locally.
     */
    private String cloudToken;
    private byte[] aesKey;
    private String wrappedKey;
    /**
     * Set only by RemoteCheckAuditor when every vault field came back. Later stages use it to
     * choose between first setup and restore.
     */
    private boolean remoteInfoLoaded;

    DeriveParams(String group, String namespace, String userId) {
        this.group = group;
        this.namespace = namespace;
        this.userId = userId;
    }

     String getGroup() {
        return group;
    }

     String getNamespace() {
        return namespace;
    }

     int getIterations() {
        return iterations;
    }

     String getSalt() {
        return salt;
    }

     String getPassword() {
        return password;
    }

     String getEncryptedPrivateKey() {
        return encryptedPrivateKey;
    }

     String getPrivateKey() {
        return privateKey;
    }

     String getPublicKey() {
        return publicKey;
    }

     String getUserId() {
        return userId;
    }

     public String getCloudToken() {
        return cloudToken;
    }

     byte[] getAesKey() {
        return aesKey;
    }

     String getWrappedKey() {
        return wrappedKey;
    }

     public boolean isRemoteInfoLoaded() {
        return remoteInfoLoaded;
    }

     public void setRemoteInfoLoaded(boolean remoteInfoLoaded) {
        this.remoteInfoLoaded = remoteInfoLoaded;
    }

     void setIterations(int iterations) {
        // Counts below 1000 are ignored and the current value is kept. For example, a server count
        // of 0 leaves 10000 in place, while 20000 replaces it.
        if (iterations < 1000) return;
        this.iterations = iterations;
    }

     void setSalt(String salt) {
        this.salt = salt;
    }

     void setPassword(String password) {
        this.password = password;
    }

     void setEncryptedPrivateKey(String encryptedPrivateKey) {
        this.encryptedPrivateKey = encryptedPrivateKey;
    }

     void setPrivateKey(String privateKey) {
        this.privateKey = privateKey;
    }

     void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

     public void setCloudToken(String cloudToken) {
        this.cloudToken = cloudToken;
    }

     void setAesKey(byte[] aesKey) {
        this.aesKey = aesKey;
    }

     void setWrappedKey(String wrappedKey) {
        this.wrappedKey = wrappedKey;
    }
}
