/*
 * Wraps a javax.crypto.Mac for one algorithm and turns its checked exceptions into
 * RuntimeException. setKey must run before update, computeMac or doFinal, because the Mac is
 * uninitialized until then. Each doFinal resets it to the same key, so it can be reused.
 */
package app.crypto.pbkdf2;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacCalculator implements MacAlgorithm {

    private String algorithm;
    private Mac mac;
    /**
     * Cached at construction; 20 bytes for HmacSHA1.
     */
    private int macLength;

    public HmacCalculator(String algorithm) {
        this.algorithm = algorithm;
        try {
            this.mac = Mac.getInstance(algorithm);
            this.macLength = this.mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] doFinal() {
        return this.mac.doFinal();
    }

    /**
     * Finishes over any bytes fed through update, plus input.
     */
    public byte[] computeMac(byte[] input) {
        return this.mac.doFinal(input);
    }

    public int getMacLength() {
        return this.macLength;
    }

    public void setKey(byte[] key) {
        try {
            this.mac.init(new SecretKeySpec(key, this.algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    public void update(byte[] input, int offset, int length) {
        try {
            this.mac.update(input, offset, length);
        } catch (IllegalStateException e) {
            throw new RuntimeException(e);
        }
    }
}
