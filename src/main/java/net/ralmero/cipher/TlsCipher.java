/*
 * Contract for encrypting and decrypting TLS records: one record goes in and a record comes out.
 * decrypt may throw TLS and JCE cryptographic errors.
 */
package net.ralmero.cipher;

import io.ktor.network.tls.TLSException;
import io.ktor.network.tls.TLSRecord;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;

import org.jetbrains.annotations.NotNull;

public interface TlsCipher {
    /**
     * Set through initNone, so the value is 0 but is computed when the interface is initialised,
     * not inlined as a compile-time constant.
     */
    public int NONE = initNone();

    static int initNone() {
        return 0;
    }

    @NotNull
    public TLSRecord encrypt(@NotNull TLSRecord record);

    @NotNull
    public TLSRecord decrypt(@NotNull TLSRecord record) throws TLSException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException;

}
