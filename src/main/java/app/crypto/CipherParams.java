package app.crypto;

/**
 * How ProtectCipher seals a text: the format version written at the head of every sealed text,
 * and the javax.crypto transformation (an AES/GCM one) used for it.
 */
public class CipherParams {
    private final short version;
    private final String transformation;

    public CipherParams(short version, String transformation) {
        this.version = version;
        this.transformation = transformation;
    }

    public short getVersion() {
        return version;
    }

    public String getTransformation() {
        return transformation;
    }
}
