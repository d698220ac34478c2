package net.ralmero.cipher;

import io.ktor.network.tls.TLSException;
import io.ktor.network.tls.t_2;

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
     * Set through a static method rather than a literal, so it is not a compile-time constant.
     */
    public int NONE = initNone();

    static int initNone() {
        return 0;
    }

    @NotNull
    public t_2 encrypt(@NotNull t_2 record);

    @NotNull
    public t_2 decrypt(@NotNull t_2 record) throws TLSException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, ShortBufferException;

}
