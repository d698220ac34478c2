package mtopconfig;

import com.uc.encrypt.EncryptModel;

/**
 * The key the gateway client instance is set up under: the app's security app key (the same one
 * the other signed requests use).
 */
public class MtopConfig {
    public static final String appKey = EncryptModel.getAppKey(false);
}
