package app.zensato;

import com.alrivik.business.stat.UtdidProvider;

public class ZensaToStatKeys {
    /**
     * The key is the utdid from getUtdid(false) with the suffix "ZENSATO".
     */
    public static String getStatKey() {
        return UtdidProvider.getUtdid(false) + "ZENSATO";
    }
}
